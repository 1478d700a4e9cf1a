/*
 * Stand-in for MPAndroidChart (a chart renderer, not served by any registry): a y axis.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
