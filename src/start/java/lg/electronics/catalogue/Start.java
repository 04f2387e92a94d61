/*
 * Drives the app from launch through each screen it opens, printing and saving rather than
 * asserting. The base URL is set before any activity is built, so every request the app makes
 * reaches the local server. Each pass of the loop pauses the previous activity, sets up the next,
 * then stops the previous one, the order in which Android moves one activity behind another.
 * settle gives background work time between screens. The server is stopped in finally even when a
 * screen fails.
 */
package lg.electronics.catalogue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import catalogueserver.CatalogueServer;
import lg.electronics.catalogue.handler.AppHandler;

/**
 * The start: runs the stand-in catalogue server on a free port of this machine, points the app at
 * it, and launches the app under Robolectric as Android does (the application, then the
 * manifest's launcher activity). Each activity that the app starts is brought to the front in
 * turn; for each, its title and visible texts are printed and its screen saved as
 * target/screens/N-Name.png. It acts for no user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        CatalogueServer server = new CatalogueServer(new File("stubs/data"), new File("stubs/data/settings.properties"));
        AppHandler.CONFIG_BASE_URL = "http://localhost:" + server.start(0) + "/";
        System.out.println("catalogue server at " + AppHandler.CONFIG_BASE_URL);
        File screens = new File("target/screens");
        screens.mkdirs();
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            ActivityController<? extends Activity> previous = null;
            // At most ten screens are visited, so an app that keeps starting activities cannot
            // loop forever. The loop also ends once no activity started another.
            for (int n = 1; intent != null && n <= 10; n++) {
                // The intent's component names the class to build; asSubclass throws if it is not
                // an Activity, which ends the run.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                if (previous != null) {
                    previous.pause();
                }
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                if (previous != null) {
                    previous.stop();
                }
                Activity activity = controller.get();
                settle();
                show(activity, new File(screens, n + "-" + type.getSimpleName() + ".png"));
                // Takes whatever the current activity started. If it started nothing, the previous
                // activity's pending start is checked, so an intent that one fired late is still
                // followed.
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null && previous != null) {
                    intent = shadowOf(previous.get()).getNextStartedActivity();
                }
                previous = controller;
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Lets the app's requests and background work finish: the main looper is run for a few
     * seconds of real time.
     */
    private static void settle() throws InterruptedException {
        // 150 rounds of idling plus a 20 ms sleep give about 3 s of real time. This lets responses
        // and background threads post their results to the main looper.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        // Assumes every visited activity is an AppCompatActivity with a support action bar;
        // otherwise the cast or getTitle throws.
        CharSequence title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + title + texts);
        // The decor view must already be laid out, since its size sizes the bitmap; a width or
        // height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown checks the view and all its ancestors, so a hidden view and its whole subtree
        // add nothing. TextViews with empty text are skipped as well.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
