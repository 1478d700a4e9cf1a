package com.melnevel.connect.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel: a ring of hues around a disc that shows the colour picked. Touching the ring
 * picks the hue under the finger; tapping the disc reports its colour to the listener. The
 * picked colour is mCenterPaint's colour (red at first).
 */
public class ColorPickerView extends View {

    private static final int[] HUES = {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};
    private static final int DEFAULT_SIZE_DP = 200;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    private boolean trackingCenter;

    public ColorPickerView(Context context) {
        super(context);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRingPaint.setShader(new SweepGradient(0, 0, HUES, null));
        mRingPaint.setStyle(Paint.Style.STROKE);
        mCenterPaint.setStyle(Paint.Style.FILL);
        mCenterPaint.setColor(0xFFFF0000);
    }

    public void setListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int size = Math.min(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float centerRadius() {
        return radius() * 0.35f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = radius();
        float ringWidth = radius * 0.3f;
        mRingPaint.setStrokeWidth(ringWidth);
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.drawCircle(0, 0, radius - ringWidth / 2f, mRingPaint);
        canvas.drawCircle(0, 0, centerRadius(), mCenterPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - getWidth() / 2f;
        float y = event.getY() - getHeight() / 2f;
        boolean inCenter = Math.hypot(x, y) <= centerRadius();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                trackingCenter = inCenter;
                // fall through: a touch on the ring picks at once
            case MotionEvent.ACTION_MOVE:
                if (!trackingCenter) {
                    float unit = (float) (Math.atan2(y, x) / (2 * Math.PI));
                    if (unit < 0) unit += 1;
                    mCenterPaint.setColor(hueAt(unit));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (trackingCenter && inCenter) {
                    performClick();
                    if (listener != null) listener.colorChanged(mCenterPaint.getColor());
                }
                trackingCenter = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                trackingCenter = false;
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The ring's colour at a fraction (0..1) of the way round. */
    private static int hueAt(float unit) {
        float p = unit * (HUES.length - 1);
        int i = Math.min((int) p, HUES.length - 2);
        float t = p - i;
        int from = HUES[i], to = HUES[i + 1];
        int color = 0xFF000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (from >> shift) & 0xFF, b = (to >> shift) & 0xFF;
            color |= Math.round(a + (b - a) * t) << shift;
        }
        return color;
    }
}
