/*
 * Formats the current time, or a Unix time given in seconds, in the device's default time zone,
 * building a new SimpleDateFormat on each call.
 */
package belrenia.com.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getStringTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** 秒转为 yyyy-MM-dd HH:mm:ss */
    public static String long2String(long seconds) {
        // Seconds times 1000 gives the milliseconds Date expects, so 0 is the epoch.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    /** 秒转为 yyyy-MM-dd HH:mm */
    public static String long2String2(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }
}
