/*
 * Shows the open-source licence page bundled in the app's assets in a WebView, with a home button
 * that closes the screen. Long presses on the page are consumed by a listener returning true and
 * long clicks are also turned off, so pressing and holding does nothing. Each time the screen
 * resumes, it reports a licence document view to the analytics handler.
 */
package lg.electronics.catalogue.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.handler.AnalyticsHandler;

public class LicenseActivity extends ActionBarActivity {
	
	public static final String EXTRA_LICENSE_TYPE = "key_opensource";
    public static final int VALUE_OPENSOURCE = 0;
    
    private WebView webView;
	private View container;

    @Override
    protected void onResume() {
        super.onResume();
        // The report runs on every resume, including a return from the background, not only on
        // first display.
        AnalyticsHandler.getInstance(this).trackDocumentSelection(AnalyticsHandler.DocumentType.LICENCES);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license);
		setTitle(R.string.licenses);
		getSupportActionBar().setHomeButtonEnabled(true);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);		
		
		String licurl = "file:///android_asset/OpenSourceLicence.html";
		
		container = findViewById(R.id.container);
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(licurl);
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true marks the long press as handled, so the WebView never reacts to
				// it.
				return true;
			}
		});
		webView.setLongClickable(false);			
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;
	    switch (item.getItemId())
	    {
	        case android.R.id.home:
	            finish();
	            handled=true;
	            break;
            default:
                handled=false;
                break;
	    }
	    return handled;
	}
}
