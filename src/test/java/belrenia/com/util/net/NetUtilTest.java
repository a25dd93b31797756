package belrenia.com.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

    private void network(int type, boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    @Test
    public void networkStateIsWifiMobileOrNone() {
        Context context = RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_WIFI, true);
        assertEquals(1, NetUtil.getNetWorkState(context));
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(0, NetUtil.getNetWorkState(context));
        network(ConnectivityManager.TYPE_ETHERNET, true);
        assertEquals(-1, NetUtil.getNetWorkState(context));
        network(ConnectivityManager.TYPE_WIFI, false);
        assertEquals(-1, NetUtil.getNetWorkState(context));
    }

    @Test
    public void postAnswersCodeMinusOneWhenNothingListens() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        JSONObject answer = DataUtil.post("http://127.0.0.1:" + port + "/login", new RequestParams("account", "a"));
        assertEquals(-1, answer.getInt("code"));
        assertEquals(0, answer.getInt("statusCode"));
    }
}
