/*
 * Swipe rules for a list driven by ItemTouchHelperExtension. Only holders that implement Extension
 * can swipe, and only toward the start. Drag reordering is off, and the swipe threshold is never
 * reached. onChildDraw slides only the row's content view, by at most the holder's action width,
 * to uncover the actions underneath. When a swipe begins, the row's adapter position goes to
 * onSwipeOpen, which subclasses redirect to a different adapter.
 */
package belrenia.com.plugins.touchhelper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.loopeer.itemtouchhelperextension.Extension;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;

import belrenia.com.adapter.DailyChartRecyclerAdapter;
import belrenia.com.hnengapp.R;

/**
 * 生产日报列表的左滑: 带 Extension 的行可左滑, 行内容 (view_list_main_content) 最多移开操作区的宽度;
 * 滑开的行交给适配器, 其删除按钮删的就是这一行
 */
public class ItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {
    private DailyChartRecyclerAdapter adapter;

    public ItemTouchHelperCallback(DailyChartRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Leaves adapter null. It is meant for subclasses that override onSwipeOpen and never touch
     * this field.
     */
    protected ItemTouchHelperCallback() {
    }

    /** 滑开了第 position 行 */
    protected void onSwipeOpen(int position) {
        adapter.setPositionSet(position);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Fires when the swipe starts, not when the row is fully open. The position can be -1 if
        // the holder is no longer bound to an item.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            onSwipeOpen(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Holders that do not implement Extension get no swipe flag and cannot be swiped.
        return makeMovementFlags(0, viewHolder instanceof Extension ? ItemTouchHelper.START : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Drag flags are 0 as well, so rows are never moved.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return Float.MAX_VALUE;  // 只露出操作区, 行不会被滑走
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View content = viewHolder.itemView.findViewById(R.id.view_list_main_content);
        if (content != null && viewHolder instanceof Extension) {
            // dX is negative when swiping left and is capped at the action width. For example,
            // action width 200 and dX -350 give -200. super is not called, so the row itself stays
            // put and only the content slides.
            content.setTranslationX(Math.max(dX, -((Extension) viewHolder).getActionWidth()));
        }
    }
}
