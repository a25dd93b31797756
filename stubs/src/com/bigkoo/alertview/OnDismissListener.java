/* Stand-in for com.bigkoo.alertview: called when the AlertView closes. */
package com.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
