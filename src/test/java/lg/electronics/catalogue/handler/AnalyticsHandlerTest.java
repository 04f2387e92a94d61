/*
 * Checks that a screen visit and a product selection reach Mixpanel's local SQLite queue. The test
 * reads the library's database file directly and idles until both events are there.
 */
package lg.electronics.catalogue.handler;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import lg.electronics.catalogue.CatalogueTestBase;
import lg.electronics.catalogue.activities.CountryActivity;

public class AnalyticsHandlerTest extends CatalogueTestBase {

    /**
     * Mixpanel's local queue: its events table, one JSON event a row.
     */
    private static String queuedEvents(Context context) {
        // Before the library creates its database this returns an empty string, so polling goes on
        // instead of openDatabase failing.
        if (!context.getDatabasePath("mixpanel").exists()) {
            return "";
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("mixpanel").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        StringBuilder events = new StringBuilder();
        // Each row's data is joined by newlines, so one contains check searches all queued events.
        try (Cursor cursor = db.rawQuery("SELECT data FROM events", null)) {
            while (cursor.moveToNext()) {
                events.append(cursor.getString(0)).append('\n');
            }
        } catch (SQLiteException e) {
            // the worker has not made the table yet
        } finally {
            db.close();
        }
        return events.toString();
    }

    @Test
    public void screenVisitsAndProductSelectionsReachMixpanelsQueue() {
        Context context = RuntimeEnvironment.getApplication();
        // setup takes CountryActivity through its lifecycle, which produces the Screen event. The
        // product selection is tracked directly.
        Robolectric.buildActivity(CountryActivity.class).setup();
        AnalyticsHandler.getInstance(context).trackProductSelection("OLED C3 55", "OLED55C3");
        assertTrue(idleUntil(() -> {
            String events = queuedEvents(context);
            return events.contains("\"event\":\"Screen\"") && events.contains("\"screen\":\"CountryActivity\"")
                    && events.contains("\"event\":\"Product selection\"") && events.contains("\"part_number\":\"OLED55C3\"");
        }));
    }
}
