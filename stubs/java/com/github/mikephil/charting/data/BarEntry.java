/*
 * Stand-in for MPAndroidChart (a chart renderer, not served by any registry): a bar, y long at x.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
