/*
 * The selector drawable is loaded once in the constructor and follows the layout's pressed and
 * focused state through drawableStateChanged. It is drawn last, in dispatchDraw after the
 * children, at the layout's full size.
 */
package lg.electronics.catalogue.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import lg.electronics.catalogue.R;

/**
 * RelativeLayout that draws a state foreground over its children, so a pressed row is tinted
 * above its images too.
 */
public class RelativeLayoutForegroundSelector extends RelativeLayout {

    private Drawable foregroundSelector;

    public RelativeLayoutForegroundSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        foregroundSelector = context.getResources().getDrawable(R.drawable.foreground_selector);
        // The callback lets the drawable ask this view to redraw, for example while it animates
        // between states; verifyDrawable accepts it so those requests take effect.
        foregroundSelector.setCallback(this);
        // A ViewGroup is set not to draw itself by default; this clears that flag.
        setWillNotDraw(false);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foregroundSelector.isStateful()) {
            foregroundSelector.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == foregroundSelector || super.verifyDrawable(who);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The bounds are set on every draw, so the foreground follows any change of size.
        foregroundSelector.setBounds(0, 0, getWidth(), getHeight());
        foregroundSelector.draw(canvas);
    }
}
