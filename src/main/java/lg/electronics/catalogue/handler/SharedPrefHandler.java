/*
 * Static accessors over one private SharedPreferences file, read again on every call. The locale
 * is stored as separate language and country strings. setLocale compares the new country with the
 * stored one to decide on the clean update flag, which stays raised until setCleanUpdateNeeded
 * clears it. Every write uses commit, so it is on disk when the method returns.
 */
package lg.electronics.catalogue.handler;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The user's stored choices: the locale (language and country), the terms acceptance, and the clean
 * update that a changed country needs.
 */
public class SharedPrefHandler {

    private static final String PREFS_NAME = "LGKat";
    private static final String KEY_LANGUAGE = "localeLanguage";
    private static final String KEY_COUNTRY = "localeCountry";
    private static final String KEY_TERMS_ACCEPTED = "termsAccepted";
    private static final String KEY_CLEAN_UPDATE = "cleanUpdateNeeded";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean hasLocale(Context context) {
        // Only the language key is tested, because setLocale always writes both keys together.
        return prefs(context).contains(KEY_LANGUAGE);
    }

    /**
     * Returns null when no locale is stored.
     */
    public static Locale getLocale(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(KEY_LANGUAGE)) {
            return null;
        }
        // A missing country reads as an empty string, which gives a locale with no country.
        return new Locale(prefs.getString(KEY_LANGUAGE, ""), prefs.getString(KEY_COUNTRY, ""));
    }

    /**
     * Stores the locale. A new choice (newChoice true) whose country differs from the stored one
     * raises the clean update flag, so the next config request fetches everything again.
     */
    public static void setLocale(Context context, Locale locale, boolean newChoice) {
        // Read before the edit, so the comparison is with the previous country.
        Locale stored = getLocale(context);
        SharedPreferences.Editor editor = prefs(context).edit()
                .putString(KEY_LANGUAGE, locale.getLanguage())
                .putString(KEY_COUNTRY, locale.getCountry());
        // Example: stored de_DE and a new choice of de_AT raise the flag. Choosing de_DE again, or
        // any call with newChoice false, leaves the flag as it was. With nothing stored, a new
        // choice always raises it.
        if (newChoice && (stored == null || !stored.getCountry().equals(locale.getCountry()))) {
            editor.putBoolean(KEY_CLEAN_UPDATE, true);
        }
        editor.commit();
    }

    public static boolean isTermsAndConditionsAccepted(Context context) {
        return prefs(context).getBoolean(KEY_TERMS_ACCEPTED, false);
    }

    public static void setTermsAndConditionsAccepted(Context context, boolean accepted) {
        prefs(context).edit().putBoolean(KEY_TERMS_ACCEPTED, accepted).commit();
    }

    public static boolean isCleanUpdateNeeded(Context context) {
        return prefs(context).getBoolean(KEY_CLEAN_UPDATE, false);
    }

    public static void setCleanUpdateNeeded(Context context, boolean needed) {
        prefs(context).edit().putBoolean(KEY_CLEAN_UPDATE, needed).commit();
    }
}
