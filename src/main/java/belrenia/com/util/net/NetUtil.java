/*
 * Reports network reachability as an int: -1 for none, 0 for mobile, 1 for Wi-Fi or a reachable
 * host. One method reads the system's active network type. Two others run the ping command and
 * block until it exits. The no-argument getNetWorkState starts a background thread that probes a
 * fixed host through DataUtil.testNet and stores its 1 or -1 in a shared field.
 */
package belrenia.com.util.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

public class NetUtil {
    private static final int NETWORK_NONE = -1;//没有网络连接
    private static final int NETWORK_MOBILE = 0;//移动网络
    private static final int NETWORK_WIFI = 1;//无线网络
    /**
     * Written by the probe thread and read by getNetWorkState(); testNet's results of 1 and -1
     * line up with NETWORK_WIFI and NETWORK_NONE.
     */
    private static int netStatus = NETWORK_NONE;

    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE;
            }
        } else {
            return NETWORK_NONE;
        }

        // A connected network of another type, such as Ethernet, falls through to here and counts
        // as none.
        return NETWORK_NONE;

    }

    public static boolean isNetworkAvailable(Activity activity) {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("ping -c 3 www.baidu.com");
            int exitValue = ipProcess.waitFor();
            Log.i("Avalible", "Process:" + exitValue);
            // Exit code 0 means ping got a reply; any other exit code, or any exception while
            // starting or waiting, gives false.
            return exitValue == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            // prepare gives this worker thread a Looper before the probe's handler is created.
            // It is quit before loop(), so loop() returns and the thread ends.
            Looper.prepare();
            netStatus = DataUtil.testNet("http://www.baidu.com");
            Looper.myLooper().quit();
            Looper.loop();
        }
    };

    public static int getNetWorkState() {
        new Thread(networkTask).start();
        // Returns at once without waiting for the new thread. The value is the one stored by an
        // earlier probe, or -1 if no probe has finished yet.
        return netStatus;
    }

    public final static int getNetWorkState2(Context context) {
        String result = null;
        int sta = NETWORK_NONE;
        try {
            Process p = Runtime.getRuntime().exec(
                    "ping -c 3 -w 100" + " " + "www.baidu.com");

            int status = p.waitFor();
            // Exit code 0 gives 1, the same value as NETWORK_WIFI; any other exit code or an
            // exception leaves -1.
            if (status == 0) {
                result = "success";
                sta = 1;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            Log.d("----result---", "result = " + result);
        }
        return sta;
    }

}
