/* Stand-in for com.jzxiang.pickerview (see TimePickerDialog): which fields are picked. */
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY, YEAR_MONTH
}
