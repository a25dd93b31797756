/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which can't be had: see charts/Chart.java. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public int labelCount = 6;

    public void setLabelCount(int count, boolean force) { labelCount = count; }
    public void setDrawZeroLine(boolean draw) { }
}
