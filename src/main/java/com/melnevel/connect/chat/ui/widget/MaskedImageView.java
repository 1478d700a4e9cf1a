package com.melnevel.connect.chat.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture shows only where a mask drawable is opaque (a chat attachment takes
 * the shape of its message bubble). Without a mask it draws as a plain ImageView.
 */
public class MaskedImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable maskDrawable;
    private Bitmap maskBitmap;

    public MaskedImageView(Context context) {
        this(context, null);
    }

    public MaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMaskResourceId(@DrawableRes int maskResourceId) {
        maskDrawable = maskResourceId != 0 ? ContextCompat.getDrawable(getContext(), maskResourceId) : null;
        maskBitmap = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maskBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (maskDrawable == null || width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        if (maskBitmap == null) {
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            maskDrawable.setBounds(0, 0, width, height);
            maskDrawable.draw(new Canvas(maskBitmap));
        }
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
