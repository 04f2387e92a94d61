/*
 * A fixed row type for PropertiesMultiAdapter: it reports ROWTYPE_REVIEW_TITLE so that it can be
 * handed a recycled row of the same layout, and it inflates listitem_review_title only when there
 * is none.
 */
package lg.electronics.catalogue.adapters.properties;

import android.content.Context;
import android.view.View;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.adapters.ITypedItem;

/**
 * The title row above the reviews. Its text comes with the layout.
 */
public class ReviewItemTitle implements ITypedItem {

	@Override
	public int getViewType() {
		return PropertiesMultiAdapter.ROWTYPE_REVIEW_TITLE;
	}

	@Override
	public View getView(Context context, View convertView, View parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.listitem_review_title, null);
		}
		return convertView;
	}
}
