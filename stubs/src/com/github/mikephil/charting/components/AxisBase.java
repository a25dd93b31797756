/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which can't be had: see charts/Chart.java. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** An axis' colours, text size and grid. */
public class AxisBase {
    public boolean enabled = true, drawGridLines = true;
    public int textColor = Color.BLACK, gridColor = Color.LTGRAY;
    public float textSize = 10f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setTextColor(int color) { textColor = color; }
    public void setTextSize(float size) { textSize = size; }
    public void setGridColor(int color) { gridColor = color; }
    public void setDrawGridLines(boolean draw) { drawGridLines = draw; }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { }
}
