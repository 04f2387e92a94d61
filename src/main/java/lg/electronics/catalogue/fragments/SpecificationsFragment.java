/*
 * Renders the product's spec map into the fragment_scroll container. Each group gets a title row,
 * which reuses the review title layout, followed by a listitem_spec row per entry. setProduct must
 * be called before the view is created.
 */
package lg.electronics.catalogue.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.models.Product;

/**
 * Each spec group of the product under its name, with a row per name/value pair.
 */
public class SpecificationsFragment extends Fragment {

    private Product product;

    public SpecificationsFragment setProduct(Product product) {
        this.product = product;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scroll, container, false);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.container);
        // The values come from Gson with types of its choosing (numbers as Double), so they are
        // read as objects.
        for (Map.Entry<String, ? extends Map<String, ?>> group : product.getSpecsMap().entrySet()) {
            TextView groupTitle = (TextView) inflater.inflate(R.layout.listitem_review_title, linearLayout, false);
            groupTitle.setText(group.getKey());
            linearLayout.addView(groupTitle);
            // Each value is shown with String.valueOf, so a number that Gson read as the Double 55
            // appears as "55.0", and a null appears as "null".
            for (Map.Entry<String, ?> spec : group.getValue().entrySet()) {
                View row = inflater.inflate(R.layout.listitem_spec, linearLayout, false);
                ((TextView) row.findViewById(R.id.textViewTitle)).setText(spec.getKey());
                ((TextView) row.findViewById(R.id.textViewContent)).setText(String.valueOf(spec.getValue()));
                linearLayout.addView(row);
            }
        }
        return view;
    }
}
