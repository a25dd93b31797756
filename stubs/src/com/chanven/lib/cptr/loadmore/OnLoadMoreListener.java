/* Stand-in for com.chanven.lib.cptr (see PtrFrameLayout): asks for the next page. */
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
