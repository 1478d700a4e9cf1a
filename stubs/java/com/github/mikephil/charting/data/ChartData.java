/*
 * Stand-in for MPAndroidChart (a chart renderer, not served by any registry): the data sets a chart shows, with the
 * settings for their value labels.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends DataSet<?>> {

    protected final List<T> dataSets;
    private ValueFormatter valueFormatter;
    private boolean highlightEnabled = true;
    private boolean drawValues = true;

    @SafeVarargs
    public ChartData(T... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
