/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which can't be had: see Chart.java. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean usePercentValues, drawHole = true, drawCenterText = true;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK, holeColor = Color.WHITE;
    private float holeRadius = 50f, rotationAngle = 270f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean use) { usePercentValues = use; }
    public void setCenterTextColor(int color) { centerTextColor = color; }
    public void setCenterText(CharSequence text) { centerText = text; }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setHoleColor(int color) { holeColor = color; }
    /**
     * The transparent-circle setters are ignored here; MPAndroidChart draws a translucent ring
     * around the hole by default.
     */
    public void setTransparentCircleColor(int color) { }
    public void setTransparentCircleAlpha(int alpha) { }
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setTransparentCircleRadius(float percent) { }
    public void setDrawCenterText(boolean draw) { drawCenterText = draw; }
    public void setRotationAngle(float angle) { rotationAngle = angle; }
    /**
     * The rotation setting is ignored and the pie cannot be turned by dragging, which
     * MPAndroidChart allows by default.
     */
    public void setRotationEnabled(boolean enabled) { }

    private float total() {
        float total = 0;
        for (PieEntry e : data.getDataSet().values) total += e.getY();
        return total;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - 20;
    }

    @Override
    protected float[] position(Entry e) {
        float start = rotationAngle, total = total();
        for (PieEntry p : data.getDataSet().values) {
            float sweep = total > 0 ? p.getY() / total * 360f : 0;
            if (p == e) {
                double a = Math.toRadians(start + sweep / 2);
                return new float[]{getWidth() / 2f + (float) Math.cos(a) * radius() * 0.75f,
                        getHeight() / 2f + (float) Math.sin(a) * radius() * 0.75f};
            }
            start += sweep;
        }
        return new float[]{getWidth() / 2f, getHeight() / 2f};
    }

    @Override
    protected Entry entryAt(float x, float y) {
        // Only the angle of the tap is checked, so a tap outside the pie still picks a slice;
        // MPAndroidChart highlights nothing there.
        double angle = (Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f)) - rotationAngle + 720) % 360;
        float start = 0, total = total();
        for (PieEntry p : data.getDataSet().values) {
            start += total > 0 ? p.getY() / total * 360f : 0;
            if (angle < start) return p;
        }
        return null;
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<PieEntry> values = data.getDataSet().values;
        float total = total(), r = radius(), cx = getWidth() / 2f, cy = getHeight() / 2f, start = rotationAngle;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < values.size(); i++) {
            float sweep = total > 0 ? values.get(i).getY() / total * 360f : 0;
            paint.setColor(data.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        }
        for (PieEntry e : values) {
            float[] p = position(e);
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(data.getValueTextSize() * 2);
            canvas.drawText(e.getLabel() == null ? "" : e.getLabel(), p[0], p[1], paint);
            if (data.isDrawValues()) {
                canvas.drawText(data.format(e.getY(), total, usePercentValues), p[0], p[1] + paint.getTextSize(), paint);
            }
        }
        if (drawCenterText) {
            paint.setColor(centerTextColor);
            canvas.drawText(centerText.toString(), cx, cy, paint);
        }
    }
}
