/*
 * Binds Product entries to rows of listitem_product and reuses recycled rows. setItems replaces
 * the list, turning null into an empty one, and notifies the view. getView fills the three texts
 * and loads the large image through the URL that AppHandler derives from the stored config.
 */
package lg.electronics.catalogue.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.handler.AppHandler;
import lg.electronics.catalogue.models.Product;
import lg.electronics.catalogue.utils.FontHolder;
import lg.electronics.catalogue.utils.Utils;

/**
 * Product rows: image, name, part number and headline.
 */
public class ProductAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Product> items = new ArrayList<Product>();

	public ProductAdapter(Context context) {
		this.context = context;
	}

	public void setItems(ArrayList<Product> items) {
		this.items = items != null ? items : new ArrayList<Product>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Product getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position ids, so an id names a row only until the next setItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The bold title typeface is set only when a row is first inflated; it is the same for
			// every row, so recycled rows keep it, while the texts below are reset on each bind.
			convertView = View.inflate(context, R.layout.listitem_product, null);
			((TextView) convertView.findViewById(R.id.textViewTitle)).setTypeface(FontHolder.getLgSmartBold(context));
		}
		Product product = getItem(position);
		((TextView) convertView.findViewById(R.id.textViewTitle)).setText(product.getName());
		((TextView) convertView.findViewById(R.id.textViewPartNumber)).setText(product.getPartNumber());
		((TextView) convertView.findViewById(R.id.textViewContent)).setText(product.getHeadline());
		// The large image is used here, where the menu cells use the plain image name.
		Utils.loadImage((ImageView) convertView.findViewById(R.id.imageView),
				AppHandler.getInstance(context).makeProductImageUrl(product.getImageLarge()), R.drawable.placeholder_logo);
		return convertView;
	}
}
