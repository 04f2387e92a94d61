/*
 * Renders one product review as a row of the properties list: a name, an optional plain-text
 * description, an optional logo, and two clickable areas that open the review's address. getView
 * inflates or rebinds the row through a ViewHolder kept in the view's tag, and stores the address
 * as the tag of both clickable views on every bind. The click listener reads that tag and records
 * the open through the analytics handler, using the context given to the constructor. It then
 * starts a view intent from the clicked view's context.
 */
package lg.electronics.catalogue.adapters.properties;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.adapters.ITypedItem;
import lg.electronics.catalogue.components.RelativeLayoutForegroundSelector;
import lg.electronics.catalogue.handler.AnalyticsHandler;
import lg.electronics.catalogue.handler.AppHandler;
import lg.electronics.catalogue.models.Product;
import lg.electronics.catalogue.utils.Utils;

public class ReviewItem implements ITypedItem {

	
	private ViewHolder holder;
	/**
	 * Used by the click listener for the analytics call.
	 */
	private Context context;
	private Product.Review item;
	
	public ReviewItem (Context context, Product.Review item){
		this.context = context;
		this.item = item;
	}
	
	@Override
	public int getViewType() {
		// Row type 1; only views built by review rows are recycled into this row.
		return PropertiesMultiAdapter.ROWTYPE_REVIEW;
	}

	@Override
	public View getView(Context context, View convertView, View parent) {
		
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.listitem_review, null);
			holder = new ViewHolder();
			holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
			holder.textViewContent = (TextView) convertView.findViewById(R.id.textViewContent);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.relativeLayoutForegroundSelector = (RelativeLayoutForegroundSelector) convertView.findViewById(R.id.relativeLayoutForegroundSelector);
			holder.imageViewExternal = (ImageView) convertView.findViewById(R.id.imageViewExternal);
			// Both views share one listener, so a tap on either opens the same address.
			holder.relativeLayoutForegroundSelector.setOnClickListener(onClickURL);
			holder.imageViewExternal.setOnClickListener(onClickURL);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textViewTitle.setText(item.getName());
		if (item.getDescription() != null && item.getDescription().length() != 0) {
			holder.textViewContent.setVisibility(View.VISIBLE);
			// Unlike feature rows, the description is set as plain text and is not parsed as HTML.
			holder.textViewContent.setText(item.getDescription());
		} else {
			holder.textViewContent.setVisibility(View.GONE);			
		}
		// Both tags are set on every bind, even to null, so a recycled row never keeps the
		// previous review's address.
		holder.relativeLayoutForegroundSelector.setTag(item.getUrl());
		holder.imageViewExternal.setTag(item.getUrl());
		if (item.getLogo() != null) {
			holder.imageView.setVisibility(View.VISIBLE);
			String imageUrl = null;
			if (item.getLogo().startsWith("http://")) {
				imageUrl = item.getLogo();
			} else {
				imageUrl = AppHandler.getInstance(parent.getContext()).makeProductImageUrl(item.getLogo());
			}
			Utils.loadImage(holder.imageView, imageUrl, R.drawable.placeholder_logo);
		} else {
			holder.imageView.setVisibility(View.GONE);
			// Clearing the bitmap stops a recycled row from showing the previous review's logo.
			holder.imageView.setImageBitmap(null);
		}

		return convertView;
	}
	
	private static class ViewHolder {
		TextView textViewTitle;
		TextView textViewContent;
		ImageView imageView;
		RelativeLayoutForegroundSelector relativeLayoutForegroundSelector;
		ImageView imageViewExternal;
	}

	private View.OnClickListener onClickURL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String url = (String)v.getTag();
			// With a null address the click does nothing: no analytics event is recorded and no
			// intent is started.
			if(url != null){
				AnalyticsHandler.getInstance(context).trackExternalUrlOpen(url);
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				v.getContext().startActivity(i);
			}
		}
	};

	
}
