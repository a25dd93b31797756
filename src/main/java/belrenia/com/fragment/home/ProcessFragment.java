package belrenia.com.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.daasuu.bl.BubbleLayout;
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

import belrenia.com.activity.HomeProcessActivity;
import belrenia.com.activity.MainTabActivity;
import belrenia.com.adapter.HomeProcessAdapter;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.SearchFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.util.CommonUtil;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessFragment extends Fragment implements View.OnClickListener,View.OnTouchListener,FragmentKeyDown {
    private View view;
    private Context context;
    private Activity activity;
    private FragmentManager fragmentManager;
    private MyApplication app;
    private LinearLayout detail01,detail02;
    private ListView listView;
    private ImageView back,full;
    private FrameLayout wrap;
    private TextView search_address;
    private FancyButton btn01,btn02,btn03;
    protected AgentWeb mAgentWeb;
    private BubbleLayout poup;
    private int netType;
    /**
     * A one-shot static flag: initView shows the popup once and clears it, so later re-creations
     * start with the popup hidden.
     */
    public static Boolean isShowPoup=false;
    private LinearLayout myLoading,fuuWrap;
    private List dList;
    private  JSONObject GJsonobject;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        activity=getActivity();
        context=getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.home_process, container, false);
        initView(view);
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here rather than in onCreateView because it needs wrap, which initView looks up.
        // onResume and onDestroy assume this has run.
        mAgentWeb=AgentWeb.with(this)
                .setAgentWebParent(wrap, new LinearLayout.LayoutParams(-1,-1))
                .setIndicatorColorWithHeight(Color.parseColor("#5C9EFF"),2)
                .setAgentWebWebSettings(getSettings())
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .setReceivedTitleCallback(mCallback)
                .setSecurityType(AgentWeb.SecurityType.strict)
                .addDownLoadResultListener(mDownLoadResultListener)
                .createAgentWeb()
                .ready()
                .go(app.processUrl+"/1");
    }
    public void initView(View view){
        ((MainTabActivity) getActivity()).hideNavigate(false);
        back=(ImageView) view.findViewById(R.id.leftBack);
        LinearLayout search_box=(LinearLayout) view.findViewById(R.id.search);
        search_box.setOnClickListener(this);
        search_address = (TextView) view.findViewById(R.id.search_address);
        btn01=(FancyButton)view.findViewById(R.id.btn01);
        btn02=(FancyButton)view.findViewById(R.id.btn02);
        btn03=(FancyButton)view.findViewById(R.id.btn03);
        wrap=(FrameLayout) view.findViewById(R.id.WebView);
        poup=(BubbleLayout) view.findViewById(R.id.poup);
        if(isShowPoup){
            isShowPoup=false;
            poup.setVisibility(View.VISIBLE);
        }
        back.setOnClickListener(this);
        search_address.setOnClickListener(this);
        btn01.setOnClickListener(this);
        btn02.setOnClickListener(this);
        btn03.setOnClickListener(this);
        full=(ImageView) view.findViewById(R.id.full);
        full.setOnClickListener(this);
        myLoading = (LinearLayout) view.findViewById(R.id.myLoading);
        fuuWrap=(LinearLayout) view.findViewById(R.id.fullWrap);
        listView=(ListView) view.findViewById(R.id.dataList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // dList is filled by requestData2, and the adapter in handler case 1 is built from
                // the same list, so the click position indexes the row that was shown.
                Map m=(Map)dList.get(i);
                ProcessDetailFragment fragment = new ProcessDetailFragment();
                // The detail fragment receives its row through a static field, which must be set
                // before the transaction commits.
                ProcessDetailFragment.dataMap=m;
                // Saves the search text so onResume of whichever fragment comes back can restore
                // it from app.
                app.setAddress(search_address.getText().toString());
                fragmentManager
                        .beginTransaction()                                             //开启一个事务
                        .replace(R.id.main_content, fragment,"ProcessDetailFragment")              //R.id.main_content就是你要在哪个容器替换你的fragment
                        .commit();
            }
        });
        // The two requests run on separate threads, so their results can arrive in either order.
        // The list and the start/stop label update independently.
        requestData();
        requestData2();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        // Restores the address that another fragment stored in app before replacing this one.
        search_address.setText(app.getAddress());
        super.onResume();
        Log.i("ProcessFragment","ProcessFragment----------------onResume");
    }
    @Override
    public void onPause() {
        super.onPause();

    }
    @Override
    public void onDestroy() {
        mAgentWeb.destroyAndKill();
        super.onDestroy();
    }
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.leftBack:
                ((MainTabActivity) getActivity()).hideNavigate(true);
                PointFragment fragment = new PointFragment();
                app.setAddress(search_address.getText().toString());
                fragmentManager
                        .beginTransaction()                                             //开启一个事务
                        .replace(R.id.main_content, fragment,"PointFragment")              //R.id.main_content就是你要在哪个容器替换你的fragment
                        .commit();
                break;
            case R.id.search:
                app.searchType=4;
                SearchFragment searchFragment = new SearchFragment();
                app.setAddress(search_address.getText().toString());
                fragmentManager
                        .beginTransaction()                                             //开启一个事务
                        .replace(R.id.main_content, searchFragment,"SearchFragment")              //R.id.main_content就是你要在哪个容器替换你的fragment
                        .commit();
                break;
            case R.id.btn01:
                if(poup.getVisibility()==View.VISIBLE){
                    poup.setVisibility(View.GONE);
                }else{
                    poup.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn02:
                String tips="";
                // The button label names the operation and chooses the confirmation text; the
                // request value is chosen again on confirm.
                if(btn02.getText().toString().equals("一键启动")) {
                    tips="确定执行一键启动操作？";
                }else{
                    tips="确定执行一键关闭操作？";
                }
                new AlertView("PLC反控提示", tips, "取消", new String[]{"确定"}, null, activity, null, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o,int position) {
                        if(position==0) {
                            try {
                                // A null GJsonobject means requestData has not yet succeeded. A
                                // missing "allStart" key makes getJSONObject throw, which is only
                                // logged, so no toast appears.
                                JSONObject newGk = GJsonobject==null?null:GJsonobject.getJSONObject("allStart");
                                if(newGk==null){
                                    app.showToast("当前不可操作!");
                                    return;
                                }
                                int id=newGk.getInt("id");
                                // A label of "一键启动" sends value 1, any other label sends 0. Type 1
                                // routes success to message 4, which flips the label without
                                // asking the server for the new state.
                                if(btn02.getText().equals("一键启动")) {
                                    requestData3(id,1,1);
                                }else{
                                    requestData3(id,0,1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).show();
                break;
            case R.id.btn03:
                new AlertView("PLC反控提示", "确定执行膜堵塞复位操作？", "取消", new String[]{"确定"}, null, activity, null, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o,int position) {
                        if(position==0) {
                            try {
                                JSONObject newGk = GJsonobject==null?null:GJsonobject.getJSONObject("resetMembrane");
                                if(newGk==null){
                                    app.showToast("当前不可操作!");
                                    return;
                                }
                                // The cast needs "id" to be held as an Integer; unlike getInt on
                                // the next line, it does no conversion.
                                int id=(int) newGk.get("id");
                                int value=newGk.getInt("value");
                                // Sends the cached current value of resetMembrane. On success,
                                // message 5 flips that cached value locally, so the next reset
                                // sends the opposite value without refetching.
                                requestData3(id, value,2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).show();
                break;
            case R.id.full:
                startActivity(new Intent(getActivity(), HomeProcessActivity.class));
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int id=view.getId();
        // Consumes touch events only for message_back; every other view handles its own.
        if(id!=R.id.message_back){
            return false;
        }
        motionEvent.getAction();
        return true;
    }
    protected DownLoadResultListener mDownLoadResultListener=new DownLoadResultListener() {
        @Override
        public void success(String path) {

        }
        @Override
        public void error(String path, String url, String cause, Throwable throwable) {

        }
    };
    protected ChromeClientCallbackManager.ReceivedTitleCallback mCallback=new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {

        }
    };
    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Lets the web view consume the back key first, for example to step back through page
        // history.
        return mAgentWeb.handleKeyEvent(keyCode,event);
    }
    public AgentWebSettings getSettings(){
        return WebDefaultSettingsManager.getInstance();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes activity results on to AgentWeb so web file-chooser uploads receive the picked
        // file.
        mAgentWeb.uploadFileResult(requestCode, resultCode, intent);
    }
    protected WebChromeClient mWebChromeClient=new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }
    };
    protected WebViewClient mWebViewClient=new WebViewClient(){
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both overloads go through the string version so the same URL rule applies on every
            // API level.
            return shouldOverrideUrlLoading(view, ""+request.getUrl());
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("Info","mWebViewClient shouldOverrideUrlLoading:"+url);
            // intent:// links to the Youku app are not loaded in the WebView
            return url.startsWith("intent://") && url.contains("com.youku.phone");
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info","url:"+url+" onPageStarted  target:"+getUrl());
            url.equals(getUrl());
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, so the loading view is swapped for the content even if
            // the page failed to load.
            myLoading.setVisibility(View.GONE);
            fuuWrap.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Builds placeholder rows, for example num 3 gives "参数设置-0" to "参数设置-2" with index 0 to 2. A
     * num of 0 or less gives an empty list.
     */
    public  List<Map> createData(int num){
        List<Map> daList=new ArrayList();
        for(int i=0;i<num;i++){
            Map map=new HashMap();
            map.put("type","参数设置-"+i);
            map.put("index",i);
            daList.add(map);
        }
        return daList;
    }
    public String getUrl(){
        return "";
    }
    // 0: no network, 1: list loaded, 2: loading failed, 3: start state loaded,
    // 4/5: PLC command succeeded, 6: PLC command failed
    private Handler mHandler = new Handler(){
        public  void  handleMessage(Message msg){
            switch(msg.what){
                case 0:
                    app.showToast("网络不可用!");
                    break;
                case 1:
                    HomeProcessAdapter adapter = new HomeProcessAdapter(context,dList);
                    listView.setAdapter(adapter);
                    break;
                case 2:
                    app.showToast("获取数据失败!");
                    break;
                case 3:
                    try {
                        // Reflects the server state on the label: value 0 shows "一键启动", anything
                        // else shows "一键关闭".
                        int value=GJsonobject.getJSONObject("allStart").getInt("value");
                        if(value==0){
                            btn02.setText("一键启动");
                        }else{
                            btn02.setText("一键关闭");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    if(btn02.getText().equals("一键关闭")){
                        btn02.setText("一键启动");
                    }else{
                        btn02.setText("一键关闭");
                    }
                    app.showToast("操作成功!");
                    break;
                case 5:
                    try {
                        JSONObject newGk = GJsonobject.getJSONObject("resetMembrane");
                        // After a flip the value is stored as the int 0 or 1; getDouble reads both
                        // that and the server's original number.
                        double value = Double.valueOf(newGk.getDouble("value"));
                        if(value==0) {
                            newGk.put("value",1);
                        }else{
                            newGk.put("value",0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    app.showToast("操作成功!");
                    break;
                case 6:
                    app.showToast("操作失败!");
                    break;
            }
        }
    };
    public void requestData(){
        new Thread() {
            public void run() {
                int netType = NetUtil.getNetWorkState(context);
                // A negative state means no network. The thread returns before preparing a Looper
                // or sending a request.
                if (netType < 0) {
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                RequestParams params=new RequestParams();
                params.put("id", app.GlobalPointInfo.get("site_id"));
                // Prepares a Looper on this worker thread before the request. Looper.loop() at the
                // end keeps the thread processing its queue after the response is handled.
                Looper.prepare();
                JSONObject json = DataUtil.post(app.controller4start,params);
                try {
                    // Code 0 means success and any other code reports a failure. A JSONException
                    // is only logged, sends no message, and leaves the UI unchanged.
                    int code = json.getInt("code");
                    if (code == 0) {
                         // GJsonobject is assigned before message 3 is sent, because handler case
                         // 3 reads it.
                         GJsonobject = json.getJSONObject("data");
                        mHandler.sendEmptyMessage(3);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }
    public void requestData2(){
        new Thread() {
            public void run() {
                int netType = NetUtil.getNetWorkState(context);
                if (netType < 0) {
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                Looper.prepare();
                // The site id is appended straight to the URL, while requestData sends it as a
                // form parameter.
                JSONObject json = DataUtil.post(app.parameterListUrl+ app.GlobalPointInfo.get("site_id"));
                try {
                    int code = json.getInt("code");
                    if (code == 0) {
                        dList = CommonUtil.getListByArray(Map.class,json.getJSONArray("data").toString());
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }
    public void requestData3(final int plcId,final int value,final int type){
        new Thread() {
            public void run() {
                int netType = NetUtil.getNetWorkState(context);
                if (netType < 0) {
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                RequestParams params=new RequestParams();
                params.put("id", plcId);
                // The value is sent as a string; plcId and userId are put as ints.
                params.put("value", String.valueOf(value));
                try {
                    // If the user id cannot be read, the request is still posted without userId.
                    params.put("userId", app.GlobalUserInfo.getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Looper.prepare();
                JSONObject json = DataUtil.post(app.controller4plc,params);
                try {
                    int code = json.getInt("code");
                    if (code == 0) {
                        // Type 1 is the one-key start/stop and reports through message 4; any
                        // other type is the membrane reset and reports through message 5.
                        if(type==1) {
                            mHandler.sendEmptyMessage(4);
                        }else{
                            mHandler.sendEmptyMessage(5);
                        }
                    } else {
                        mHandler.sendEmptyMessage(6);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }
}
