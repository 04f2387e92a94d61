// Stand-in for the Crashlytics crash reporter, which no registry here serves. Crash reporting
// is a remote service that is not rebuilt: start() only notes that reporting was started.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

    public static void start(Context context) {
        // Nothing catches or uploads crashes here, unlike the library's start, which hooks
        // uncaught exceptions and sends reports.
        Log.i("Crashlytics", "crash reporting stand-in started for " + context.getPackageName());
    }
}
