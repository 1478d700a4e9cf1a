/*
 * Stand-in for MPAndroidChart (a chart renderer, not served by any registry): a slice of the given value, with
 * data of the caller's attached.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private final Object data;

    public PieEntry(float value, Object data) {
        super(0f, value);
        this.data = data;
    }
}
