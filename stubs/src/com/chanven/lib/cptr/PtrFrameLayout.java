/*
 * Stand-in for com.chanven.lib.cptr (pull to refresh, load more), which can't be had: written from
 * the app's calls. A frame around one list: autoRefresh or a downward pull at the list's top calls
 * the handler's onRefreshBegin (see dispatchTouchEvent); while load-more is enabled, stopping at
 * the list's end calls OnLoadMoreListener.loadMore. refreshComplete and loadMoreComplete end
 * those states.
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

public class PtrFrameLayout extends FrameLayout {
    private PtrHandler handler;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable, pullToRefresh = true, refreshing, loadingMore, atTop;
    private float downY;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildAt(0);
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int state) {
                    if (state == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        startLoadMore();
                    }
                }

                public void onScroll(AbsListView view, int first, int visible, int total) {
                }
            });
        } else if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int state) {
                    if (state == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    private void startLoadMore() {
        if (loadMoreEnable && !loadingMore && !refreshing && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.loadMore();
        }
    }

    /**
     * Watches every touch before the list gets it: a pull that starts with the list at its top and
     * goes down by more than the touch slop refreshes while pulling, or on release when
     * setPullToRefresh(false) was called.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean pulledFar = atTop && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            atTop = handler != null && handler.checkCanDoRefresh(this, getChildAt(0), null);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullToRefresh && pulledFar
                || ev.getActionMasked() == MotionEvent.ACTION_UP && !pullToRefresh && pulledFar) {
            atTop = false;  // once a gesture
            autoRefresh(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void autoRefresh(boolean atOnce) {
        if (handler != null && !refreshing) {
            refreshing = true;
            handler.onRefreshBegin(this);
        }
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        loadMoreEnable = hasMore && loadMoreEnable;
    }
}
