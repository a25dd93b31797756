/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which can't be had: see charts/Chart.java. */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public float lineWidth = 1f, circleRadius = 4f;
    public List<Integer> circleColors = new ArrayList<Integer>();
    public int circleHoleColor = Color.WHITE;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setLineWidth(float width) { lineWidth = width; }
    /**
     * Dashes, highlight colour and fill are ignored here; MPAndroidChart draws dashed lines, and
     * with setDrawFilled(true) it draws the fill drawable.
     */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) { }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public void setCircleHoleColor(int color) { circleHoleColor = color; }
    public void setHighLightColor(int color) { }
    public void setHighlightEnabled(boolean enabled) { }
    public void setFillDrawable(Drawable drawable) { }
    public void setDrawFilled(boolean filled) { }

    public void setCircleColors(int... colors) {
        circleColors = new ArrayList<Integer>();
        for (int c : colors) circleColors.add(c);
    }
}
