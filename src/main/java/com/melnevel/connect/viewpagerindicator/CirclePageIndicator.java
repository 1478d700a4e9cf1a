/*
 * Draws a centred row of dots, one per page of the attached ViewPager's adapter, and fills the dot
 * of the selected page. setViewPager registers this view as the pager's page listener and reads
 * the current item. After that, onPageSelected updates currentPage and redraws, and every page
 * event is also forwarded to the listener from setOnPageChangeListener. Size and dot positions
 * come from the page count and the radius and gap fixed in the constructor.
 */
package com.melnevel.connect.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, in a centred row; the current page's dot is filled. The
 * indicator follows the pager itself and passes the page events on to the listener set with
 * setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final float RADIUS_DP = 4f;
    private static final float GAP_DP = 8f;

    private final Paint pageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pageStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * With density 2, radius becomes 8 px, gap becomes 16 px and the outline is 2 px (one dp)
     * wide.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = RADIUS_DP * density;
        gap = GAP_DP * density;
        pageFill.setStyle(Paint.Style.FILL);
        pageFill.setColor(0xFFDDDDDD);
        pageStroke.setStyle(Paint.Style.STROKE);
        pageStroke.setStrokeWidth(density);
        pageStroke.setColor(0xFF777777);
        currentFill.setStyle(Paint.Style.FILL);
        currentFill.setColor(0xFF1565C0);
    }

    /**
     * Setting the same pager again returns at once. Otherwise the old pager stops notifying this
     * view before the new one is attached, and requestLayout runs because the width depends on the
     * page count.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) return;
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns 0 with no pager or no adapter, so onMeasure sizes only the padding plus 2 px and
     * onDraw draws nothing.
     */
    private int pageCount() {
        if (viewPager == null) return 0;
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // With 3 pages, radius 8, gap 16 and no padding: 3*2*8 + 2*16 + 2 = 82 px wide and 2*8 + 2
        // = 18 px high; resolveSize then fits these to the parent's limits.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap + 2);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) return;
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        // The row is centred inside the padding. A 100 px wide view with an 80 px row starts at
        // 10, so three dots of radius 8 and gap 16 have centres at 18, 50 and 82.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + radius + i * (2 * radius + gap);
            canvas.drawCircle(cx, cy, radius, i == currentPage ? currentFill : pageFill);
            canvas.drawCircle(cx, cy, radius, pageStroke);
        }
    }

    /**
     * Scrolling does not move the filled dot; only onPageSelected changes it.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
