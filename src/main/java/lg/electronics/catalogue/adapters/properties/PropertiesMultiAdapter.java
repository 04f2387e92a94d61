/*
 * Flattens a product into a mixed list: one feature row per feature, then, when there are reviews,
 * a review title row followed by one row per review. Each row is an ITypedItem that reports its
 * view type and builds its own view. The adapter declares three view types, so the list hands each
 * row only recycled views of its own type.
 */
package lg.electronics.catalogue.adapters.properties;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import lg.electronics.catalogue.adapters.ITypedItem;
import lg.electronics.catalogue.models.Product;

public class PropertiesMultiAdapter extends BaseAdapter {

	public static final int ROWTYPE_FEATURE 		= 0;
	public static final int ROWTYPE_REVIEW 			= 1;
	public static final int ROWTYPE_REVIEW_TITLE	= 2;

	/**
	 * Item view types must lie between 0 and VIEW_TYPE_COUNT - 1, and the three ROWTYPE constants
	 * are 0, 1 and 2.
	 */
	public static final int VIEW_TYPE_COUNT			= 3;
	
	
	private Context context;
	private List<ITypedItem> items = new ArrayList<ITypedItem>();
	
	public PropertiesMultiAdapter(Context context) {
		this.context = context;
	}
	
	public PropertiesMultiAdapter setItems(Product item){
		if(item != null){
			
			// Clearing first makes repeated calls replace the rows rather than add to them.
			items.clear();			
			Product.Feature feature;
			Product.Review  review;
			
			if (item.getFeaturesList() != null) {
				for (int i = 0; i < item.getFeaturesList().size(); i++) {
					feature	= item.getFeaturesList().get(i); 
					items.add(new FeatureItem(feature));
				}
			}
			
			// The title row is added only when there is at least one review. For example, two
			// features and three reviews give six rows: two features, the title, then three
			// reviews.
			if(item.getReviewsList() != null && item.getReviewsList().size() > 0){
				items.add(new ReviewItemTitle());
				for (int i = 0; i < item.getReviewsList().size(); i++) {
					review = item.getReviewsList().get(i) ;
					items.add(new ReviewItem(context, review));
				}
			}
		}else{
			items.clear();
		}
		
		notifyDataSetChanged();
		return this;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		return items.get(position).getViewType();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ITypedItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row builds or rebinds its own view, receiving the context given to this adapter.
		return getItem(position).getView(context, convertView, parent);
	}
	
}
