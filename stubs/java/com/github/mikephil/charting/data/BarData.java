/*
 * Stand-in for MPAndroidChart (a chart renderer, not served by any registry): bar series, their bar width and
 * grouping.
 */
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    /** the width one group of bars (one bar of every set) takes on the x axis */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return dataSets.size() * (barWidth + barSpace) + groupSpace;
    }

    /**
     * Puts the i-th bar of every set side by side in group i, which fills
     * [fromX + i * groupWidth, fromX + (i + 1) * groupWidth]: a bar's x becomes its centre.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        for (int set = 0; set < dataSets.size(); set++) {
            java.util.List<BarEntry> entries = dataSets.get(set).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                float start = fromX + i * groupWidth + groupSpace / 2f;
                entries.get(i).setX(start + set * (barWidth + barSpace) + barSpace / 2f + barWidth / 2f);
            }
        }
    }
}
