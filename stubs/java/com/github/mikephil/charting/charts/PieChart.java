/*
 * Stand-in for MPAndroidChart (a chart renderer, not served by any registry): a pie chart that keeps its data
 * and settings.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {

    private boolean rotationEnabled = true;
    private boolean drawCenterText = true;
    private boolean drawEntryLabels = true;
    private float holeRadius = 50f;
    private int transparentCircleAlpha = 100;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    /** in percent of the chart's radius */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }
}
