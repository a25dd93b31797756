/*
 * Draws letter-group headers above rows whose tagged AreaCode is marked top. getItemOffsets
 * reserves groupHeight of space above such rows, and onDraw fills that space with the background
 * colour and the group name. Both methods read the row's tag, so headers only appear once the
 * adapter has bound the row.
 */
package belrenia.com.plugins.areaCode.areacode;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 字母组标题: 每组第一行 (AreaCode.isTop) 上方画出组名
 */
public class AreaCodeGroupDecoration extends RecyclerView.ItemDecoration {
    private int groupHeight, bgColor;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bgPaint = new Paint();

    public AreaCodeGroupDecoration(int groupHeight, int bgColor, int textSize, int textColor) {
        this.groupHeight = groupHeight;
        this.bgColor = bgColor;
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        bgPaint.setColor(bgColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        AreaCode code = (AreaCode) view.getTag();
        // A row with no tag yet, or one that is not the first of its group, gets no extra space.
        outRect.set(0, code != null && code.isTop() ? groupHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            AreaCode code = (AreaCode) child.getTag();
            if (code != null && code.isTop()) {
                // The header fills the reserved gap, from the row's top minus groupHeight up to
                // the row's top.
                int bottom = child.getTop();
                c.drawRect(parent.getPaddingLeft(), bottom - groupHeight, parent.getWidth() - parent.getPaddingRight(), bottom, bgPaint);
                // The text baseline sits a third of the header height above the row; for example,
                // groupHeight 60 puts it 20 px above. The text starts 24 px in from the left
                // padding.
                c.drawText(code.getGroupName(), parent.getPaddingLeft() + 24, bottom - groupHeight / 3f, textPaint);
            }
        }
    }
}
