/*
 * Contract for a list row that reports its view type and builds or rebinds its own view.
 */
package lg.electronics.catalogue.adapters;

import android.content.Context;
import android.view.View;

public interface ITypedItem {
    int getViewType();
    View getView(Context context, View convertView, View parrent);
}
