/*
 * Stand-in for MPAndroidChart (a chart renderer, not served by any registry): shows large numbers short, with a
 * k, m, b or t suffix (1500 -> "1.5k").
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class LargeValueFormatter implements ValueFormatter {

    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};
    private final DecimalFormat format = new DecimalFormat("###.#");

    @Override
    public String getFormattedValue(float value) {
        double shown = value;
        int suffix = 0;
        while (Math.abs(shown) >= 1000 && suffix < SUFFIXES.length - 1) {
            shown /= 1000;
            suffix++;
        }
        return format.format(shown) + SUFFIXES[suffix];
    }
}
