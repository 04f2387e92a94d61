/*
 * Supplies the three fixed pages of a product detail pager: properties, specifications and image
 * gallery. It creates each page's fragment for the given product on request and names each page
 * from the string resources in TITLES. The order of TITLES must match the cases in getItem,
 * because both are indexed by the same page position.
 */
package lg.electronics.catalogue.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.fragments.GalleryFragment;
import lg.electronics.catalogue.fragments.PropertiesFragment;
import lg.electronics.catalogue.fragments.SpecificationsFragment;
import lg.electronics.catalogue.models.Product;

public class ProductFragmentAdapter extends FragmentPagerAdapter {
	public static final int[] TITLES = {R.string.PRODUCTDETAILS_PROPERTIES,R.string.PRODUCTDETAILS_SPECIFICATIONS,R.string.PRODUCTDETAILS_IMAGEGALLERY};
	
	public static final int POSITION_PAGE_1 = 0;
	public static final int POSITION_PAGE_2 = 1;
	public static final int POSITION_PAGE_3 = 2;
	/**
	 * Always 3, the length of TITLES, and getCount reports it.
	 */
	public int NUM_TITLES = TITLES.length;
	private Context 	context;
	private ActionBar mActionBar;
	private Product product;
	
	public void setActionBar(ActionBar actionBar){
		mActionBar = actionBar;
	}
	
    public ProductFragmentAdapter(FragmentManager fm,Context context,Product product){
    	super(fm);
    	this.context 	= context;
    	this.product 	= product;
    }
	@Override
    public Fragment getItem(int position) {
		Fragment 	fragment = null;
		// Each case matches the TITLES entry at the same index; a position outside 0 to 2 falls
		// through and yields null.
		switch (position) {
            case 0:
            	fragment = new PropertiesFragment().setProduct(product);
            break;
            case 1:
            	fragment = new SpecificationsFragment().setProduct(product);
            break;
            case 2:
            	fragment = new GalleryFragment().setProduct(product);
            break;
		}
		
		
		return fragment ;
    }


    @Override
    public int getCount() {
        return NUM_TITLES;
    }
    

     @Override
     public CharSequence getPageTitle(int position) {
    	 
         // The modulo keeps the index inside TITLES, so position 4 gives 4 % 3 = 1, which is the
         // specifications title.
         return context.getResources().getString(TITLES[position % NUM_TITLES]);
     }
}
