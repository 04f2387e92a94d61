/*
 * Feeds a pager of promo images from a list of image paths, repeating the list so the pager offers
 * many more pages than there are paths. Each page is a freshly inflated image view. Its image is
 * loaded from the app handler's address for the path at that position, wrapped around the list.
 */
package lg.electronics.catalogue.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.handler.AppHandler;
import lg.electronics.catalogue.utils.Utils;

public class PromoPagerAdapter extends PagerAdapter {
	
	/**
	 * How many times the path list repeats in getCount.
	 */
	public static final int MULTIPLIER = 100;
	
	private Context context;
	private List<String> urls;
	

	public PromoPagerAdapter setUrls(List<String> urls) {
		this.urls = urls;
		notifyDataSetChanged();
		return this;
	}

	public PromoPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// setUrls must have been given a non-null list before the pager asks for a count; three
		// paths give 300 pages.
		return urls.size() * MULTIPLIER;
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		// Each page object returned by instantiateItem is the view itself.
		return v == o;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
				R.layout.listitem_promo_image, null);
		Utils.loadImage(imageView,
				AppHandler.getInstance(context).makeProductImageUrl(
						urls.get(position % urls.size())),
				R.drawable.placeholder_logo);
		container.addView(imageView);
		return imageView;
	}
}
