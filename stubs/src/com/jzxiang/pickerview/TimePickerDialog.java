/*
 * Stand-in for com.jzxiang.pickerview.TimePickerDialog, which can't be had: a support DialogFragment
 * holding Android's DatePicker between the given bounds, starting at the given millis; 确定 calls
 * OnDateSetListener with the picked date (YEAR_MONTH: the first day of the month). The colour and
 * text-size setters are kept for the calls.
 */
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private Builder b;
    private DatePicker picker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The DatePicker keeps its day column even for Type.YEAR_MONTH, unlike the library, which
        // shows only year and month wheels. The picked day is replaced by 1 in setDate instead.
        picker = new DatePicker(getActivity());
        if (b.min > 0) picker.setMinDate(b.min);
        if (b.max > 0) picker.setMaxDate(b.max);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(b.current > 0 ? b.current : System.currentTimeMillis());
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return new AlertDialog.Builder(getActivity()).setTitle(b.title).setView(picker)
                .setNegativeButton(b.cancel, null)
                .setPositiveButton(b.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int w) {
                        setDate(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    }
                }).create();
    }

    /** Hands the picked date to the listener as epoch ms. */
    public void setDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(b.current > 0 ? b.current : System.currentTimeMillis());
        c.set(year, month, b.type == Type.YEAR_MONTH ? 1 : day);
        if (b.callBack != null) b.callBack.onDateSet(this, c.getTimeInMillis());
    }

    public static class Builder {
        private String cancel = "取消", sure = "确定", title;
        private long min, max, current;
        private Type type = Type.YEAR_MONTH_DAY;
        private OnDateSetListener callBack;

        public Builder setCancelStringId(String s) { cancel = s; return this; }
        public Builder setSureStringId(String s) { sure = s; return this; }
        public Builder setTitleStringId(String s) { title = s; return this; }
        /**
         * In this stub the unit labels and cycling are ignored. The library shows these labels
         * beside its wheels and, when cyclic, lets them wrap around.
         */
        public Builder setYearText(String s) { return this; }
        public Builder setMonthText(String s) { return this; }
        public Builder setDayText(String s) { return this; }
        public Builder setCyclic(boolean cyclic) { return this; }
        public Builder setMinMillseconds(long ms) { min = ms; return this; }
        public Builder setMaxMillseconds(long ms) { max = ms; return this; }
        public Builder setCurrentMillseconds(long ms) { current = ms; return this; }
        public Builder setThemeColor(int color) { return this; }
        public Builder setType(Type t) { type = t; return this; }
        public Builder setToolBarTextColor(int color) { return this; }
        public Builder setWheelItemTextNormalColor(int color) { return this; }
        public Builder setWheelItemTextSelectorColor(int color) { return this; }
        public Builder setWheelItemTextSize(int size) { return this; }
        public Builder setCallBack(OnDateSetListener l) { callBack = l; return this; }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.b = this;
            return dialog;
        }
    }
}
