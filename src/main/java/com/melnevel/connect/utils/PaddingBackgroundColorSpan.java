/*
 * Line background span that paints a colored rectangle behind each line's text only, with the
 * given padding around it.
 */
package com.melnevel.connect.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.LineBackgroundSpan;

public class PaddingBackgroundColorSpan implements LineBackgroundSpan {

	private int mPadding;
	private int mBackgroundColor;
    private Rect mBgRect;

	public PaddingBackgroundColorSpan (int color, int padding) {
		mBackgroundColor 	= color;
		mPadding 			= padding;
		mBgRect = new Rect();
	}

	@Override
	public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom,
			CharSequence text, int start, int end, int lnum) {

		//Measure the text width and not the whole line width
		final int textRight = left + Math.round(p.measureText(text, start, end));
        final int paintColor = p.getColor();

		int verticalPadding = 0;
		if(lnum == 0) {
			verticalPadding = mPadding / 2;
		} else {
			verticalPadding = -mPadding / 2;
		}

		//Draw this line background
		mBgRect.set(left - mPadding , top - verticalPadding,  textRight + mPadding, bottom + mPadding / 2);
        p.setColor(mBackgroundColor);

        c.drawRect(mBgRect, p);
        // The Paint is shared with the text drawing, so its original color has to be restored.
        p.setColor(paintColor);
	}

}
