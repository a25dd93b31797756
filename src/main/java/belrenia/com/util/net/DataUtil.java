/*
 * Sends HTTP requests through one of two client libraries and turns each reply into a JSONObject,
 * with code -1 marking any failure. The four post/get helpers share one static SyncHttpClient and
 * set its retry and logging options again on each call. The two OkHttp helpers build a fresh
 * client per call. Every method is static synchronized, so all of them lock the same class monitor
 * and only one request runs at a time. That lock keeps a result in the shared field from being
 * overwritten by another call before it is returned. testNet reduces a GET to 1 or -1 for
 * NetUtil's probe.
 */
package belrenia.com.util.net;

import android.util.Log;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import belrenia.com.util.StringUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static HTTP helpers that return results as a JSONObject. Every method writes into the one shared
 * jsonObject field, and testNet into netStatus. The methods are synchronized and each waits for its
 * own callback, so each result is the one of its own request.
 */
public class DataUtil {
    /**
     * SyncHttpClient runs the request and its handler callbacks on the calling thread, so a
     * method's callback has finished before that method returns. Settings applied to this client
     * stay in place for every later call.
     */
    private static SyncHttpClient client = new SyncHttpClient();
    /**
     * Holds the last result written by any callback or OkHttp branch. Each method reads it right
     * after its own request ends, so its value only means something inside the same locked call.
     */
    private static JSONObject jsonObject;
    /**
     * Result of the last testNet call: 1 after a successful GET, -1 after a failed one, and 0
     * before testNet has ever run.
     */
    private static int netStatus;

