/*
 * Stand-in for MPAndroidChart (a chart renderer, not served by any registry): a bar chart whose bars run
 * horizontally; here it differs from BarChart in name only, as nothing is drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
