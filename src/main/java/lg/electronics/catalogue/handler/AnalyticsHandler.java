/*
 * Wraps a Mixpanel client behind the one private track method. Each public track call names an
 * event and passes its property names and values, and track builds a JSONObject from them.
 * getInstance keeps one handler per application context. When Mixpanel is switched off the client
 * is null and every call returns at once, so callers need no check.
 */
package lg.electronics.catalogue.handler;

import android.app.Activity;
import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

import lg.electronics.catalogue.CatalogueApplication;
import lg.electronics.catalogue.utils.L;

/**
 * Records what the screens report as Mixpanel events, each with its values as properties, while
 * CatalogueApplication.MIXPANEL_ON is set.
 */
public class AnalyticsHandler {

    public enum DocumentType {
        LICENCES,
        TERMS
    }

    private static AnalyticsHandler instance;

    private final Context context;
    private final MixpanelAPI mixpanel;

    private AnalyticsHandler(Context context) {
        this.context = context;
        mixpanel = CatalogueApplication.MIXPANEL_ON ? MixpanelAPI.getInstance(context, CatalogueApplication.MIXPANEL_TOKEN) : null;
    }

    /**
     * Keyed on the application context, so activities that pass themselves share one handler and
     * none of them is held by it; a different application context replaces the handler.
     */
    public static synchronized AnalyticsHandler getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new AnalyticsHandler(appContext);
        }
        return instance;
    }

    public void trackStartApplication(String country) {
        track("Start application", "country", country);
    }

    public void trackScreen(Activity activity) {
        track("Screen", "screen", activity.getClass().getSimpleName());
    }

    public void trackCountrySelection(String country) {
        track("Country selection", "country", country);
    }

    public void trackSubCategorySelection(String name, String id) {
        track("Subcategory selection", "name", name, "id", id);
    }

    public void trackProductSelection(String name, String partNumber) {
        track("Product selection", "name", name, "part_number", partNumber);
    }

    public void trackSearchKeywords(String keywords) {
        track("Search", "keywords", keywords);
    }

    public void trackExternalUrlOpen(String url) {
        track("External URL", "url", url);
    }

    public void trackDocumentSelection(DocumentType documentType) {
        track("Document", "document", documentType.name());
    }

    /**
     * Asks the client to send its stored events now.
     */
    public void flush(Context context) {
        if (mixpanel != null) {
            mixpanel.flush();
        }
    }

    /**
     * keysAndValues holds property names and their values in turn.
     */
    private void track(String event, String... keysAndValues) {
        if (mixpanel == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            // The i + 1 < length test stops at the last full pair, so an odd trailing name is
            // dropped. Example: ("name", "TV", "id") gives {name: TV}.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                properties.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A failed put is logged, and the event is still sent with the properties added so
            // far.
            L.e(e);
        }
        mixpanel.track(event, properties);
    }
}
