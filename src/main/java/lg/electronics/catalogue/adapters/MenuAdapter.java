/*
 * Binds Menu.SubMenuItem entries to cells of listitem_menu_item: the name in the regular typeface
 * from FontHolder, and an image loaded by Utils.loadImage with placeholder_logo as its
 * placeholder. setItems replaces the list, turning null into an empty one, and returns the adapter
 * so it can be set in one expression.
 */
package lg.electronics.catalogue.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.handler.AppHandler;
import lg.electronics.catalogue.models.Menu;
import lg.electronics.catalogue.utils.FontHolder;
import lg.electronics.catalogue.utils.Utils;

/**
 * Subcategory cells of one menu section: image and name. DumbGridView hands back the cell it
 * already holds as convertView, and that same view is bound and returned.
 */
public class MenuAdapter extends BaseAdapter {

	private Context context;
	private List<Menu.SubMenuItem> items = new ArrayList<Menu.SubMenuItem>();

	public MenuAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null list gives no cells. Returns this for chaining.
	 */
	public MenuAdapter setItems(List<Menu.SubMenuItem> items) {
		this.items = items != null ? items : new ArrayList<Menu.SubMenuItem>();
		notifyDataSetChanged();
		return this;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Menu.SubMenuItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the submenu item's own id, not its position as in the other adapters here, so
		// it stays tied to the item after setItems.
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated without a parent, so the root layout params of listitem_menu_item are not
		// applied here.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listitem_menu_item, null);
		}
		Menu.SubMenuItem item = getItem(position);
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		textView.setTypeface(FontHolder.getLgSmartRegular(context));
		textView.setText(item.getName());
		// AppHandler turns the image name into a full URL with the stored config's image base URL;
		// with no config the bare name is passed on.
		Utils.loadImage((ImageView) convertView.findViewById(R.id.imageView),
				AppHandler.getInstance(context).makeProductImageUrl(item.getImage()), R.drawable.placeholder_logo);
		return convertView;
	}
}
