/*
 * Static logging facade. setEnabled must run once with a context, since logging stays off until it
 * finds the debuggable flag. setDefaultTag changes the tag for all later messages.
 */
package lg.electronics.catalogue.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logging wrapper. Messages go to the default tag, and only while the app is debuggable.
 */
public class L {

    private static boolean enabled = false;
    private static String defaultTag = "L";

    public static void setEnabled(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application info, which is set for debuggable
        // builds.
        enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void setDefaultTag(String tag) {
        defaultTag = tag;
    }

    public static void i(String message) {
        if (enabled) Log.i(defaultTag, message);
    }

    public static void w(String message) {
        if (enabled) Log.w(defaultTag, message);
    }

    public static void e(String message) {
        if (enabled) Log.e(defaultTag, message);
    }

    public static void e(Throwable throwable) {
        // Logs the throwable's message together with its stack trace.
        if (enabled) Log.e(defaultTag, throwable.getMessage(), throwable);
    }
}
