/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which can't be had: see charts/Chart.java. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Whether and where the data set labels are drawn. */
public class Legend {
    public enum LegendForm { NONE, SQUARE, CIRCLE, LINE }
    public enum LegendPosition { RIGHT_OF_CHART, BELOW_CHART_LEFT }

    public boolean enabled = true;
    public LegendForm form = LegendForm.SQUARE;
    public LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    public int textColor = Color.BLACK;

    public void setForm(LegendForm form) { this.form = form; }
    public void setTextColor(int color) { textColor = color; }
    public void setPosition(LegendPosition position) { this.position = position; }
    public void setXEntrySpace(float space) { }
    public void setYEntrySpace(float space) { }
    public void setYOffset(float offset) { }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
