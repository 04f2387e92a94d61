/*
 * Builds a product detail pager whose pages depend on the product: properties always,
 * specifications only when the product has specs, and the gallery only when it has images. The
 * constructor creates every page fragment up front in two parallel lists, one of fragments and one
 * of title string resources. getItem, getCount and getPageTitle then read those lists by position.
 */
package lg.electronics.catalogue.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.fragments.GalleryFragment;
import lg.electronics.catalogue.fragments.PropertiesFragment;
import lg.electronics.catalogue.fragments.SpecificationsFragment;
import lg.electronics.catalogue.models.Product;

public class ProductFragmentAdapterD extends FragmentPagerAdapter {
	
	private 	Context 				context;
	private 	ActionBar 				mActionBar;
	private 	Product 				product;
	/**
	 * Kept parallel to fragments, so the title at index i names the fragment at index i.
	 */
	private 	List<Integer>		titles;
	private 	List<Fragment> 		fragments;
	

	
	public void setActionBar(ActionBar actionBar){
		mActionBar = actionBar;
	}
	
    public ProductFragmentAdapterD(FragmentManager fm,Context context,Product product){
    	super(fm);
    	this.context 	= context;
    	this.product 	= product;
    	titles			= new ArrayList<Integer>();
    	fragments		= new ArrayList<Fragment>();
    	// Runs in the constructor so both lists are filled before the pager first asks for
    	// getCount.
    	initFragments(product);
    }
    
    
    /**
     * Each call appends to both lists together. For example, a product with an empty specs map and
     * two images yields two pages, Properties at 0 and Gallery at 1.
     */
    public void initFragments(Product product){
    	
        fragments.add(new PropertiesFragment().setProduct(product));
    	titles.add(R.string.PRODUCTDETAILS_PROPERTIES);

    	if(product.getSpecsMap()!=null &&!product.getSpecsMap().isEmpty()){
            fragments.add(new SpecificationsFragment().setProduct(product));
        	titles.add(R.string.PRODUCTDETAILS_SPECIFICATIONS);
    	}
 
    	if(product.getImagesList()!=null &&!product.getImagesList().isEmpty()){
            fragments.add(new GalleryFragment().setProduct(product));
        	titles.add(R.string.PRODUCTDETAILS_IMAGEGALLERY);
    	}
    }
    
    public List<Integer> getTitles(){
    	return titles;
    }
    

	@Override
    public Fragment getItem(int position) {
		Fragment 	fragment = null;
		// A position past the end of the list returns null.
		if (position < fragments.size()){
			fragment = fragments.get(position);
		}
        return fragment;
    }

    
    @Override
    public int getCount() {
        return fragments.size();
    }
 
     @Override
     public CharSequence getPageTitle(int position) {
    	 
         // The properties title is always added, so titles.size() is at least 1 and the modulo
         // never divides by zero.
         return context.getResources().getString(titles.get(position % titles.size()));
     }
}
