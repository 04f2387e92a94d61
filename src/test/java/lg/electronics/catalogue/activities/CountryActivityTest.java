/*
 * Tests the country screen in its two modes. On a new install, OK stays disabled until a country
 * and the terms are both chosen, and back does nothing. For a returning user set up by storeUser,
 * the terms box is hidden and About is offered. Tapping a country switches the screen's texts at
 * once, but only OK stores the locale, and back keeps the stored one. No server is needed.
 */
package lg.electronics.catalogue.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lg.electronics.catalogue.CatalogueTestBase;
import lg.electronics.catalogue.R;
import lg.electronics.catalogue.handler.SharedPrefHandler;

@RunWith(RobolectricTestRunner.class)
public class CountryActivityTest {

    /**
     * Reads a TextView's text as a String so it can be compared with expected text.
     */
    private static String text(CountryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void okWaitsForACountryAndTheTermsThenStoresBoth() {
        CountryActivity activity = Robolectric.buildActivity(CountryActivity.class).setup().get();
        View ok = activity.findViewById(R.id.buttonOk);
        assertFalse(ok.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonAbout).getVisibility());
        // With nothing stored yet, back must leave the screen open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.textViewHR).performClick();
        assertEquals("Dobro došli", text(activity, R.id.textViewTitle));
        assertFalse(ok.isEnabled());
        // The click checks the terms box; OK needs both this and a tapped country.
        activity.findViewById(R.id.checkBoxTerms).performClick();
        assertTrue(ok.isEnabled());

        ok.performClick();
        assertEquals(new Locale("hr", "HR"), SharedPrefHandler.getLocale(activity));
        assertTrue(SharedPrefHandler.isTermsAndConditionsAccepted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTappedCountryShowsItsLanguageAndBackRestoresTheStoredOne() {
        CatalogueTestBase.storeUser();
        CountryActivity activity = Robolectric.buildActivity(CountryActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.checkBoxTerms).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonAbout).getVisibility());
        assertTrue(activity.findViewById(R.id.buttonOk).isEnabled());

        activity.findViewById(R.id.textViewHU).performClick();
        // The Hungarian texts on both the title and the About button show that the tap changed the
        // screen's resources, not just one label.
        assertEquals("Üdvözöljük", text(activity, R.id.textViewTitle));
        assertEquals("Névjegy", text(activity, R.id.buttonAbout));

        // Back discards the tapped country: the stored locale stays hr_HR, and getString below
        // shows that resources load Croatian again.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(new Locale("hr", "HR"), SharedPrefHandler.getLocale(activity));
        assertEquals("Dobro došli", activity.getString(R.string.SETTINGS_LABEL_WELCOME_BOLD));

        activity.findViewById(R.id.buttonAbout).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTermsLinkOpensTheTappedCountrysDocument() {
        CountryActivity activity = Robolectric.buildActivity(CountryActivity.class).setup().get();
        activity.findViewById(R.id.textViewBG).performClick();
        // The terms link follows the country just tapped, BG; no country is stored in this test.
        activity.findViewById(R.id.textViewTerms).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("BG", intent.getStringExtra("BUNDLE_COUNTRY"));

        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, intent).setup().get();
        WebView webView = (WebView) disclaimer.findViewById(R.id.webView);
        // DisclaimerActivity builds the asset name from the BUNDLE_COUNTRY extra, so BG gives
        // terms_BG.html.
        assertEquals("file:///android_asset/terms_BG.html", shadowOf(webView).getLastLoadedUrl());
    }
}
