/*
 * A ViewPager whose swiping can be switched off: while paging is disabled, both touch handlers
 * return false without calling the ViewPager code, so drags never move the page and touches are
 * not intercepted from child views. Page changes made from code do not check the flag.
 */
package lg.electronics.catalogue.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PagingViewPager extends ViewPager {

    public PagingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isPagingEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return  isPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isPagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean isPagingEnabled) {
        this.isPagingEnabled = isPagingEnabled;
    }

    public boolean isPagingEnabled() {
        return isPagingEnabled;
    }
}
