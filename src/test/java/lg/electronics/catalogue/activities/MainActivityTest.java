/*
 * Tests the home screen against a CatalogueServer. It covers first launch, loading the menu and
 * products, opening sections, failure of either request, a pause during a request, the offline
 * cache, a forced update and a change of country. Every test but the first calls storeUser so
 * MainActivity goes straight to loading. forcedUpdate selects the settings file the base class
 * serves, and it is read only when startServer runs. In the served Croatian data, section 1 is
 * televisions and submenu 11 holds two products.
 */
package lg.electronics.catalogue.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import catalogueserver.CatalogueServer;

import lg.electronics.catalogue.CatalogueApplication;
import lg.electronics.catalogue.CatalogueTestBase;
import lg.electronics.catalogue.R;
import lg.electronics.catalogue.adapters.MenuAdapter;
import lg.electronics.catalogue.components.DumbGridView;
import lg.electronics.catalogue.components.ExpandableFrameLayout;
import lg.electronics.catalogue.components.RefreshView;
import lg.electronics.catalogue.data.DBHandler;
import lg.electronics.catalogue.handler.AppHandler;
import lg.electronics.catalogue.handler.SharedPrefHandler;
import lg.electronics.catalogue.models.Menu;
import lg.electronics.catalogue.utils.Utils;

public class MainActivityTest extends CatalogueTestBase {

    /**
     * False in every test except the forced-update one, which sets it before calling startServer
     * again.
     */
    private boolean forcedUpdate;

    @Override
    protected File settingsFile() throws Exception {
        if (!forcedUpdate) {
            return super.settingsFile();
        }
        File settings = File.createTempFile("settings", ".properties");
        // The dialog test relies on version code 2 being above the installed one and on the force
        // flag being true.
        Files.write(settings.toPath(), "app_version_code=2\napp_force_update=true\n".getBytes());
        return settings;
    }

    private static LinearLayout sections(MainActivity activity) {
        return (LinearLayout) activity.findViewById(R.id.linearLayout);
    }

    /**
     * Sections start at child 1 because child 0 of the layout is not a section. Each section holds
     * its title in R.id.textView.
     */
    private static String sectionName(MainActivity activity, int section) {
        return ((TextView) sections(activity).getChildAt(section).findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void newInstallStartsTheApplicationAndOpensTheCountryScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CatalogueApplication);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // No locale is stored, so MainActivity starts CountryActivity instead of loading.
        assertEquals(CountryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsTheServersMenuAndItsSubcategoriesOpenTheProductList() {
        storeUser();
        MainActivity activity = startMain();
        assertEquals("Televizori", sectionName(activity, 1));
        assertEquals("Audio", sectionName(activity, 3));
        ViewGroup grid = (ViewGroup) sections(activity).getChildAt(1).findViewById(R.id.dumbGridView);
        // The grid is made of rows of cells: child 0 is the first row and its child 0 the first
        // cell.
        View firstCell = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        assertEquals("OLED televizori", ((TextView) firstCell.findViewById(R.id.textView)).getText().toString());
        assertEquals(2, products(11).size());
        // Support contact data arrives with the server's response and is held by AppHandler.
        assertNotNull(AppHandler.getInstance(activity).getProductSupport().getPhone());

        firstCell.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), intent.getComponent().getClassName());
        // The clicked cell passes its submenu item as extraSubmenuItem. Its id, 11, is the submenu
        // that products(11) reads.
        assertEquals(11, ((Menu.SubMenuItem) intent.getSerializableExtra("extraSubmenuItem")).getId());
    }

