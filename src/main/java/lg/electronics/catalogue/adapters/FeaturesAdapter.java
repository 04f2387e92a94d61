/*
 * Binds a list of product features to list rows. Each row shows a title, an optional HTML
 * description, an optional image and an optional video button. setItems swaps the backing list and
 * refreshes the list, while getView inflates or recycles a row, keeps its child views in a
 * ViewHolder stored as the row's tag, and fills them from the feature at that position. The video
 * button carries its target address in its tag, and the shared click listener reads that tag to
 * open a view intent.
 */
package lg.electronics.catalogue.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.handler.AppHandler;
import lg.electronics.catalogue.models.Product;
import lg.electronics.catalogue.utils.Utils;

public class FeaturesAdapter extends BaseAdapter {

	
	/**
	 * Holds whichever row was bound last; every getView call reassigns it, so it keeps no state
	 * between rows.
	 */
	private ViewHolder holder;
	private List<Product.Feature> items = new ArrayList<Product.Feature>();
	
	/**
	 * A null list is replaced by an empty one so getCount and getItem never see null; a non-null
	 * list is kept by reference, so later changes to it show up here.
	 */
	public FeaturesAdapter setItems(List<Product.Feature> items){
		if(items != null){
			this.items = items;
		}else{
			this.items = new ArrayList<Product.Feature>();
		}
		notifyDataSetChanged();
		return this;
	}
	
	public List<Product.Feature> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Product.Feature getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.listitem_feature, null);
			holder = new ViewHolder();

			holder.textViewTitle = (TextView) convertView
					.findViewById(R.id.textViewTitle);
			holder.textViewContent = (TextView) convertView
					.findViewById(R.id.textViewContent);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.imageButtonYoutube = (ImageButton) convertView
					.findViewById(R.id.imageButtonYoutube);
			// The listener is attached only once per inflated row, while the address it reads is
			// rewritten into the tag on every bind.
			holder.imageButtonYoutube.setOnClickListener(onClickYoutube);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Product.Feature item = getItem(position);

		holder.textViewTitle.setText(item.getName());
		// Visibility is set in both branches because a recycled row keeps whatever state the
		// previous feature left on it.
		if(item.getDescription() != null && item.getDescription().length() != 0){
			holder.textViewContent.setVisibility(View.VISIBLE);
			holder.textViewContent.setText(Html.fromHtml(item.getDescription()));
		}else{
			holder.textViewContent.setVisibility(View.GONE);			
		}
		if(item.getVideo() != null){
			holder.imageButtonYoutube.setVisibility(View.VISIBLE);
			// Only the first occurrence is rewritten, so a video path ending in embed/abc is
			// stored as ending in watch?v=abc.
			holder.imageButtonYoutube.setTag(item.getVideo().replaceFirst("embed/", "watch?v="));
		}else{
			holder.imageButtonYoutube.setVisibility(View.GONE);
		}
		if(item.getImage() != null){
			holder.imageView.setVisibility(View.VISIBLE);
			String imageUrl = null;
			if (item.getImage().startsWith("http://")) {
				imageUrl = item.getImage();
			} else {
				imageUrl = AppHandler.getInstance(parent.getContext())
						.makeProductImageUrl(item.getImage());
			}
			Utils.loadImage(holder.imageView, imageUrl,
					R.drawable.placeholder_logo);
		}else{
			holder.imageView.setVisibility(View.GONE);
			// Clearing the bitmap stops a recycled row from still showing the previous feature's
			// image.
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
			// A null tag is skipped, so a click with no stored address does nothing.
			if(url != null){
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				v.getContext().startActivity(i);
			}
		}
	};

}
