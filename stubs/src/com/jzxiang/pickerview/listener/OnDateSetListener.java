/* Stand-in for com.jzxiang.pickerview (see TimePickerDialog): the picked date in epoch ms. */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
