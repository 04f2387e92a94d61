/*
 * Lists subcategory names, each with a count, taken from a JSON object whose keys are names and
 * whose values are integers. setItems turns each entry into a name and count pair. getView shows
 * that pair in a checked text view and reuses inflated rows through a ViewHolder held in the row's
 * tag.
 */
package lg.electronics.catalogue.adapters;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.utils.FontHolder;

public class ProductSubCategoryAdapter extends BaseAdapter {

	private ViewHolder holder;
	private List<Pair<String, Integer>> items = new ArrayList<Pair<String,Integer>>();
	
	/**
	 * A null object leaves the list as it is and sends no change notice. Each value must be
	 * readable by getAsInt, and a value that is not makes it throw.
	 */
	public void setItems(JsonObject jso){
		if(jso != null){
			Set<Map.Entry<String, JsonElement>> entries = jso.entrySet();
			for (Map.Entry<String, JsonElement> entry: entries) {
				items.add(new Pair<String, Integer>(entry.getKey(), entry.getValue().getAsInt()));
			}
			notifyDataSetChanged();
		}
	}
	
	public List<Pair<String, Integer>> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Pair<String, Integer> getItem(int pos) {
		// Returns null when the list is empty, instead of indexing into it.
		return items == null || items.isEmpty() ? null : items.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.listitem_product_subcategory, null);
			holder = new ViewHolder();

			holder.checkedTextView = (CheckedTextView) convertView
					.findViewById(R.id.checkedTextView);
			// The font is set only when the row is inflated; recycled rows keep it.
			holder.checkedTextView.setTypeface(FontHolder.getLgSmartRegular(convertView.getContext()));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A pair of "Audio" and 12 is shown as "Audio (12)".
		holder.checkedTextView.setText(getItem(position).first + " (" + getItem(position).second + ")");

		return convertView;
	}

	private static class ViewHolder {
		CheckedTextView checkedTextView;
	}
}
