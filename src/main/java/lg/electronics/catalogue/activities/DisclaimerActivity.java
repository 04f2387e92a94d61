/*
 * Shows the terms of use in a WebView from a bundled HTML asset chosen by country code, and
 * reports each showing to analytics. onCreate picks the page once, while onResume tracks the
 * document every time the screen comes back to the front, so returning to it counts again.
 */
package lg.electronics.catalogue.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import java.util.Locale;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.handler.AnalyticsHandler;
import lg.electronics.catalogue.handler.SharedPrefHandler;

/**
 * The terms of use of the country given as BUNDLE_COUNTRY, else of the stored country, from the
 * assets; with neither, the English ones.
 */
public class DisclaimerActivity extends ActionBarActivity {

    public static final String EXTRA_COUNTRY = "BUNDLE_COUNTRY";

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance(this).trackDocumentSelection(AnalyticsHandler.DocumentType.TERMS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        setTitle(R.string.SETTINGS_POPUP_TERMS);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String country = getIntent().getStringExtra(EXTRA_COUNTRY);
        Locale storedLocale = SharedPrefHandler.getLocale(this);
        if (country == null && storedLocale != null) {
            country = storedLocale.getCountry();
        }
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/terms_" + (country != null ? country : "EN") + ".html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here, by closing this screen; for any other item false is
        // returned and super is not called.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
