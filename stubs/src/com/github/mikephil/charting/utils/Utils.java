/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which can't be had: see charts/Chart.java. */
package com.github.mikephil.charting.utils;

import java.math.BigDecimal;

public class Utils {
    /** The number rounded to digitCount decimals, with thousands separated by commas if asked. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        BigDecimal value = new BigDecimal(Float.toString(number)).setScale(digitCount, BigDecimal.ROUND_HALF_UP);
        return String.format(separateThousands ? "%,." + digitCount + "f" : "%." + digitCount + "f", value);
    }
}
