/*
 * Stand-in for MPAndroidChart (a chart renderer, not served by any registry): a labelled list of entries with its
 * colours.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet<E extends Entry> {

    private final List<E> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>(Collections.singletonList(0xFF8CEAFF));
    private float valueTextSize = 17f;

    public DataSet(List<E> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<E>();
        this.label = label;
    }

    public List<E> getEntries() {
        return entries;
    }

    public void setColor(int color) {
        colors = new ArrayList<>(Collections.singletonList(color));
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    /** the index of the first entry at x, or -1 */
    public int getIndexInEntries(int x) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getX() == x) {
                return i;
            }
        }
        return -1;
    }
}
