/* Stand-in for com.chanven.lib.cptr (see PtrFrameLayout): decides and starts a refresh. */
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
