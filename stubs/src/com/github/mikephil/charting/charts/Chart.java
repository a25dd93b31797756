/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which can't be had: written from the
 * app's calls. The charts keep the data, axes, legend, description and marker set on them and
 * draw them plainly (LineChart: lines with points and axis labels; PieChart: slices with labels);
 * with no data they draw the no-data text. A tap highlights the nearest entry and shows the marker.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public abstract class Chart<T> extends View {
    protected T data;
    protected String noDataText = "No chart data available.";
    protected Description description = new Description();
    protected Legend legend = new Legend();
    protected MarkerView marker;
    protected Entry highlighted;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(28f);
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public T getData() { return data; }
    public void setNoDataText(String text) { noDataText = text; }
    public void setDescription(Description description) { this.description = description; }
    public Legend getLegend() { return legend; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public void animateX(int durationMillis, Easing.EasingOption option) { invalidate(); }
    public void animateY(int durationMillis, Easing.EasingOption option) { invalidate(); }
    public void setExtraOffsets(float left, float top, float right, float bottom) { }
    public void setDragDecelerationFrictionCoef(float coef) { }
    public void setHighlightPerTapEnabled(boolean enabled) { }

    /** The entry nearest to a tap at (x, y), or null. */
    protected abstract Entry entryAt(float x, float y);

    /** Where the highlighted entry is drawn. */
    protected abstract float[] position(Entry e);

    protected abstract void drawData(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data != null && event.getAction() == MotionEvent.ACTION_UP) {
            highlighted = entryAt(event.getX(), event.getY());
            if (highlighted != null && marker != null) {
                marker.refreshContent(highlighted, new Highlight(highlighted.getX(), highlighted.getY()));
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawData(canvas);
        if (description.enabled && description.text.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.text, getWidth() - 8, getHeight() - 8, paint);
        }
        if (highlighted != null && marker != null) {
            float[] p = position(highlighted);
            MPPointF offset = marker.getOffset();
            canvas.save();
            canvas.translate(p[0] + offset.x, p[1] + offset.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }
}
