/*
 * Builds a ListView whose header shows the product's summary and whose rows come from
 * PropertiesMultiAdapter, filled from the same product. setProduct must be called before
 * onCreateView, which reads the product directly.
 */
package lg.electronics.catalogue.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.adapters.properties.PropertiesMultiAdapter;
import lg.electronics.catalogue.handler.AppHandler;
import lg.electronics.catalogue.models.Product;
import lg.electronics.catalogue.utils.FontHolder;
import lg.electronics.catalogue.utils.Utils;

/**
 * The product's image, name, headline, descriptions and key features, above its features and
 * reviews.
 */
public class PropertiesFragment extends Fragment {

    private Product product;

    public PropertiesFragment setProduct(Product product) {
        this.product = product;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_properties, container, false);
        View header = inflater.inflate(R.layout.header_properties, listView, false);

        TextView textViewTitle = (TextView) header.findViewById(R.id.textViewTitle);
        textViewTitle.setTypeface(FontHolder.getLgSmartBold(getActivity()));
        textViewTitle.setText(product.getName());
        ((TextView) header.findViewById(R.id.textViewHeadline)).setText(product.getHeadline());
        // Both descriptions are HTML and are joined with two line breaks, and a missing one is
        // skipped. Example: short "A" and full "B" give "A<br/><br/>B", while only "B" gives "B".
        String descriptions = (product.getShortDescription() != null ? product.getShortDescription() + "<br/><br/>" : "")
                + (product.getDescription() != null ? product.getDescription() : "");
        ((TextView) header.findViewById(R.id.textViewContent)).setText(Html.fromHtml(descriptions));
        // Example: features ["Wi-Fi", "4K"] become the lines "• Wi-Fi" and "• 4K". With no list
        // the view keeps the text from its layout.
        if (product.getKeyFeaturesList() != null) {
            ((TextView) header.findViewById(R.id.textViewKeyFeatures))
                    .setText("• " + TextUtils.join("\n• ", product.getKeyFeaturesList()));
        }
        Utils.loadImage((ImageView) header.findViewById(R.id.imageView),
                AppHandler.getInstance(getActivity()).makeProductImageUrl(product.getImageLarge()), R.drawable.placeholder_logo);

        // The header goes in before setAdapter; false keeps it from being selected as a row.
        listView.addHeaderView(header, null, false);
        listView.setAdapter(new PropertiesMultiAdapter(getActivity()).setItems(product));
        return listView;
    }
}
