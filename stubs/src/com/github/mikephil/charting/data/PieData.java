/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which can't be had: see charts/Chart.java. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {
    final PieDataSet dataSet;
    PercentFormatter formatter;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() { return dataSet; }
    public void setDrawValues(boolean draw) { dataSet.setDrawValues(draw); }
    public void setValueTextSize(float size) { dataSet.setValueTextSize(size); }
    public void setValueTextColor(int color) { dataSet.setValueTextColor(color); }
    public void setValueFormatter(PercentFormatter formatter) { this.formatter = formatter; }

    /** The text drawn for one slice: its value, or its percentage through the formatter. */
    public String format(float value, float total, boolean percent) {
        float shown = percent && total > 0 ? value / total * 100f : value;
        // With no formatter the float is shown whole through String.valueOf; MPAndroidChart's
        // default formatter rounds it.
        return formatter != null ? formatter.getFormattedValue(shown) : String.valueOf(shown);
    }

    public int getColor(int i) { return dataSet.getColor(i); }
    public int getValueTextColor() { return dataSet.valueTextColor; }
    public float getValueTextSize() { return dataSet.valueTextSize; }
    public boolean isDrawValues() { return dataSet.drawValues; }
}
