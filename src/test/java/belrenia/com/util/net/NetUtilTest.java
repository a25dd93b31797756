/*
 * Checks NetUtil's network classification and DataUtil's HTTP helpers against real sockets on
 * 127.0.0.1. The network state is set through Robolectric's ConnectivityManager shadow. For
 * failures, the HTTP tests use a free port where nothing listens. Other tests use a JDK HttpServer
 * that records each request's Authorization header and answers JSON, or plain text on /text. Each
 * failure is expected to come back as an answer with code -1, not as an exception.
 */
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

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

    /**
     * No network is modelled as having no active network at all, so the last case below passes a
     * null NetworkInfo rather than a disconnected one.
     */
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
        // The expected codes are 1 for Wi-Fi, 0 for mobile, and -1 for anything else, Ethernet
        // included, or for no network.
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
        // Binding port 0 makes the system pick a free port; closing the socket at once leaves a
        // port where nothing listens, so the connection is refused.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        JSONObject answer = DataUtil.post("http://127.0.0.1:" + port + "/login", new RequestParams("account", "a"));
        assertEquals(-1, answer.getInt("code"));
        // With no HTTP answer at all, the answer's statusCode comes back as 0.
        assertEquals(0, answer.getInt("statusCode"));
    }

    @Test
    public void eachAnswerIsItsOwnRequestsAndOnlyTheTokenPostSendsTheToken() throws Exception {
        final List<String> tokens = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // String.valueOf turns a missing header into the text "null", which the token check
            // below compares against.
            tokens.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            byte[] body = (exchange.getRequestURI().getPath().equals("/text") ? "not json" : "{\"code\":0}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals(0, DataUtil.post(url + "/a", "tok", new RequestParams("k", "v")).getInt("code"));
            assertEquals(0, DataUtil.post(url + "/b", new RequestParams("k", "v")).getInt("code"));
            // Each post returns its answer before the next one is made, so the list holds the
            // token post's header first and then the absent one.
            assertEquals("[tok, null]", tokens.toString());
            // A 200 answer whose body is not JSON also comes back as code -1.
            assertEquals(-1, DataUtil.get(url + "/text").getInt("code"));
            assertEquals(0, DataUtil.okHttpPostAsy(url + "/c", new FormBody.Builder().add("k", "v").build()).getInt("code"));
            int closed;
            try (ServerSocket socket = new ServerSocket(0)) {
                closed = socket.getLocalPort();
            }
            // The synchronous okHttp post to a port where nothing listens must also give code -1;
            // the port is found as in postAnswersCodeMinusOneWhenNothingListens.
            assertEquals(-1, DataUtil.okHttpPostSyn("http://127.0.0.1:" + closed + "/d", new FormBody.Builder().build()).getInt("code"));
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges to finish.
            server.stop(0);
        }
    }
}
