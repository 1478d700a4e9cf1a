/*
 * Stand-in for MPAndroidChart (a chart renderer, not served by any registry): the chart base, a plain View that keeps
 * the data and the settings it is given and draws nothing but its blank area.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private float highlightedX = Float.NaN;
    private int highlightedDataSet = -1;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    /** null removes the description */
    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** marks the entry at x of the data set at dataSetIndex as highlighted; a negative index clears it */
    public void highlightValue(float x, int dataSetIndex) {
        highlightedX = dataSetIndex < 0 ? Float.NaN : x;
        highlightedDataSet = dataSetIndex;
    }
}
