/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which can't be had: see Chart.java. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends Chart<LineData> {
    private static final float PAD = 60f;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    /** min x, max x, min y, max y of the entries. */
    private float[] bounds() {
        float[] b = {Float.MAX_VALUE, -Float.MAX_VALUE, 0, -Float.MAX_VALUE};
        for (Entry e : data.getDataSet().values) {
            b[0] = Math.min(b[0], e.getX());
            b[1] = Math.max(b[1], e.getX());
            b[2] = Math.min(b[2], e.getY());
            b[3] = Math.max(b[3], e.getY());
        }
        if (b[1] <= b[0]) b[1] = b[0] + 1;
        if (b[3] <= b[2]) b[3] = b[2] + 1;
        return b;
    }

    @Override
    protected float[] position(Entry e) {
        float[] b = bounds();
        float x = PAD + (e.getX() - b[0]) / (b[1] - b[0]) * (getWidth() - 2 * PAD);
        float y = getHeight() - PAD - (e.getY() - b[2]) / (b[3] - b[2]) * (getHeight() - 2 * PAD);
        return new float[]{x, y};
    }

    @Override
    protected Entry entryAt(float x, float y) {
        Entry nearest = null;
        float best = Float.MAX_VALUE;
        for (Entry e : data.getDataSet().values) {
            float d = Math.abs(position(e)[0] - x);
            if (d < best) {
                best = d;
                nearest = e;
            }
        }
        return nearest;
    }

    @Override
    protected void drawData(Canvas canvas) {
        LineDataSet set = data.getDataSet();
        float[] b = bounds();
        paint.setTextAlign(Paint.Align.RIGHT);
        // Only the left axis is drawn, and its grid lines are drawn whatever drawGridLines says.
        // MPAndroidChart also draws the right axis by default and honours setDrawGridLines(false).
        if (axisLeft.enabled) {
            paint.setTextSize(axisLeft.textSize * 2);
            for (int i = 0; i < axisLeft.labelCount; i++) {
                float value = b[2] + (b[3] - b[2]) * i / Math.max(1, axisLeft.labelCount - 1);
                float y = getHeight() - PAD - (getHeight() - 2 * PAD) * i / Math.max(1, axisLeft.labelCount - 1);
                paint.setColor(axisLeft.gridColor);
                canvas.drawLine(PAD, y, getWidth() - PAD, y, paint);
                paint.setColor(axisLeft.textColor);
                canvas.drawText(String.valueOf(Math.round(value)), PAD - 4, y, paint);
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
        // MPAndroidChart converts sizes given in dp by the screen density; here they are simply
        // doubled.
        paint.setTextSize(xAxis.textSize * 2);
        float[] last = null;
        for (int i = 0; i < set.values.size(); i++) {
            Entry e = set.values.get(i);
            float[] p = position(e);
            paint.setColor(set.getColor(i));
            paint.setStrokeWidth(set.lineWidth * 2);
            if (last != null) canvas.drawLine(last[0], last[1], p[0], p[1], paint);
            paint.setColor(set.circleColors.isEmpty() ? set.getColor(i) : set.circleColors.get(i % set.circleColors.size()));
            // The dot radius comes from lineWidth, not circleRadius, and circleHoleColor is never
            // used. MPAndroidChart sizes the circles by circleRadius and draws the hole.
            canvas.drawCircle(p[0], p[1], set.lineWidth * 2 + 4, paint);
            if (xAxis.enabled) {
                paint.setColor(xAxis.textColor);
                canvas.drawText(String.valueOf(Math.round(e.getX())), p[0],
                        xAxis.position == XAxis.XAxisPosition.BOTTOM ? getHeight() - PAD / 3 : PAD / 2, paint);
            }
            if (set.drawValues) {
                paint.setColor(set.valueTextColor);
                canvas.drawText(String.valueOf(e.getY()), p[0], p[1] - 12, paint);
            }
            last = p;
        }
    }
}
