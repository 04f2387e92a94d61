// Small working replacement for the CirclePageIndicator of the ViewPagerIndicator library: the
// served releases lack setCountOverride. It draws one dot per page, the current page's filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View {

    private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int countOverride = -1;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colours are fixed here, while the library reads radius, colours and stroke from the
        // styled attributes in attrs.
        paintPage.setColor(0x88FFFFFF);
        paintFill.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        // There is no adapter check here, unlike the library, which throws IllegalStateException
        // when the pager has no adapter.
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    /**
     * Shows this many dots whatever the adapter's count, for a pager that repeats its pages.
     */
    public void setCountOverride(int count) {
        countOverride = count;
        invalidate();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        invalidate();
    }

    /**
     * The number of dots, and the index of the filled one, wrapped onto that number.
     */
    int getCount() {
        if (countOverride >= 0) return countOverride;
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    int getCurrentDot() {
        int count = getCount();
        return count > 0 && viewPager != null ? viewPager.getCurrentItem() % count : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float radius = getHeight() / 6f;
        float step = radius * 3;
        float left = (getWidth() - step * (count - 1)) / 2f;
        int current = getCurrentDot();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, getHeight() / 2f, radius, i == current ? paintFill : paintPage);
        }
    }
}
