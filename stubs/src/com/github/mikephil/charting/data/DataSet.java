/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which can't be had: see charts/Chart.java. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** Entries, their label and colours. */
public class DataSet<T extends Entry> {
    public final List<T> values;
    public final String label;
    public List<Integer> colors = new ArrayList<Integer>();
    public int valueTextColor = Color.BLACK;
    public float valueTextSize = 10f;
    public boolean drawValues = true;

    public DataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getValues() { return values; }

    public void setColors(int... colors) {
        this.colors = new ArrayList<Integer>();
        for (int c : colors) this.colors.add(c);
    }

    public void setColors(List<Integer> colors) { this.colors = colors; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setDrawValues(boolean draw) { drawValues = draw; }

    public int getColor(int i) { return colors.get(i % colors.size()); }
}
