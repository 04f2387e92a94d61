/*
 * Shared setup for tests that load data over HTTP. Before each test, a CatalogueServer on a free
 * port serves stubs/data and AppHandler.CONFIG_BASE_URL is pointed at it; after each test the
 * server is stopped. Subclasses may override settingsFile to serve other settings. The static
 * helpers store the default user, read stored products back through DBHandler and start
 * MainActivity. idleUntil polls the main looper so results from the server's threads can land.
 */
package lg.electronics.catalogue;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import catalogueserver.CatalogueServer;
import lg.electronics.catalogue.activities.MainActivity;
import lg.electronics.catalogue.data.DBHandler;
import lg.electronics.catalogue.handler.AppHandler;
import lg.electronics.catalogue.handler.SharedPrefHandler;
import lg.electronics.catalogue.models.Product;

/**
 * Starts the stand-in catalogue server on a free port and points the app at it; a returning user
 * (locale hr_HR, terms accepted) unless a test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CatalogueTestBase {

    protected CatalogueServer server;
    /**
     * Kept so a test can point CONFIG_BASE_URL elsewhere and later restore it.
     */
    protected String baseUrl;

    @Before
    public void startServer() throws Exception {
        // settingsFile is called here, at server start. An override therefore sees only fields set
        // before startServer runs, which is why a test that changes them calls startServer again.
        server = new CatalogueServer(new File("stubs/data"), settingsFile());
        baseUrl = "http://localhost:" + server.start(0) + "/";
        AppHandler.CONFIG_BASE_URL = baseUrl;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected File settingsFile() throws Exception {
        return new File("stubs/data/settings.properties");
    }

    public static void storeUser() {
        // Stores both a locale and accepted terms. Without them MainActivity opens the country
        // screen, as the new-install test in MainActivityTest shows.
        SharedPrefHandler.setLocale(RuntimeEnvironment.getApplication(), new Locale("hr", "HR"), true);
        SharedPrefHandler.setTermsAndConditionsAccepted(RuntimeEnvironment.getApplication(), true);
    }

    /**
     * Reads back what the app stored for the submenu, so tests check the database rather than the
     * screen. An empty list means nothing is stored yet.
     */
    public static ArrayList<Product> products(long submenuId) {
        DBHandler dbHandler = new DBHandler(RuntimeEnvironment.getApplication());
        return dbHandler.parseProducts(dbHandler.selectProducts(submenuId));
    }

    /**
     * Starts MainActivity and waits until its menu shows the three sections of the server's data
     * and the products are stored.
     */
    protected static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout sections = (LinearLayout) activity.findViewById(R.id.linearLayout);
        // The layout holds one child besides the three sections, as the failure case with a count
        // of 1 shows. The hidden progress bar and products in submenu 11 prove that both the menu
        // and the products requests finished.
        assertTrue(idleUntil(() -> sections.getChildCount() == 4
                && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE && !products(11).isEmpty()));
        return activity;
    }

    /**
     * Runs the main looper, with short sleeps for the server and background tasks, until the
     * condition holds or 15 s pass.
     */
    protected static boolean idleUntil(BooleanSupplier condition) {
        // The 15 s bound is wall-clock time because the server answers on real threads. Each round
        // idles, checks the condition, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure instead of retrying.
                return false;
            }
        }
        return false;
    }
}
