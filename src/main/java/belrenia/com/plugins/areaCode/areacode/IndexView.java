/*
 * Vertical index strip. It splits its height evenly among the entries, draws each one centred
 * across the width, and maps the Y position of a touch to an entry that it reports to the
 * listener.
 */
package belrenia.com.plugins.areaCode.areacode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧字母索引, 触摸某字母时回调 onSelected
 */
public class IndexView extends View {
    private List<String> mIndexList = new ArrayList<>();
    private OnSelectedListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnSelectedListener {
        void onSelected(String index);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#0094e8"));
        mPaint.setTextSize(28);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexList(List<String> indexList) {
        // Kept by reference and must not be null, because onDraw and onTouchEvent call isEmpty on
        // it.
        mIndexList = indexList;
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndexList.isEmpty()) return;
        float itemHeight = getHeight() / (float) mIndexList.size();
        for (int i = 0; i < mIndexList.size(); i++) {
            // The baseline sits at 70% of each slot. For example, height 700 with 10 entries gives
            // 70 px slots, and entry 0 is drawn at y 49.
            canvas.drawText(mIndexList.get(i), getWidth() / 2f, itemHeight * (i + 0.7f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexList.isEmpty() || getHeight() == 0) return true;
        // For example, y 355 on a 700 px view with 10 entries gives 5.07, which becomes index 5.
        int i = (int) (event.getY() / getHeight() * mIndexList.size());
        // Clamps touches dragged above or below the view; y -10 maps to index 0.
        i = Math.max(0, Math.min(mIndexList.size() - 1, i));
        // Reported on every touch event, including each move, so the same letter can be sent many
        // times in a row.
        if (mListener != null) mListener.onSelected(mIndexList.get(i));
        // Returning true keeps the move events coming after the first down.
        return true;
    }
}
