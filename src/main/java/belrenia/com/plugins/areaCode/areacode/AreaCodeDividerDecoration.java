/*
 * Draws a 1-pixel line under every visible row. The line is inset by the list's own padding plus
 * the extra left and right margins given to the constructor.
 */
package belrenia.com.plugins.areaCode.areacode;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 行间分割线, 左右留出 paddingLeft / paddingRight
 */
public class AreaCodeDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int paddingLeft, paddingRight;

    public AreaCodeDividerDecoration(Drawable divider, int paddingLeft, int paddingRight) {
        this.mDivider = divider;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves 1 px below each row, so the line drawn in onDraw sits in that gap instead of
        // over the next row.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + paddingLeft;
        // For example, width 1080, list padding 0 and paddingRight 20 give a right edge of 1060.
        int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            // The line starts at the row's layout bottom, which ignores any translation applied to
            // the row.
            mDivider.setBounds(left, top, right, top + 1);
            mDivider.draw(c);
        }
    }
}
