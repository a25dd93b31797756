/*
 * Counts any NetUtil state of zero or more as an available network.
 */
package belrenia.com.util.net;

import android.content.Context;

public class InternetUtil {
    /** 是否有可用网络 (读设备的连接状态, 不阻塞) */
    public static boolean isNetworkAvailable(Context context) {
        return NetUtil.getNetWorkState(context) >= 0;
    }
}
