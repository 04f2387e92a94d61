/*
 * Both constructors swap ViewPager's scroller, through reflection, for one with decelerating
 * easing whose startScroll ignores the requested duration. Every page change therefore takes
 * SCROLL_DURATION, whatever distance or fling speed ViewPager asked for.
 */
package lg.electronics.catalogue.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

import lg.electronics.catalogue.utils.L;

/**
 * ViewPager whose page changes scroll slower, over SCROLL_DURATION ms. ViewPager keeps its
 * scroller in a private field, so a slower one is put there.
 */
public class SlowerViewPager extends ViewPager {

    /**
     * Milliseconds per page change.
     */
    private static final int SCROLL_DURATION = 1000;

    public SlowerViewPager(Context context) {
        super(context);
        init(context);
    }

    public SlowerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
                }
            });
        } catch (Exception e) {
            // If the field cannot be found or set, the error is logged and the pager keeps its
            // normal scroll speed.
            L.e(e);
        }
    }
}
