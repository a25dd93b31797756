/*
 * True only when NetUtil reports network state 1.
 */
package belrenia.com.util.net;

import android.content.Context;

public class NetWorkUtils {
    public static boolean isWifiConnected(Context context) {
        return NetUtil.getNetWorkState(context) == 1;
    }
}
