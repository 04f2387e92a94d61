/*
 * Loads each of three font files from the app assets on its first request and caches the Typeface
 * in a static field, so later calls in the same process return that same object without reading
 * assets again. The Context is used only for that first load and is not kept.
 */
package lg.electronics.catalogue.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontHolder {

    private static Typeface lg_smart_regular;
    private static Typeface lg_smart_bold;
    private static Typeface lg_smart_semibold;

    public static Typeface getLgSmartRegular(Context context) {
        if (lg_smart_regular == null) {
            lg_smart_regular = Typeface.createFromAsset(context.getAssets(), "LG_Smart_Regular.otf");
        }
        return lg_smart_regular;
    }

    public static Typeface getLgSmartBold(Context context) {
        if (lg_smart_bold == null) {
            lg_smart_bold = Typeface.createFromAsset(context.getAssets(), "LG_Smart_Bold.otf");
        }
        return lg_smart_bold;
    }

    public static Typeface getLgSmartSemiBold(Context context) {
        if (lg_smart_semibold == null) {
            lg_smart_semibold = Typeface.createFromAsset(context.getAssets(), "LG_Smart_SemiBold.otf");
        }
        return lg_smart_semibold;
    }
}
