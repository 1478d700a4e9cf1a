package com.melnevel.connect.engagement;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, so a horizontal list inside a page can scroll
 * without the pager taking the drag. Tabs still move it through setCurrentItem.
 */
public class CustoScrollViewpager extends ViewPager {
    private boolean enableSwipe = true;

    public CustoScrollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true lets the user swipe between pages, false leaves every touch to the page's children.
     */
    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enableSwipe && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return enableSwipe && super.onTouchEvent(event);
    }
}
