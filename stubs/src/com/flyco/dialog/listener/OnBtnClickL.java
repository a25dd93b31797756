/* Stand-in for com.flyco.dialog: a NormalDialog button press. */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
