/*
 * Shows a web report page inside this fragment through an AgentWeb instance and passes the host's
 * events on to it. onCreateView inflates the layout and keeps its container. onViewCreated then
 * builds the AgentWeb over that container and loads the report. onResume, onDestroy, key presses
 * and activity results all go to that same instance, so each of them depends on it having been
 * built. requestData is a separate path: it posts a site id on a worker thread and reports back
 * through mHandler.
 */
package belrenia.com.fragment.mainmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.just.library.AgentWeb;
import com.just.library.AgentWebSettings;
import com.just.library.ChromeClientCallbackManager;
import com.just.library.DownLoadResultListener;
import com.just.library.FragmentKeyDown;
import com.just.library.LogUtils;
import com.just.library.WebDefaultSettingsManager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, FragmentKeyDown {
    private View view;

    private LinearLayout wrap;

    private MyApplication app;

    private Context context;
    private Activity activity;
    private FragmentManager fragmentManager;

    private int netType;

    // 数据
    private JSONObject GJsonobject;

    protected AgentWeb mAgentWeb;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Messages sent from the requestData worker are therefore handled on that thread, where the
     * toast is shown. Only what 0 has a case here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    app.showToast("网络不可用!");
                    break;
            }
        }
    };

    protected DownLoadResultListener mDownLoadResultListener = new DownLoadResultListener() {
        @Override
        public void success(String path) {
        }

        @Override
        public void error(String path, String url, String exception, Throwable throwable) {
        }
    };

    protected ChromeClientCallbackManager.ReceivedTitleCallback mCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {//标题回调
        }
    };

    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {//进度回调
        }

    };

    protected WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The newer request-based callback is routed to the String overload, so both API paths
            // share one rule.
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("Info", "mWebViewClient shouldOverrideUrlLoading:" + url);
            if (url.startsWith("intent://") && url.contains("com.youku.phone")) {
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // getUrl always returns an empty string, so the "target" part of this log line is
            // blank.
            Log.i("Info", "url:" + url + " onPageStarted  target:" + getUrl());
            url.equals(getUrl());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        // The application context is kept, not the activity, for the network check in requestData.
        context = this.getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.chart_agent_main, container, false);
        initView(view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // AgentWeb is built here, not in onCreateView, because it attaches to wrap, which
            // initView sets first. The -1, -1 layout params are MATCH_PARENT both ways. The token
            // goes out only as the Authorization header, not in the logged URL. getString throws
            // JSONException when GlobalUserInfo has no "token", and then no page is created.
            mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                    .setAgentWebParent(wrap, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件 ，如果是 父控件是 RelativeLayout ，那么第二参数 需要传入 RelativeLayout.LayoutParams
                    .setIndicatorColorWithHeight(Color.parseColor("#5C9EFF"), 2)//设置进度条颜色 与 高度 ，高度单位为 px。
                    .setAgentWebWebSettings(getSettings())//设置 AgentWebSettings
                    .setWebViewClient(mWebViewClient)//WebViewClient ， 与 WebView 一致 ，这里还有个 AgentWebWebViewClient ，方便 重写实现
                    .setWebChromeClient(mWebChromeClient)//WebChromeClient , 与WebView 一致 ，这里还个 AgentWebWebChromeClient ，方便重写实现
                    .setReceivedTitleCallback(mCallback) //设置 Web 页面的 title 回调
                    .setSecurityType(AgentWeb.SecurityType.strict) //严格模式 ，Android 4.2.2 以下会放弃注入对象 ，使用AgentWebView没影响。
                    .addDownLoadResultListener(mDownLoadResultListener) //下载回调
                    .additionalHttpHeader("Authorization", app.GlobalUserInfo.getString("token"))//自定义需要的URL请求头
                    .createAgentWeb()//创建AgentWeb
                    .ready()//设置 WebSettings
                    .go(app.getFormalUrl() + "/operationMobile/report");//WebView载入该url地址的页面并显示。

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public void initView(View view) {
        this.wrap = (LinearLayout) view.findViewById(R.id.WebView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Resumes the WebView together with the fragment. It needs mAgentWeb, which is set only when
     * onViewCreated finished without a JSONException.
     */
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
        Log.i("ChartFragment","ChartFragment----------------onResume");
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        // Tears down the AgentWeb and its WebView before the fragment goes, since the instance is
        // not reused.
        mAgentWeb.destroyAndKill();
        // 记得及时释放，不然可能会内存泄露
        super.onDestroy();
    }

    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Touches on the back view are consumed (true) for every action, while touches on any other
     * view return false so they pass on. The ACTION_DOWN and ACTION_UP cases do no work yet.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.message_back://回退
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    public boolean onFragmentKeyDown(int keyCode,KeyEvent event){
        // The host activity calls this for key presses. AgentWeb returns true when it used the
        // key, for example to go back in the page history, so the activity can skip its own
        // handling.
        return mAgentWeb.handleKeyEvent(keyCode,event);
    }

    public AgentWebSettings getSettings() {
        // Uses AgentWeb's shared default WebSettings manager rather than a fragment-specific one.
        return WebDefaultSettingsManager.getInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to AgentWeb so a file chooser opened by the page can receive the
        // picked file.
        mAgentWeb.uploadFileResult(requestCode, resultCode, data);
    }

    public String getUrl() {
        return "";
    }

    //测试数据
    public List<Map> createData(int number) {
        // Builds `number` test rows; for example 3 gives maps with index 0, 1, 2 and type "参数设置-0"
        // to "参数设置-2". A zero or negative number gives an empty list.
        List<Map> data = new ArrayList<Map>();
        for (int i = 0; i < number; i++) {
            Map levelMap = new HashMap();
            levelMap.put("type", "参数设置-" + i);
            levelMap.put("index", i);
            data.add(levelMap);
        }
        return data;

    }

    public void requestData() {
        new Thread() {
            public void run() {
                // A negative state from NetUtil means no network, so only the toast message is
                // sent and no request is made.
                if (NetUtil.getNetWorkState(context) < 0) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    RequestParams requestParams = new RequestParams();
                    // The request carries the site id from the application-wide point info.
                    requestParams.put("id", app.GlobalPointInfo.get("site_id"));
                    Looper.prepare();
                    JSONObject jsonObject = DataUtil.post(app.controller4start, requestParams);

                    try {
                        // Code 0 means success, and only then is the "data" object stored in
                        // GJsonobject. If "code" is missing, getInt throws, the exception is
                        // printed, and no message is sent.
                        if (jsonObject.getInt("code") == 0) {
                            GJsonobject = jsonObject.getJSONObject("data");
                            mHandler.sendEmptyMessage(3);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // quit is called before loop, so loop returns at once and the worker thread
                    // ends after this single request.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }
        }.start();
    }
}
