/*
 * Stand-in for MPAndroidChart (a chart renderer, not served by any registry): an axis with its range, labels and
 * grid settings.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private ValueFormatter valueFormatter;
    private float axisMinimum = Float.NaN;
    private float axisMaximum = Float.NaN;
    private boolean drawGridLines = true;

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }
}
