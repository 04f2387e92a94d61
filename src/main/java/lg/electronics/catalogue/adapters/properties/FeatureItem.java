/*
 * Renders one product feature as a row of the properties list: a title, an optional HTML
 * description, an optional image and a video button shown only when a video is present.
 * PropertiesMultiAdapter creates one instance per feature and calls getView with a recycled view
 * of the same view type. This class rebinds that view through the ViewHolder kept in the view's
 * tag. The video button's tag holds its target address, and the shared listener opens it with a
 * view intent.
 */
package lg.electronics.catalogue.adapters.properties;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.adapters.ITypedItem;
import lg.electronics.catalogue.handler.AppHandler;
import lg.electronics.catalogue.models.Product;
import lg.electronics.catalogue.utils.Utils;

public class FeatureItem implements ITypedItem {

	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;
	private Product.Feature item;
	
	public FeatureItem (Product.Feature item) {
		this.item = item;
	}
	
	@Override
	public int getViewType() {
		// Must stay below PropertiesMultiAdapter.VIEW_TYPE_COUNT; it also ensures that any view
		// recycled into this row came from a row inflated from the same layout.
		return PropertiesMultiAdapter.ROWTYPE_FEATURE;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View getView(Context context, View convertView, View parent) {
		
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.listitem_feature, null);
			holder = new ViewHolder();
			holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
			holder.textViewContent = (TextView) convertView.findViewById(R.id.textViewContent);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.imageButtonYoutube = (ImageButton) convertView.findViewById(R.id.imageButtonYoutube);
			holder.imageButtonYoutube.setOnClickListener(onClickYoutube);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textViewTitle.setText(item.getName());
		// Visibility is set in both branches because a recycled view may have shown another
		// feature.
		if (item.getDescription() != null && item.getDescription().length() != 0) {
			holder.textViewContent.setVisibility(View.VISIBLE);
			holder.textViewContent.setText(Html.fromHtml(item.getDescription()));
		} else {
			holder.textViewContent.setVisibility(View.GONE);			
		}
		if(item.getVideo() != null){
			holder.imageButtonYoutube.setVisibility(View.VISIBLE);
			// Only the first "embed/" is replaced, so a path ending in embed/abc becomes one
			// ending in watch?v=abc.
			holder.imageButtonYoutube.setTag(item.getVideo().replaceFirst("embed/", "watch?v="));
		}else{
			holder.imageButtonYoutube.setVisibility(View.GONE);
		}
		if (item.getImage() != null) {
			holder.imageView.setVisibility(View.VISIBLE);
			String imageUrl = null;
			if (item.getImage().startsWith("http://")) {
				imageUrl = item.getImage();
			} else {
				imageUrl = AppHandler.getInstance(parent.getContext()).makeProductImageUrl(item.getImage());
			}
			Utils.loadImage(holder.imageView, imageUrl, R.drawable.placeholder_logo);
		} else {
			holder.imageView.setVisibility(View.GONE);
			// Clearing the bitmap keeps a recycled row from showing a stale image.
			holder.imageView.setImageBitmap(null);
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView textViewTitle;
		TextView textViewContent;
		ImageView imageView;
		ImageButton imageButtonYoutube;
	}

	private View.OnClickListener onClickYoutube = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String url = (String)v.getTag();
			if(url != null){
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				v.getContext().startActivity(i);
			}
		}
	};
	
}
