/* Stand-in for com.just.library (see AgentWeb): logging. */
package com.just.library;

import android.util.Log;

public class LogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
