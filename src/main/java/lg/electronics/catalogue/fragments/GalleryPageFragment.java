/*
 * Shows a single image of the gallery pager. setUrl stores an image name before the view exists,
 * and onCreateView turns it into a full URL through AppHandler and loads it with the placeholder.
 */
package lg.electronics.catalogue.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.handler.AppHandler;
import lg.electronics.catalogue.utils.Utils;

/**
 * One image of the gallery.
 */
public class GalleryPageFragment extends Fragment {

    private String url;

    public GalleryPageFragment setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.listitem_promo_image, container, false);
        // FIT_CENTER scales the whole image to fit the page and keeps its proportions.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Utils.loadImage(imageView, AppHandler.getInstance(getActivity()).makeProductImageUrl(url), R.drawable.placeholder_logo);
        return imageView;
    }
}
