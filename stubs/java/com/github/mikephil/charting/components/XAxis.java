/*
 * Stand-in for MPAndroidChart (a chart renderer, not served by any registry): the x axis.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private XAxisPosition position = XAxisPosition.TOP;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean centerAxisLabels;
    private int labelCount = 6;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    /**
     * No clamping here, unlike MPAndroidChart, which keeps the label count between 2 and 25.
     */
    public void setLabelCount(int count) {
        labelCount = count;
    }
}
