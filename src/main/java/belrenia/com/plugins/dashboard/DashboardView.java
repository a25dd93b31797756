/*
 * Gauge view that draws a 270-degree track and a filled arc in proportion to value divided by max,
 * with the title, value and unit stacked in the centre. Subclasses fix the title, unit and max,
 * and setCreditValue redraws. Every size is scaled from the shorter side of the view.
 */
package belrenia.com.plugins.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 仪表盘: 270 度刻度弧, 按 当前值/量程 画出进度, 中间显示名称、数值和单位
 */
public class DashboardView extends View {
    private String title, unit;
    private float max, creditValue;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Layout inflation calls a (Context, AttributeSet) constructor, which the subclasses supply.
     */
    public DashboardView(Context context, AttributeSet attrs, String title, String unit, float max) {
        super(context, attrs);
        this.title = title;
        this.unit = unit;
        this.max = max;
    }

    public void setCreditValue(float creditValue) {
        this.creditValue = creditValue;
        invalidate();
    }

    public float getCreditValue() {
        return creditValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a 600×400 view gives size 400 and a stroke of about 33 px.
        float size = Math.min(getWidth(), getHeight()), stroke = size / 12;
        RectF arc = new RectF(stroke, stroke, size - stroke, size - stroke);
        // Centres the square in the longer dimension; in the 600×400 example it shifts the square
        // 100 px to the right.
        arc.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#d5e8fa"));
        // The track starts at 135°, the lower left, and sweeps clockwise through 270° to the lower
        // right, leaving a gap at the bottom.
        canvas.drawArc(arc, 135, 270, false, paint);
        paint.setColor(Color.parseColor("#1e88e5"));
        // The fraction is clamped to 0..1. With max 50, a value of 25 sweeps 135°, 75 fills the
        // whole arc and -5 draws nothing.
        canvas.drawArc(arc, 135, 270 * Math.max(0, Math.min(1, creditValue / max)), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(size / 10);
        canvas.drawText(title, arc.centerX(), arc.centerY() - size / 8, paint);
        paint.setTextSize(size / 6);
        // Float text, so 12 is shown as "12.0".
        canvas.drawText(String.valueOf(creditValue), arc.centerX(), arc.centerY() + size / 16, paint);
        paint.setTextSize(size / 12);
        canvas.drawText(unit, arc.centerX(), arc.centerY() + size / 5, paint);
    }
}
