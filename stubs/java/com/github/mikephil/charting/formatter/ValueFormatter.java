/*
 * Stand-in for MPAndroidChart (a chart renderer, not served by any registry): turns a value into the text shown
 * for it.
 */
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
