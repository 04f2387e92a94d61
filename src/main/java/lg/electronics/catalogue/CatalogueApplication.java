/*
 * Starts Crashlytics, then passes the application context and the default tag "LGCat" to L, all
 * before any activity is created. It also exposes public static flags and a Mixpanel token as
 * application-wide constants.
 */
package lg.electronics.catalogue;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import lg.electronics.catalogue.utils.L;

public class CatalogueApplication extends Application {
	public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
	public static boolean USE_STAGE= false;
	public static boolean MIXPANEL_ON= true;
    @Override
    public void onCreate() {
        super.onCreate();
        Crashlytics.start(this);
        L.setEnabled(getApplicationContext());
        L.setDefaultTag("LGCat");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
