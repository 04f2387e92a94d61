/*
 * Shows the details of one product that arrives as a serialized extra, and closes at once when the
 * extra is missing. A view pager gets its fragment pages from ProductFragmentAdapterD, and each
 * page is mirrored by an action bar tab. Swiping selects the matching tab, and tapping a tab moves
 * the pager through TabListener. The options menu hides the web and support entries when the
 * product has no such address. Every entry that leaves the app is reported to AnalyticsHandler
 * before the browser, mail or dialer intent is started.
 */
package lg.electronics.catalogue.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.adapters.ProductFragmentAdapterD;
import lg.electronics.catalogue.components.PagingViewPager;
import lg.electronics.catalogue.handler.AnalyticsHandler;
import lg.electronics.catalogue.handler.AppHandler;
import lg.electronics.catalogue.models.Product;
import lg.electronics.catalogue.utils.L;

public class ProductInfoActivity extends ActionBarActivity {
    /**
     * Key under which openActivity stores the Product and onCreate reads it back.
     */
    public static final String EXTRA_PRODUCT = "productParam";
    private AppHandler appHandler;
    private ProductFragmentAdapterD productFragmentAdapter;
    private PagingViewPager mPager;
    public ActionBar actionBar;
    private Product product;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a browser or dialer opened here counts as
        // another screen view.
        AnalyticsHandler.getInstance(this).trackScreen(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);

        Intent intent = getIntent();
        // Without extras there is no product to show, so the screen closes before any view is
        // wired.
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }
        product = (Product) intent.getSerializableExtra(EXTRA_PRODUCT);

        if (product == null) {
            finish();
            L.i("NULL PRODUCT");
            return;
        }

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        if (actionBar != null && product.getPartNumber() != null) {
            actionBar.setTitle(product.getPartNumber());
        }

        appHandler = AppHandler.getInstance(this);

        productFragmentAdapter = new ProductFragmentAdapterD(
                getSupportFragmentManager(), getApplicationContext(), product);
        productFragmentAdapter.setActionBar(actionBar);

        mPager = (PagingViewPager) findViewById(R.id.pager);
        // An offscreen limit of 2 keeps up to two pages on each side of the current one alive, so
        // moving between nearby tabs does not rebuild their fragments.
        mPager.setPageMargin(2);
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(productFragmentAdapter);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int index) {
                // Keeps the tab row in step with swipes. Selecting the tab fires
                // TabListener.onTabSelected, which asks the pager for the page it already shows.
                actionBar.getTabAt(index).select();
            }
        });

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // One tab per adapter title. Titles are string resource ids. The loop index becomes the tag
        // that TabListener parses back into a page number.
        for (int i = 0; i < productFragmentAdapter.getTitles().size(); i++)
        {
            ActionBar.Tab tab = actionBar.newTab()
                    .setText(productFragmentAdapter.getTitles().get(i))
                    .setTabListener(new ProductInfoActivity.TabListener<>(ProductInfoActivity.this, String.valueOf(i), mPager));
            actionBar.addTab(tab);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.details, menu);
        MenuItem supportItem = menu.findItem(R.id.action_details_support);

        // A product without a support address never shows the entry, so the support case below is
        // only reached with a non-empty string.
        if (product == null || product.getSupport() == null
                || product.getSupport().isEmpty()) {
            supportItem.setVisible(false);
        }

         MenuItem webItem = menu.findItem(R.id.action_details_web);

        if (product.getWeb() == null || product.getWeb().isEmpty()) {
            webItem.setVisible(false);
        }

        // The menu is returned as the superclass decides; the visibility changes above are already
        // applied to the inflated items.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow just closes this screen rather than navigating to a declared parent.
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_details_web: {
                String urlDetails = product.getWeb();
                try {
                    // Tracking happens before the launch, so the attempt is recorded even when no
                    // app can open the address. In that case the exception is only logged.
                    AnalyticsHandler.getInstance(this).trackExternalUrlOpen(urlDetails);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlDetails)));
                } catch (ActivityNotFoundException ex) {
                    L.e(ex);
                }
            }

                break;

            case R.id.action_details_support: {
                String urlSupport = product.getSupport();
                try {
                    AnalyticsHandler.getInstance(this).trackExternalUrlOpen(urlSupport);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlSupport)));
                } catch (ActivityNotFoundException ex) {
                    L.e(ex);
                }
            }


                break;

            case R.id.action_details_mail:{
                // The mail address comes from app-wide support data held by AppHandler, not from
                // the product.
                String urlMailLink = appHandler.getProductSupport().getEmailUrl();
                try {
                    AnalyticsHandler.getInstance(this).trackExternalUrlOpen(urlMailLink);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlMailLink)));
                } catch (ActivityNotFoundException ex) {
                    L.e(ex);
                }
            }

                break;

            case R.id.action_details_phone:
                String phonenumber = appHandler.getProductSupport().getPhone();
                // The number is prefixed with the tel: scheme. ACTION_DIAL opens the dialer with
                // the number filled in and places no call itself. When no dialer exists, a toast
                // tells the user.
                Uri phoneUri = Uri.parse("tel:" + phonenumber);
                AnalyticsHandler.getInstance(this).trackExternalUrlOpen(phoneUri.toString());
                try {

                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(phoneUri);
                    startActivity(callIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(this, getString(R.string.msgNotAPhone), Toast.LENGTH_LONG).show();
                }

                break;

            default:
                break;
        }

        // Every case except home ends here, so these items also report false to the framework.
        return false;
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * Activity.
     */
    public static void openActivity(Context context, Product product) {
        Intent i = new Intent(context, ProductInfoActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(EXTRA_PRODUCT, product);
        context.startActivity(i);
    }



    /**
     * Links one action bar tab to one pager page. The tag holds the page index as text.
     */
    public class TabListener<T extends Fragment> implements ActionBar.TabListener {
        private final String mTag;
        private PagingViewPager mPager;

        public TabListener(Activity activity, String tag, PagingViewPager pager) {
            mTag = tag;
            mPager = pager;
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Taps only move the pager while its paging is enabled; otherwise the tab is selected
            // and the page stays as it is.
            if (mPager.isPagingEnabled())
                mPager.setCurrentItem(Integer.parseInt(mTag));
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }
    }



}
