/*
 * Static helpers shared by the app's screens, holding no state of their own. applyLocale changes
 * the default locale and the resources of both the given context and the application. The
 * clean-update pair only reads and clears a flag kept by SharedPrefHandler. The two version
 * getters share one package lookup that turns a failure into a fallback value. Keyboard hiding and
 * image loading hand their work to InputMethodManager and Ion.
 */
package lg.electronics.catalogue.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;

import java.util.Locale;

import lg.electronics.catalogue.handler.SharedPrefHandler;

public class Utils {

    /**
     * Makes the locale the default and applies it to the resources of the given context and of the
     * application, so strings loaded afterwards come in its language.
     */
    public static void applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        updateLocale(context.getResources(), locale);
        updateLocale(context.getApplicationContext().getResources(), locale);
    }

    /**
     * Copies the current configuration instead of changing it in place and replaces only the
     * locale. Passing the same display metrics back keeps density and the other settings as they
     * were.
     */
    private static void updateLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * True only when an active network exists and reports itself connected. With no active network
     * the info is null, so the result is false.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isCleanUpdateNeeded(Context context) {
        return SharedPrefHandler.isCleanUpdateNeeded(context);
    }

    /**
     * Clears the flag by storing false, so isCleanUpdateNeeded reads false afterwards.
     */
    public static void setCleanUpdateWasSuccess(Context context) {
        SharedPrefHandler.setCleanUpdateNeeded(context, false);
    }

    /**
     * Gives 0 when the app's own package cannot be looked up.
     */
    public static int getApplicationVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    /**
     * Gives null on the same lookup failure that makes the version code 0.
     */
    public static String getApplicationVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo != null ? packageInfo.versionName : null;
    }

    /**
     * Looks up the app's own package with no extra flags. A NameNotFoundException is logged
     * through L and becomes null, which both version getters map to their fallbacks.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            L.e(e);
            return null;
        }
    }

    /**
     * The view serves only for its context and its window token, which picks the window whose
     * keyboard is hidden.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the placeholder at once, then the image from the URL when it arrives; the placeholder
     * stays when the image cannot be loaded.
     */
    public static void loadImage(ImageView imageView, String url, int placeholderRes) {
        Ion.with(imageView).placeholder(placeholderRes).error(placeholderRes).load(url);
    }
}
