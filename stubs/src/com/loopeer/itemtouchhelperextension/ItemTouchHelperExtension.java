/*
 * Stand-in for com.loopeer.itemtouchhelperextension, which can't be had: written from the app's
 * calls. A sideways swipe of a row whose Callback gives swipe flags selects it
 * (onSelectedChanged ACTION_STATE_SWIPE) and moves it with the finger through the Callback's
 * onChildDraw. Released past half its action width, the row stays open with its Extension action
 * showing; otherwise it closes. An open row closes when its action is tapped or another row is
 * touched.
 */
package com.loopeer.itemtouchhelperextension;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ItemTouchHelperExtension implements RecyclerView.OnItemTouchListener {
    private final Callback callback;
    private final Canvas canvas = new Canvas();  // onChildDraw's; the app's Callback moves the row's views
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder touched, swiping, shown;  // row under the finger, row being swiped, row shown moved
    private float downX, downY, startDX, dX;

    public ItemTouchHelperExtension(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView view) {
        recyclerView = view;
        view.addOnItemTouchListener(this);
    }

    /** The app's callbacks allow no drag (no drag flags), so, as in ItemTouchHelper, nothing starts. */
    public void startDrag(RecyclerView.ViewHolder holder) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            View child = rv.findChildViewUnder(downX, downY);
            touched = child == null ? null : rv.getChildViewHolder(child);
            if (shown != null && shown != touched) {
                move(shown, 0);
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && touched != null
                && Math.abs(e.getX() - downX) > ViewConfiguration.get(rv.getContext()).getScaledTouchSlop()
                && Math.abs(e.getX() - downX) > Math.abs(e.getY() - downY)
                && (callback.getMovementFlags(rv, touched) >> 8 & 0xff) != 0) {  // its swipe flags
            swiping = touched;
            startDX = swiping == shown ? dX : 0;
            callback.onSelectedChanged(swiping, ItemTouchHelper.ACTION_STATE_SWIPE);
            return true;
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && shown != null && shown == touched) {
            move(shown, 0);  // its action was tapped
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            move(swiping, Math.min(0, startDX + e.getX() - downX));
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            float width = ((Extension) swiping).getActionWidth();
            RecyclerView.ViewHolder released = swiping;
            swiping = null;
            callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
            move(released, dX < -width / 2 ? -width : 0);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** Shows the row moved by dX; 0 closes it. */
    private void move(RecyclerView.ViewHolder holder, float dX) {
        this.dX = dX;
        callback.onChildDraw(canvas, recyclerView, holder, dX, 0, ItemTouchHelper.ACTION_STATE_SWIPE, swiping != null);
        shown = dX == 0 && swiping == null ? null : holder;
    }

    public abstract static class Callback extends ItemTouchHelper.Callback {
    }
}