    @Test
    public void sectionsOpenOneAtATime() {
        storeUser();
        MainActivity activity = startMain();
        ExpandableFrameLayout first = (ExpandableFrameLayout) sections(activity).getChildAt(1);
        ExpandableFrameLayout second = (ExpandableFrameLayout) sections(activity).getChildAt(2);
        assertFalse(first.isOpen());

        first.findViewById(R.id.textView).performClick();
        // Opening is animated, so the looper is advanced one second before isOpen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(first.isOpen());

        second.findViewById(R.id.textView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opening the second section closes the first, so at most one is open.
        assertFalse(first.isOpen());
        assertTrue(second.isOpen());
    }

    @Test
    public void aServerErrorShowsTheRefreshViewWhoseButtonLoadsTheMenu() {
        storeUser();
        // A path the server does not serve makes the menu request fail. Only the non-section child
        // remains, hence the count of 1 below.
        AppHandler.CONFIG_BASE_URL = baseUrl + "missing/";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RefreshView refreshView = (RefreshView) activity.findViewById(R.id.refreshView);
        assertTrue(idleUntil(() -> refreshView.getVisibility() == View.VISIBLE));
        assertEquals(1, sections(activity).getChildCount());

        // The URL is restored before the click so the retry can reach the data.
        AppHandler.CONFIG_BASE_URL = baseUrl;
        refreshView.getButton().performClick();
        assertTrue(idleUntil(() -> sections(activity).getChildCount() == 4));
        assertEquals(View.GONE, refreshView.getVisibility());
    }

    @Test
    public void aGridTakesANewAdapterWithFewerItems() {
        storeUser();
        MainActivity activity = startMain();
        DumbGridView grid = (DumbGridView) sections(activity).getChildAt(1).findViewById(R.id.dumbGridView);
        Menu.MenuItem televisions = AppHandler.getInstance(activity).getMenu().getMenu().get(0);
        grid.setAdapter(new MenuAdapter(activity).setItems(televisions.getSubmenu().subList(0, 1)));
        // With one item, the first row keeps one cell and the second row is emptied, so no cells
        // remain from the earlier adapter.
        assertEquals(1, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        assertEquals(0, ((ViewGroup) grid.getChildAt(1)).getChildCount());
    }

    @Test
    public void aFailedMenuOrProductsRequestStillEndsTheLoading() throws Exception {
        // A separate server over a temporary copy lets each data file be broken on its own.
        // HR-menu.json and HR-products.json are the files served for locale HR.
        File data = Files.createTempDirectory("data").toFile();
        File menu = new File(data, "HR-menu.json");
        File products = new File(data, "HR-products.json");
        Files.write(menu.toPath(), "not json".getBytes());
        Files.copy(new File("stubs/data/HR-products.json").toPath(), products.toPath());
        CatalogueServer broken = new CatalogueServer(data, settingsFile());
        AppHandler.CONFIG_BASE_URL = "http://localhost:" + broken.start(0) + "/";
        storeUser();

        // the menu fails and the products come: with no cached menu, the refresh view is offered
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RefreshView refreshView = (RefreshView) activity.findViewById(R.id.refreshView);
        // The products are stored even though the menu failed, so one failing request does not
        // stop the other.
        assertTrue(idleUntil(() -> refreshView.getVisibility() == View.VISIBLE && products(11).size() == 2));

        // the products fail and the menu comes: the menu shows
        Files.copy(new File("stubs/data/HR-menu.json").toPath(), menu.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.write(products.toPath(), "not json".getBytes());
        // Moves the file's modification time a minute ahead so its data counts as newer than what
        // the app stored and is fetched again.
        products.setLastModified(System.currentTimeMillis() + 60000);
        refreshView.getButton().performClick();
        assertTrue(idleUntil(() -> sections(activity).getChildCount() == 4));
        // The product failure is reported by a toast, while the menu still shows.
        assertEquals("E: Products are not available", ShadowToast.getTextOfLatestToast());
        broken.stop();
    }

    @Test
    public void aRequestStoppedByPauseIsMadeAgainOnResume() throws Exception {
        storeUser();
        // The socket is bound but never read from or written to. A request to it waits without an
        // answer, so pause catches it in flight.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppHandler.CONFIG_BASE_URL = "http://localhost:" + silent.getLocalPort() + "/";
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            controller.pause();
            // The URL is changed while the activity is paused. Only a request made again on resume
            // can reach the real server and fill the sections.
            AppHandler.CONFIG_BASE_URL = baseUrl;
            controller.resume();
            assertTrue(idleUntil(() -> sections(controller.get()).getChildCount() == 4));
        }
    }

    @Test
    public void offlineAfterARestartShowsTheCachedMenu() throws Exception {
        storeUser();
        startMain();
        // Clearing AppHandler's private static instance by reflection means the next activity
        // cannot reuse the menu held in memory and must rely on what was stored.
        Field instance = AppHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network Utils.isInternetAvailable reports false, and the stopped server
        // would fail any request anyway.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, sections(activity).getChildCount());
        assertEquals("Kućanski aparati", sectionName(activity, 2));
        // Started again because the base class's @After stops this server.
        server.start(0);
    }

    @Test
    public void aNewerForcedVersionShowsTheUpdateDialogAndEveryWayOutFinishes() throws Exception {
        forcedUpdate = true;
        // The server already runs with the default settings. It is stopped, and startServer runs
        // again so that settingsFile now returns the forced-update file.
        server.stop();
        startServer();
        storeUser();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The positive button must finish the activity and start an intent whose data names the
        // app's package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("id=lg.electronics.catalogue"));

        // ShadowAlertDialog remembers the latest dialog; reset clears it so the wait below sees
        // only the second activity's dialog.
        ShadowAlertDialog.reset();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Cancelling the dialog must also finish the activity, so there is no way past the dialog
        // into the app.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }

    @Test
    public void settingsReopensTheCountryScreenAndAChangedCountryRefetchesEverything() {
        storeUser();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(idleUntil(() -> sections(activity).getChildCount() == 4 && products(11).size() > 0));
        // A normal load leaves no clean update pending.
        assertFalse(Utils.isCleanUpdateNeeded(activity));

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(CountryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the stored timestamps are now newer than the server's data: nothing is fetched again
        new DBHandler(activity).insertAllProducts(new com.google.gson.JsonArray());
        // Paused so the first activity stays idle while the second loads; it is resumed further
        // down.
        controller.pause();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(idleUntil(() -> sections(again).getChildCount() == 4));
        assertEquals(0, products(11).size());

        // a new country raises the clean update: menu and products come again, in its language
        SharedPrefHandler.setLocale(activity, new Locale("hu", "HU"), true);
        assertTrue(Utils.isCleanUpdateNeeded(activity));
        // Resuming the first activity picks up the flag. Menu and products come back in Hungarian,
        // and the flag is cleared afterwards.
        controller.resume();
        assertTrue(idleUntil(() -> sections(activity).getChildCount() == 4 && "Televíziók".equals(sectionName(activity, 1))
                && products(11).size() == 2));
        assertFalse(Utils.isCleanUpdateNeeded(activity));
    }
}
