/*
 * A borderless dialog showing only a spinning ProgressBar, which the user cannot cancel. The
 * constructors are private, so the static show method is the way to get one; it builds the dialog,
 * shows it and returns it so the caller can dismiss it later.
 */
package lg.electronics.catalogue.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class SimpleProgressDialog extends Dialog {
    private ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    private SimpleProgressDialog(Context context) {
        super(context);
        init(context);
    }

    private SimpleProgressDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private SimpleProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public static SimpleProgressDialog show(Context context) {

        SimpleProgressDialog simpleProgressDialog = new SimpleProgressDialog(context);
        simpleProgressDialog.show();

        return simpleProgressDialog;
    }

    /**
     * Runs from every constructor after field initialisers, so params is already set; the title
     * feature is requested before content is added, the transparent window background leaves only
     * the spinner visible, and the screen stays on while the dialog shows.
     */
    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View view = new ProgressBar(context);
        addContentView(view, params);
        setCancelable(false);
    }
}
