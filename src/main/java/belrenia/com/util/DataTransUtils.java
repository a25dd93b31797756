/*
 * Formats a millisecond timestamp as a calendar day in the device's default time zone, and hands
 * JSON list parsing on to CommonUtil.
 */
package belrenia.com.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DataTransUtils {
    /** 毫秒转为 yyyy-MM-dd */
    public static String getDateToString(long milSecond) {
        // A new formatter is built on each call, and the result depends on the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(milSecond));
    }

    public static <T> List<T> getListByArray(Class<T> clazz, String jsonArray) {
        return CommonUtil.getListByArray(clazz, jsonArray);
    }
}
