/*
 * Checks the about screen's three rows without a server. storeUser runs first so the terms row
 * follows locale hr_HR. Each row is clicked, and the intent it starts is used to build the
 * activity it names. That activity's WebView is then asked for the last URL it loaded.
 */
package lg.electronics.catalogue.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lg.electronics.catalogue.CatalogueTestBase;
import lg.electronics.catalogue.R;
import lg.electronics.catalogue.models.AboutItem;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutListsVersionLicencesAndTermsWhoseRowsOpenTheirDocuments() throws Exception {
        CatalogueTestBase.storeUser();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(3, list.getCount());
        assertEquals("1.0", ((AboutItem) list.getItemAtPosition(0)).getDesc());

        // No view is passed; only the position and id reach the list's click listener. Row 0,
        // which shows the version, starts nothing.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        list.performItemClick(null, 1, 1);
        Intent licences = shadowOf(activity).getNextStartedActivity();
        LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, licences).setup().get();
        String url = shadowOf((WebView) license.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/OpenSourceLicence.html", url);
        // The loaded URL alone does not prove the asset exists, so the file is opened and one byte
        // read.
        try (InputStream page = license.getAssets().open("OpenSourceLicence.html")) {
            assertTrue(page.read() >= 0);
        }

        list.performItemClick(null, 2, 2);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, terms).setup().get();
        // The HR suffix follows the locale hr_HR stored by storeUser.
        assertEquals("file:///android_asset/terms_HR.html", shadowOf((WebView) disclaimer.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