    /**
     * Posts params with Token as the Authorization header when Token is not empty. On success the
     * result is the parsed response body. On failure it is {"code":-1,"statusCode":n}. If the body
     * is not valid JSON, it is {"code":-1}.
     */
    public static synchronized JSONObject post(String Url, String Token, RequestParams params) {
        Log.w("RequestUrl:", Url);
        Log.w("RequestParams", "" + params);
        // With zero retries a failed request reports to onFailure at once instead of being resent,
        // so onRetry below is not reached.
        client.setMaxRetriesAndTimeout(0, 1000);//设置循环次数以及超时时间
        client.setLoggingEnabled(true);//启动请求中数据的打印
        // The header is added to the shared client for this request only and removed after it.
        if (!StringUtils.isEmpty(Token)) {
            client.addHeader("Authorization", Token);
        }
        // The anonymous handler's only job is to store the outcome in the shared field. Most of
        // its overrides are empty hooks kept because the handler type requires or offers them.
        client.post(Url, params, new BaseJsonHttpResponseHandler() {
            @Override
            //表示每次进度更新后的回调。 writtenSize ：已获取的大小 totalSize：总的大小
            public void onProgress(long writtenSize, long totalSize) {
                // -1 is logged when the total size is unknown (zero or negative). Example: 512 of
                // 2048 bytes gives 1.0*512/2048*100 = 25, shown as "25%". The 1.0d factor forces
                // floating division; integer division would give 0 for any partial transfer.
                double percentage = -1.0d;
                if (totalSize > 0) {
                    percentage = 1.0d * writtenSize / totalSize * 100;
                }
                Log.i("NetUtils", String.format("Progress %d from %d (%2.0f%%)", writtenSize, totalSize, (percentage)));
            }

            @Override   //Http请求成功时返回的回调方法。 statusCode 响应的状态码   headers 响应头 rawJsonResponse 原始json数据，null表示不存在    response 经过解析生成的对应对象
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    // Only the raw body text is parsed here; the response argument is null because
                    // parseResponse returns null.
                    jsonObject = new JSONObject(rawJsonResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON, for example an HTML page sent with status 200,
                    // becomes {"code":-1}, so callers still get an object with a code.
                    jsonObject = new JSONObject(Collections.singletonMap("code", -1));
                }
            }

            @Override
            public void onStart() {//请求开始时调用

            }

            @Override
            public void onFinish() {//结束是调用

            }

            @Override     //应该返回一个javabean 或者其他java类的实例 rawJsonData 原始json数据，null表示不存在  isFailure  是否是错误响应
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Log.e("parseResponse", "--------------isFailure：" + isFailure);
                // Returning null skips the library's own parsing step, so both the success
                // response and the failure errorResponse arguments arrive as null and only raw
                // text is ever used.
                return null;
            }

            @Override     //Http重试次数的回调方法 retryNo 重试次数
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override  //http请求失败时调用此方法， statusCode http状态码，headers 响应头，rawJsonData 原始json数据，null表示不存在， errorResponse json对应的对象，一般为错误信息
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                try {
                    // A new object is built instead of reusing the field, so keys from an earlier
                    // result cannot carry over. Example: a 404 reply gives
                    // {"code":-1,"statusCode":404}.
                    jsonObject = new JSONObject();
                    jsonObject.put("code", -1);
                    jsonObject.put("statusCode", statusCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("ERROR", statusCode + "-------" + jsonObject);

            }
        });
        // The synchronous client has already finished the request here, so removing the header now
        // only affects later calls. post(Url, params) and the other helpers rely on this to go out
        // without the token.
        client.removeHeader("Authorization");
        return jsonObject;
    }

    /**
     * Same result shape as the overload that takes a token, but sends no Authorization header.
     */
    public static synchronized JSONObject post(String Url, RequestParams params) {
        Log.w("RequestParams", "" + params);
        client.setMaxRetriesAndTimeout(0, 1000);
        client.setLoggingEnabled(true);

        // Same handler as the token overload; the differences are no Authorization header and no
        // URL log line.
        client.post(Url, params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onProgress(long writtenSize, long totalSize) {
                double percentage = -1.0d;
                if (totalSize > 0) {
                    percentage = 1.0d * writtenSize / totalSize * 100;
                }
                Log.i("NetUtils", String.format("Progress %d from %d (%2.0f%%)", writtenSize, totalSize, (percentage)));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {

                    jsonObject = new JSONObject(rawJsonResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = new JSONObject(Collections.singletonMap("code", -1));
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Log.e("parseResponse", "--------------isFailure：" + isFailure);
                return null;
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("code", -1);
                    jsonObject.put("statusCode", statusCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("ERROR", statusCode + "-------" + jsonObject);
            }
        });
        return jsonObject;
    }

    /**
     * Posts with no parameters and no token. A failure gives only {"code":-1} with no statusCode,
     * and progress is not logged.
     */
    public static synchronized JSONObject post(String Url) {
        client.setMaxRetriesAndTimeout(0, 1000);
        client.setLoggingEnabled(true);
        client.post(Url, new BaseJsonHttpResponseHandler() {
            @Override
            public void onProgress(long writtenSize, long totalSize) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    jsonObject = new JSONObject(rawJsonResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = new JSONObject(Collections.singletonMap("code", -1));
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("code", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return jsonObject;
    }


    /**
     * Sends a GET with no parameters and yields the same shapes as post(Url): the parsed body on
     * success, {"code":-1} for a non-JSON body or for any failure.
     */
    public static synchronized JSONObject get(String Url) {
        client.setMaxRetriesAndTimeout(0, 1000);
        client.setLoggingEnabled(true);
        client.get(Url, new BaseJsonHttpResponseHandler() {
            @Override
            public void onProgress(long writtenSize, long totalSize) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    jsonObject = new JSONObject(rawJsonResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = new JSONObject(Collections.singletonMap("code", -1));
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("code", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return jsonObject;

    }

    /**
     * 用于传递数据的方法  同步
     */
    public static synchronized JSONObject okHttpPostSyn(String urlPath, FormBody formBody) {
        // A new OkHttpClient is built per call, with 10 s connect and write timeouts and a 20 s
        // read timeout. execute() blocks the calling thread. An IOException gives {"code":-1}.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS) // 设置连接超时时间
                .build();
        // Passing a FormBody makes this a form-encoded POST.
        Request request = new Request.Builder().url(urlPath).post(formBody).build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            // Only exactly 200 counts as success. For example, 201 or 204 takes the else branch
            // and yields {"code":-1}, and the actual code is only logged.
            if (response.code() == 200) {
                // the body can only be read once
                String body = response.body().string();
                System.out.println(body);
                try {
                    // Parses the string already read; a body that is not JSON gives {"code":-1}.
                    jsonObject = new JSONObject(body);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = new JSONObject(Collections.singletonMap("code", -1));
                }
            } else {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", -1);
                    Log.e("okHttpPost", response.code() + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Covers connection failures, timeouts and errors while reading the body, all reported
            // as {"code":-1}.
            jsonObject = new JSONObject(Collections.singletonMap("code", -1));
        }
        return jsonObject;
    }

    /**
     * Produces the same request and result shapes as okHttpPostSyn, but sends the call with
     * enqueue and waits on a latch, so the caller still blocks until a result is ready.
     */
    public static synchronized JSONObject okHttpPostAsy(String urlPath, FormBody formBody) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS) // 设置连接超时时间
                .build();
        Request request = new Request.Builder().url(urlPath).post(formBody).build();
        Call call = okHttpClient.newCall(request);
        // These callbacks run on an OkHttp background thread and write the shared field when the
        // request ends; this method waits for them before it returns.
        final CountDownLatch done = new CountDownLatch(1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("code", -1);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The latch is counted down only after the field is written, so await cannot
                // return before the failure result is in place.
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Same 200-only rule as okHttpPostSyn.
                    if (response.code() == 200) {
                        // the body can only be read once
                        String body = response.body().string();
                        System.out.println(body);
                        try {
                            jsonObject = new JSONObject(body);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonObject = new JSONObject(Collections.singletonMap("code", -1));
                        }
                    } else {
                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", -1);
                            Log.e("okHttpPost", response.code() + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } finally {
                    // Runs in finally so the waiting caller is released even when reading the body
                    // throws an IOException, which is then passed on to OkHttp rather than to this
                    // method.
                    done.countDown();
                }
            }
        });
        try {
            // If this thread is interrupted the wait ends early, and the method returns whatever
            // the field holds at that moment.
            done.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //测试网络链接状态
    public static synchronized int testNet(String url) {
        // These settings stay on the shared client. After the first probe, every later post and
        // get also uses a 1000 ms connect timeout and at most one connection.
        client.setMaxRetriesAndTimeout(0, 1000);
        client.setConnectTimeout(1000);
        client.setMaxConnections(1);
        client.setLoggingEnabled(true);
        // The body is never parsed here: any success status gives 1 and any failure gives -1, so a
        // reachable host that returns non-JSON still counts as up.
        client.get(url, new BaseJsonHttpResponseHandler() {
            @Override
            public void onProgress(long writtenSize, long totalSize) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                netStatus = 1;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                netStatus = -1;
            }
        });
        // The value was set by a callback that has already run, since the synchronous get
        // completes before it returns.
        return netStatus;

    }


}
