/*
 * Stand-in for com.loopeer.itemtouchhelperextension, which can't be had: the support library's
 * ItemTouchHelper, whose Callback (written by the app) draws a swiped row so that it reveals its
 * action view instead of leaving the list.
 */
package com.loopeer.itemtouchhelperextension;

import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchHelperExtension extends ItemTouchHelper {
    public ItemTouchHelperExtension(Callback callback) {
        super(callback);
    }

    public abstract static class Callback extends ItemTouchHelper.Callback {
    }
}
