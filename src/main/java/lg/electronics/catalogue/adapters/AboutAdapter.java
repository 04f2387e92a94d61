/*
 * Adapts a list of AboutItem to rows of listitem_about and reuses recycled rows. setItems swaps
 * the whole list and notifies the list view, which then asks getCount and getView again for the
 * visible positions.
 */
package lg.electronics.catalogue.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.models.AboutItem;
import lg.electronics.catalogue.utils.FontHolder;

/**
 * Rows of the about list: the title, and below it the description when there is one.
 */
public class AboutAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, so getCount is 0 before setItems is called.
	 */
	private ArrayList<AboutItem> items = new ArrayList<AboutItem>();

	public AboutAdapter(Context context) {
		this.context = context;
	}

	public void setItems(ArrayList<AboutItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AboutItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a row only until the next setItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listitem_about, null);
		}
		AboutItem item = getItem(position);
		TextView textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
		TextView textViewContent = (TextView) convertView.findViewById(R.id.textViewContent);
		// The typeface and both texts are set on every bind, because a recycled row still carries
		// the previous item's values.
		textViewTitle.setTypeface(FontHolder.getLgSmartBold(context));
		textViewTitle.setText(item.getTitle());
		textViewContent.setText(item.getDesc());
		// GONE rather than INVISIBLE, so a row without a description takes no space for it; a
		// recycled row is made visible again when its new item has one.
		textViewContent.setVisibility(item.getDesc() != null ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
