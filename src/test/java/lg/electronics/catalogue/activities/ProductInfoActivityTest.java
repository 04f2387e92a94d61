/*
 * Tests the product details screen using products that startMain loads from the server. It covers
 * the link between tabs and pager, which tabs appear, the options menu's links, the properties
 * list, the specifications and the gallery. open starts the activity the way the app does, through
 * openActivity, then builds it from the captured intent. Product 0 of submenu 11 has full data,
 * while product 0 of submenu 12 has no specifications and no web or support links.
 */
package lg.electronics.catalogue.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import lg.electronics.catalogue.CatalogueTestBase;
import lg.electronics.catalogue.R;
import lg.electronics.catalogue.adapters.properties.PropertiesMultiAdapter;
import lg.electronics.catalogue.components.PagingViewPager;
import lg.electronics.catalogue.fragments.GalleryFragment;
import lg.electronics.catalogue.fragments.PropertiesFragment;
import lg.electronics.catalogue.fragments.SpecificationsFragment;
import lg.electronics.catalogue.models.Product;

public class ProductInfoActivityTest extends CatalogueTestBase {

    private ProductInfoActivity open(Product product) {
        // openActivity gets the application context, so the started intent is captured on the
        // application's shadow.
        ProductInfoActivity.openActivity(RuntimeEnvironment.getApplication(), product);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ProductInfoActivity activity = Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().get();
        // Idles once so posted work, such as the pager adding its fragments, has run before the
        // test inspects the pages.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the view of the first attached fragment of the given type. It throws AssertionError
     * naming the type when that page was left out.
     */
    private static View page(ProductInfoActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Clicks an options item and returns the intent it started, or null if it started none.
     */
    private static Intent clickMenuItem(ProductInfoActivity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabsAndPagerKeepInStepAndPagesWithoutDataAreLeftOut() {
        storeUser();
        startMain();
        ProductInfoActivity activity = open(products(11).get(0));
        ActionBar actionBar = activity.getSupportActionBar();
        PagingViewPager pager = (PagingViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, actionBar.getTabCount());
        // Selecting tab 2 moves the pager to page 2, and moving the pager to page 1 selects tab 1,
        // so the two stay in step either way.
        actionBar.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, actionBar.getSelectedNavigationIndex());

        ProductInfoActivity withoutSpecs = open(products(12).get(0));
        // Without specifications only two tabs remain, and the gallery moves up to index 1.
        assertEquals(2, withoutSpecs.getSupportActionBar().getTabCount());
        assertEquals(activity.getString(R.string.PRODUCTDETAILS_IMAGEGALLERY), withoutSpecs.getSupportActionBar().getTabAt(1).getText());
        assertTrue(((ViewGroup) page(withoutSpecs, GalleryFragment.class).findViewById(R.id.container)).getChildCount() > 0);
    }

    @Test
    public void menuOpensWebSupportMailAndDialerAndHidesEmptyLinks() {
        storeUser();
        startMain();
        ProductInfoActivity activity = open(products(11).get(0));
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_details_web).isVisible());
        assertEquals("https://catalogue.example/products/OLED55C3", clickMenuItem(activity, R.id.action_details_web).getDataString());
        assertEquals("https://catalogue.example/support/OLED55C3", clickMenuItem(activity, R.id.action_details_support).getDataString());
        assertEquals("mailto:support-hr@catalogue.example", clickMenuItem(activity, R.id.action_details_mail).getDataString());
        Intent dial = clickMenuItem(activity, R.id.action_details_phone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+385 1 000 0000", dial.getDataString());

        // With checkActivities on, Robolectric refuses intents that no activity can handle. The
        // dial intent therefore fails, and the app shows its msgNotAPhone toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_details_phone);
        assertEquals(activity.getString(R.string.msgNotAPhone), ShadowToast.getTextOfLatestToast());

        ProductInfoActivity withoutLinks = open(products(12).get(0));
        // With no links, the web and support items are hidden rather than opening empty addresses.
        assertFalse(shadowOf(withoutLinks).getOptionsMenu().findItem(R.id.action_details_web).isVisible());
        assertFalse(shadowOf(withoutLinks).getOptionsMenu().findItem(R.id.action_details_support).isVisible());
    }

    @Test
    public void propertiesShowFeaturesThenTheReviewTitleAndReviewsWithTheirLinks() {
        storeUser();
        startMain();
        ProductInfoActivity activity = open(products(11).get(0));
        ListView list = (ListView) page(activity, PropertiesFragment.class).findViewById(R.id.listView);
        // Five rows: two features, the review title and one review sit at positions 1 to 4, and
        // row 0 is not checked.
        assertEquals(5, list.getCount());
        int[] types = {PropertiesMultiAdapter.ROWTYPE_FEATURE, PropertiesMultiAdapter.ROWTYPE_FEATURE,
                PropertiesMultiAdapter.ROWTYPE_REVIEW_TITLE, PropertiesMultiAdapter.ROWTYPE_REVIEW};
        for (int i = 0; i < types.length; i++) {
            // types[i] is compared with row i + 1, so the check starts at position 1.
            assertEquals(types[i], list.getAdapter().getItemViewType(i + 1));
        }
        // A null convert view makes the adapter build a fresh row outside the list, whose buttons
        // can then be clicked directly.
        View feature = list.getAdapter().getView(1, null, list);
        assertEquals("Self-lit pixels", ((TextView) feature.findViewById(R.id.textViewTitle)).getText().toString());
        feature.findViewById(R.id.imageButtonYoutube).performClick();
        assertEquals("https://www.youtube.com/watch?v=oled55c3", shadowOf(activity).getNextStartedActivity().getDataString());

        View review = list.getAdapter().getView(4, null, list);
        review.performClick();
        assertEquals("https://reviews.example/OLED55C3", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void specificationsShowEachGroupWithItsPairs() {
        storeUser();
        startMain();
        ViewGroup specs = (ViewGroup) page(open(products(11).get(0)), SpecificationsFragment.class).findViewById(R.id.container);
        // Each group is a title TextView followed by its pair rows: General at 0 with its rows
        // after it, and Power at 3.
        assertEquals(6, specs.getChildCount());
        assertEquals("General", ((TextView) specs.getChildAt(0)).getText().toString());
        assertEquals("OLED55C3", ((TextView) specs.getChildAt(1).findViewById(R.id.textViewContent)).getText().toString());
        assertEquals("Power", ((TextView) specs.getChildAt(3)).getText().toString());
    }

    @Test
    public void aGalleryTapOpensTheGalleryAtThatImageWithAnOrientationBackground() {
        storeUser();
        startMain();
        ProductInfoActivity activity = open(products(11).get(0));
        ((ViewGroup) page(activity, GalleryFragment.class).findViewById(R.id.container)).getChildAt(1).performClick();
        // Tapping image 1 passes its index, so the gallery opens on page 1.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        View pager = controller.get().findViewById(R.id.viewPagerImages);
        assertEquals(1, ((android.support.v4.view.ViewPager) pager).getCurrentItem());
        // White background in portrait.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) pager.getBackground()).getColor());

        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The pager found before the change is checked again, so the background must change on
        // that same view.
        controller.configurationChange(landscape);
        assertEquals(0xFF000000, ((ColorDrawable) pager.getBackground()).getColor());
    }

    @Test
    public void withoutAProductTheDetailsScreenCloses() {
        // An intent with only an unrelated extra carries no product, so create alone must finish
        // the activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class).putExtra("other", 1);
        assertTrue(Robolectric.buildActivity(ProductInfoActivity.class, intent).create().get().isFinishing());
    }
}
