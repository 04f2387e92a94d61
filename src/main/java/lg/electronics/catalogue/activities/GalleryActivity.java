/*
 * Shows a product's images full screen in a swipeable ViewPager, starting at a requested index.
 * startActivity packs the product and the index into the Intent, and onCreate reads them back and
 * gives the product to a GalleryAdapter that builds one GalleryPageFragment per image URL. The
 * pager background is black in landscape and lg_white otherwise. It is set in onCreate and again
 * whenever a configuration change is delivered to the running activity.
 */
package lg.electronics.catalogue.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.fragments.GalleryPageFragment;
import lg.electronics.catalogue.handler.AnalyticsHandler;
import lg.electronics.catalogue.models.Product;

public class GalleryActivity extends ActionBarActivity {

    public static final String EXTRA_PRODUCT = "EXTRA_PRODUCT";
    public static final String EXTRA_POSITION = "EXTRA_POSITION";

    private ViewPager viewPagerImages;
    private Product product;
    private int position;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateOrientation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance(this).trackScreen(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // The index defaults to 0 when the extra is absent.
        if (getIntent() != null) {
            product = (Product) getIntent().getSerializableExtra(EXTRA_PRODUCT);
            position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        }

        // finish() does not return early, so the setup below still runs; getCount then returns 0
        // for a null product, leaving the pager empty.
        if (product == null) {
            finish();
        }

        getSupportActionBar().setTitle(R.string.PRODUCTDETAILS_IMAGEGALLERY);

        viewPagerImages = (ViewPager) findViewById(R.id.viewPagerImages);
        viewPagerImages.setAdapter(new GalleryAdapter(getSupportFragmentManager()).setProduct(product));
        // Passing false jumps straight to the page without a scroll animation, and ViewPager
        // clamps the index to the adapter size, so index 5 with 3 images lands on index 2.
        viewPagerImages.setCurrentItem(position, false);

        updateOrientation();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void updateOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewPagerImages.setBackgroundColor(Color.BLACK);
        } else {
            // WHITE
            viewPagerImages.setBackgroundColor(getResources().getColor(R.color.lg_white));
        }

    }

    /**
     * The product is sent as a Serializable extra, which onCreate reads back with
     * getSerializableExtra.
     */
    public static void startActivity(Context context, Product product, int position) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(GalleryActivity.EXTRA_PRODUCT, product);
        intent.putExtra(GalleryActivity.EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    /**
     * The class is static, so the adapter holds no reference to the activity. FragmentPagerAdapter
     * keeps created pages in the fragment manager rather than rebuilding them.
     */
    static class GalleryAdapter extends FragmentPagerAdapter {

        private Product product;

        public GalleryAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * It returns this so construction and setup can be chained in one expression in onCreate.
         */
        public GalleryAdapter setProduct(Product product) {
            this.product = product;
            notifyDataSetChanged();
            return this;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager only asks for positions below getCount, which is 0 without a product, so
            // product and its image list are non-null here.
            return new GalleryPageFragment()
                    .setUrl(product.getImagesList().get(position));
        }

        @Override
        public int getCount() {
            return product != null && product.getImagesList() != null ? product.getImagesList().size() : 0;
        }
    }
}
