/*
 * Builds a vertical stack of image views, one per entry of the product's image list, inside the
 * fragment_scroll layout. setProduct must be called before the view is created, because
 * onCreateView reads the product directly. A tap opens GalleryActivity with the product and the
 * index of the tapped image.
 */
package lg.electronics.catalogue.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.activities.GalleryActivity;
import lg.electronics.catalogue.handler.AppHandler;
import lg.electronics.catalogue.models.Product;
import lg.electronics.catalogue.utils.Utils;

/**
 * The product's images one below the other; tapping one opens the gallery at it.
 */
public class GalleryFragment extends Fragment {

    private Product product;

    public GalleryFragment setProduct(Product product) {
        this.product = product;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scroll, container, false);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.container);
        for (int i = 0; i < product.getImagesList().size(); i++) {
            // The anonymous listener needs a final copy of the index, because the loop variable
            // keeps changing.
            final int position = i;
            ImageView imageView = (ImageView) inflater.inflate(R.layout.listitem_promo_image, linearLayout, false);
            // Each image gets the full width and the fixed main_image_height, replacing the size
            // the layout declares.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.main_image_height)));
            Utils.loadImage(imageView, AppHandler.getInstance(getActivity()).makeProductImageUrl(product.getImagesList().get(i)),
                    R.drawable.placeholder_logo);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalleryActivity.startActivity(getActivity(), product, position);
                }
            });
            linearLayout.addView(imageView);
        }
        return view;
    }
}
