/*
 * Shows one monitoring video screen: it fetches the current site's video device details, asks a
 * video server for a live stream name, and plays that stream in a GSY player. The same layout also
 * holds a bottom tab bar, a search entry, a tip panel and an image preview. onCreate binds the
 * views and starts query4video, whose worker thread builds dataUrl. The play button then calls
 * requestVideoServer, which turns dataUrl into rtmpURL and, through message 5 on mHandler, calls
 * playVideo. Worker threads and network callbacks never touch views; they send integer codes to
 * mHandler, which toggles the tip, loading and player layouts.
 */
package belrenia.com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaeger.library.StatusBarUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import belrenia.com.plugins.button.FancyButton;

import belrenia.com.application.MyApplication;
import belrenia.com.entity.Constants;
import belrenia.com.entity.TabEntity;
import belrenia.com.fragment.SearchFragment;
import belrenia.com.fragment.monitor.MorePictureFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.video.SampleControlVideo;
import belrenia.com.util.StringUtils;
import belrenia.com.util.file.FileIOUtil;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetBroadcastReceiver;
import belrenia.com.util.net.NetEvent;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the GSY detail base activity, which calls back into getGSYVideoPlayer,
 * getGSYVideoOptionBuilder and the orientation hooks below, and receives network changes as a
 * NetEvent.
 */
public class VideoActivity extends GSYBaseActivityDetail<StandardGSYVideoPlayer> implements View.OnClickListener,NetEvent {
    /**
     * Tab labels; index 1 is this screen, so initNav selects it and ignores taps on it. The two
     * icon arrays below are read with the same index, so all three arrays must keep the same
     * length.
     */
    private String[] mTitles = {"首页", "监控", "站点", "报警", "我的"};
    private int[] mIconUnselectIds = {
            R.mipmap.home, R.mipmap.monitor,
            R.mipmap.blank, R.mipmap.alarming,
            R.mipmap.person};
    private int[] mIconSelectIds = {
            R.mipmap.home_h, R.mipmap.monitor_h,
            R.mipmap.blank, R.mipmap.alarming_h,
            R.mipmap.person_h};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private CommonTabLayout mainTabContainer;
    private NetBroadcastReceiver netBroadcastReceiver;
    private ImageView pointImg,pickMore,bigImg,full,snap,close,leftBack,playBtn,pauseBtn;
    private LinearLayout search,loading,btnWrap2,isCanPlay,monitorNetTip,monitorTipLayout01,bigWrap,videoWrap;
    private FrameLayout toReplace,btnWrap;
    private RelativeLayout main_content;
    private TextView search_address,monitorTimeOut,monitorLoadingTxt,switchUrl;
    private MyApplication app;
    private FragmentManager fragmentManager;
    private Activity activity;
    private Context context;
    private SampleControlVideo detailPlayer;
    private GSYVideoOptionBuilder builder;
    /**
     * Starting stream address; requestVideoServer replaces it with the server's stream on success,
     * and the switchUrl toggle plays whatever it holds on odd counts.
     */
    private String rtmpURL = "rtmp://video.example:6666/live/203.0.113.74155414rtmp";
    private FancyButton monitorContinue;
    private FancyButton monitorCancel;
    private AVLoadingIndicatorView monitorLoading;
    private ProgressBar progress;

    /**
     * Called by the NetBroadcastReceiver registered in onResume. Maps the network type to handler
     * codes: wifi 1 sends 2, mobile 0 sends 1 (shows the continue/cancel tip), none -1 sends 0.
     * Any other value only updates the fields.
     */
    @Override
    public void onNetChange(int netMobile) {//网络状态变化
        this.netMobile = netMobile;
        switch (netMobile) {
            case 1://wifi
                Log.e("当前网络类型","wifi");
                mHandler.sendEmptyMessage(2);
                break;
            case 0://移动数据
                Log.e("当前网络类型","移动数据");
                mHandler.sendEmptyMessage(1);
                break;

            case -1://当前无网络
                Log.e("当前网络类型","当前无网络");
                mHandler.sendEmptyMessage(0);
                break;
        }
        // Counts every callback, including values that matched no case.
        netChange++;
    }


    /**
     * Set in onPause and checked in onResume, which then restarts the whole activity.
     */
    private boolean isOnPause = false;
    /**
     * Gates the play button: only 0 lets a tap reach the server. A successful requestVideoServer
     * raises it, and the cancel branch puts it back to 0.
     */
    private int GlobalTimer = 0;//已请求服务器次数

    /**
     * Set by the cancel button; a later successful reply in requestVideoServer clears it and drops
     * that result instead of playing.
     */
    private Boolean isCancel = false;
    /**
     * Indexed by showBigImg, so any num passed there must lie within this array.
     */
    private static final String[] IMAGE_URLS = Constants.IMAGES;
    private DisplayImageOptions options;

    /**
     * Views must be bound before query4video starts, because its replies reach mHandler, which
     * changes videoWrap, isCanPlay and the other layouts found here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video4activity);
        StatusBarUtil.setTransparent(this);//使用沉浸模式
        app = (MyApplication) getApplication();
        activity = this;
        context = getApplicationContext();
        fragmentManager = this.getSupportFragmentManager();
        SysApplication.getInstance().addActivity(activity);  //加入Activity到程序中
        initNav(1);

        main_content = (RelativeLayout)findViewById(R.id.main_content);
        toReplace = (FrameLayout)findViewById(R.id.toReplace);
        search_address = (TextView)findViewById(R.id.search_address);
        if (!StringUtils.isBlank(app.getAddress())){
            search_address.setText(app.getAddress());
        }
        search = (LinearLayout)findViewById(R.id.search);
        search.setOnClickListener(this);
        pointImg = (ImageView)findViewById(R.id.pointImg);
        pointImg.setOnClickListener(this);
        videoWrap = (LinearLayout)findViewById(R.id.videoWrap);
        btnWrap = (FrameLayout)findViewById(R.id.btnWrap);
        btnWrap.setOnClickListener(this);
        btnWrap2 = (LinearLayout)findViewById(R.id.btnWrap2);
        playBtn = (ImageView)findViewById(R.id.playBtn);
        playBtn.setOnClickListener(this);
        isCanPlay = (LinearLayout)findViewById(R.id.isCanPlay);
        monitorNetTip = (LinearLayout)findViewById(R.id.monitorNetTip);
        monitorTipLayout01 = (LinearLayout)findViewById(R.id.monitorTipLayout01);
        monitorContinue = (FancyButton)findViewById(R.id.monitorContinue);
        monitorContinue.setOnClickListener(this);
        loading = (LinearLayout)findViewById(R.id.myLoading);
        monitorCancel = (FancyButton)findViewById(R.id.monitorCancel);
        monitorCancel.setOnClickListener(this);
        monitorTimeOut = (TextView)findViewById(R.id.monitorTimeOut);
        monitorLoading = (AVLoadingIndicatorView)findViewById(R.id.monitorLoading);
        monitorLoadingTxt = (TextView)findViewById(R.id.monitorLoadingTxt);
        switchUrl = (TextView)findViewById(R.id.switchUrl);
        switchUrl.setOnClickListener(this);

        detailPlayer = (SampleControlVideo) findViewById(R.id.detail_player);
        resolveNormalVideoUI();
        initVideoBuilderMode();
        detailPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
            }
        });
        pickMore = (ImageView)findViewById(R.id.pickMore);
        pickMore.setOnClickListener(this);

        bigWrap = (LinearLayout) findViewById(R.id.bigWrap);
        bigImg = (ImageView) findViewById(R.id.bigImg);
        progress = (ProgressBar) findViewById(R.id.progress);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);

        // Starts loading the device details; until this sets dataUrl, the play button only
        // produces the "initialisation failed" toast.
        query4video();

    }

    @Override
    public StandardGSYVideoPlayer getGSYVideoPlayer() {
        return detailPlayer;
    }

    /**
     * Keeps the builder in a field because playVideo reuses it with each new URL; builder is
     * assigned nowhere else, so this must have run before playVideo. Cache-with-play and seek
     * ratio 1 then apply to every stream played here.
     */
    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        builder = new GSYVideoOptionBuilder()
                .setCacheWithPlay(true)
                .setVideoTitle(" ")
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setSeekRatio(1);
        return builder;
    }

    /**
     * Returning false, together with onConfigurationChanged disabling orientationUtils, keeps the
     * player from following device rotation.
     */
    @Override
    public boolean getDetailOrientationRotateAuto() {
        return false;
    }

    @Override
    public void initVideo() {
        super.initVideo();
    }

    @Override
    public void clickForFullScreen() {

    }

    /**
     * Runs after the base handling so that orientation following is off again after every
     * configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationUtils.setEnable(false);
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        super.onQuitFullscreen(url, objects);
    }
    /**
     * Asks the player for the current frame. A null bitmap means nothing is playing yet, and only
     * a toast is shown. Otherwise it checks for storage, makes sure the target folder exists,
     * writes the frame as JPEG at quality 75 to the path from FileIOUtil, and reports that path. A
     * write error is only printed, with no toast.
     */
    void shotImage(View view) {
        detailPlayer.taskShotPic(
                new GSYVideoShotListener() {
                    @Override
                    public void getBitmap(Bitmap bitmap) {
                        if (bitmap != null) {
                            FileIOUtil util=FileIOUtil.GetInstance();
                            String filepath=FileIOUtil.getFilePathAndName();

                            if (!FileIOUtil.getExistStorage()) {
                                Toast.makeText(VideoActivity.this, "请插入sd卡", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            boolean mc=util.onFolderAnalysis(filepath);
                            if(!mc){
                                Toast.makeText(VideoActivity.this, "创建目录失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try {
                                FileOutputStream out = new FileOutputStream(filepath);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                                out.flush();
                                out.close();
                                Toast.makeText(VideoActivity.this,
                                        "截图已保存至" + filepath, Toast.LENGTH_LONG).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }else{
                            Toast.makeText(VideoActivity.this, "视频未播放，请稍候截图", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
    }

    /**
     * 隐藏播放器标题
     */
    private void resolveNormalVideoUI() {
        detailPlayer.getTitleTextView().setVisibility(View.GONE);
    }
    /**
     * Handles every click listener set in onCreate, choosing the action by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.search://进入搜索栏
                // Releases playback first because showVideo(false) only hides the player. The
                // shown address goes into the application so that showVideo can restore it as the
                // title later.
                detailPlayer.release();
                SearchFragment searchFragment = new SearchFragment();
                MyApplication.searchType = 8;
                app.setAddress(search_address.getText().toString());
                hideNavigate(true);
                showVideo(false);
                fragmentManager.beginTransaction().replace(R.id.toReplace, searchFragment, "SearchFragment").commit();
                break;
            case R.id.pointImg://切换到站点
                switchFragment(2);
                break;

            case R.id.playBtn://播放视频
                playBtn.setVisibility(View.GONE);
                // GlobalTimer stays above 0 once a stream was obtained, so later taps only hide
                // the button without loading anything.
                if (GlobalTimer == 0){//避免重复请求
                    requestVideoServer();
                    loading.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.monitorContinue://不在使用wifi环境，继续播放视频
                monitorTipLayout01.setVisibility(View.GONE);
                break;

            // The button text picks the action. "Cancel loading" marks the pending request as
            // cancelled and brings back the play button. "Reconnect", set by handler code -1 after
            // a failed request, turns the button back to cancel, restores the loading views and
            // asks the server again.
            case R.id.monitorCancel:
                monitorTipLayout01.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                String text = monitorCancel.getText().toString();
                if (text.equals("取消加载")){//取消播放
                    isCancel = true;//点击取消，连接运营端回调的时候不执行加载操作
                    playBtn.setVisibility(View.VISIBLE);
                    GlobalTimer = 0;
                }else if (text.equals("重新连接")){//超时，重新连接运营端
                    monitorCancel.setText("取消加载");
                    loading.setVisibility(View.VISIBLE);
                    monitorLoading.setVisibility(View.VISIBLE);
                    monitorLoadingTxt.setVisibility(View.VISIBLE);
                    monitorTimeOut.setVisibility(View.GONE);
                    // Loading was hidden at the top of this case, so the reconnect branch must
                    // show it again before requesting.
                    requestVideoServer();
                }
                break;

            case R.id.pickMore://跳转到MorePictureFragment
                detailPlayer.release();
                MorePictureFragment morePictureFragment = new MorePictureFragment();
                app.setAddress(search_address.getText().toString());
                // Unlike the search branch, this keeps the tab bar and site button visible while
                // the picture fragment is shown.
                hideNavigate(false);
                showVideo(false);
                fragmentManager.beginTransaction().replace(R.id.toReplace, morePictureFragment, "MorePictureFragment").commit();
                break;

            case R.id.close:
                bigWrap.setVisibility(View.GONE);
                break;
            case R.id.switchUrl:
                // num starts at 1, so the first tap makes it 2 and plays the fixed playlist
                // address, the second makes it 3 and plays rtmpURL, and so on alternately.
                num++;
                if (num%2 == 0){
                    url = "http://m.567it.com/jade.m3u8";
                }else {
                    url = rtmpURL;
                }
                playVideo(url);
                break;
        }
    }
    int num = 1;
    String url = "";

    /**
     * Appends one entity per title to mTabEntities without clearing it; onCreate calls it once.
     * Tapping tab 1 does nothing because it is this screen, and any other tab goes through
     * switchFragment to MainTabActivity.
     */
    public void initNav(int thisTab){//初始化底部导航栏
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mainTabContainer = (CommonTabLayout) findViewById(R.id.mainTabContainer);
        mainTabContainer.setTabData(mTabEntities);
        mainTabContainer.setCurrentTab(thisTab);
        mainTabContainer.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Log.e("Tab", "Tab-------------" + mTitles[position]);
                if (position ==1)
                    return;
                switchFragment(position);

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }
    /**
     * True hides the tab bar and site button, as the search page does; false shows both.
     */
    public void hideNavigate(boolean is){//隐藏底部导航栏
        if (is){
            mainTabContainer.setVisibility(View.GONE);
            pointImg.setVisibility(View.GONE);
        }else {
            mainTabContainer.setVisibility(View.VISIBLE);
            pointImg.setVisibility(View.VISIBLE);
        }
    }
    /**
     * True shows the player page and hides the fragment container; false does the reverse. In both
     * cases the title is refreshed from the application address.
     */
    public void showVideo(boolean is){//是否显示主体页面
        if (is){
            main_content.setVisibility(View.VISIBLE);
            toReplace.setVisibility(View.GONE);
        }else {
            main_content.setVisibility(View.GONE);
            toReplace.setVisibility(View.VISIBLE);
        }
        search_address.setText(app.getAddress());//每次更新主题页面都修改顶部标题栏点位地址
    }
    /**
     * Reuses the launching intent, so the new instance starts the same way and runs onCreate and
     * query4video again.
     */
    private void reStartActivity() {//刷新activity
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * The null check registers the receiver once per instance, and onDestroy unregisters it. Only
     * a resume that follows onPause restarts the activity, so the first resume after onCreate does
     * not.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (netBroadcastReceiver == null){
            netBroadcastReceiver = new NetBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            activity.registerReceiver(netBroadcastReceiver,filter);
            netBroadcastReceiver.setNetEvent(this);
        }
        if (isOnPause){
            isOnPause = false;
            reStartActivity();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;
    }
    @Override
    public void onDestroy() {
        if (netBroadcastReceiver != null){
            activity.unregisterReceiver(netBroadcastReceiver);//注销广播
        }
        super.onDestroy();
    }
    /**
     * Back returns true and is consumed; every other key returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e("Back","--------------------禁用返回键");
            return true;
        }
        return false;
    }
    private int netMobile;
    private String dataUrl;//服务器获取视频信息的url
    private int netChange = 0;
    /**
     * The worker threads and onNetChange send integer codes here. The handler is created while the
     * activity is constructed, so it runs on that thread's looper, and all view changes for those
     * codes happen in it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://当前无网络
                    videoWrap.setVisibility(View.GONE);
                    monitorNetTip.setVisibility(View.VISIBLE);
                    break;
                case 1://移动数据
                    monitorTipLayout01.setVisibility(View.VISIBLE);
                    break;
                case 2://wifi
                    monitorNetTip.setVisibility(View.GONE);
                    videoWrap.setVisibility(View.VISIBLE);
                    playBtn.setVisibility(View.VISIBLE);
                    break;
                case 4://关闭播放加载提示
                    loading.setVisibility(View.GONE);
                    break;
                // Code 5 comes from requestVideoServer only after it has stored the new rtmpURL.
                case 5://显示播放视频，隐藏加载框
                    loading.setVisibility(View.GONE);
                    btnWrap.setVisibility(View.GONE);
                    playVideo(rtmpURL);
                    break;
                // Acts only while the loading panel is showing, so a failure that arrives after
                // cancel hid it leaves the screen alone. It swaps the spinner for the timeout text
                // and turns the cancel button into reconnect.
                case -1://请求服务器连接失败，点击取消或者超时时显示
                    if (loading.getVisibility() == View.VISIBLE){
                        loading.setVisibility(View.VISIBLE);
                        monitorLoading.setVisibility(View.GONE);
                        monitorLoadingTxt.setVisibility(View.GONE);
                        monitorTimeOut.setVisibility(View.VISIBLE);//显示超时信息
                        monitorCancel.setText("重新连接");
                    }
                    break;

                case -99://获取服务器视频信息错误

                    app.showToast("获取视频设备信息失败！");

                    break;

                case 6://site_id不可用
                    isCanPlay.setVisibility(View.VISIBLE);
                    break;

                case 7://获取到视频信息
                    isCanPlay.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Runs the network check and POST on a new thread; the site id comes from
     * MyApplication.GlobalPointInfo. Code 0 builds dataUrl from the returned ip, port, account,
     * password, channel and type and sends 7. Code 1 sends 6, and any other code sends -99. A JSON
     * error is only printed, so no code is sent and the view stays as it was.
     */
    public void query4video() {
        new Thread() {
            public void run() {
                if (NetUtil.getNetWorkState(context) < 0) {
                    mHandler.sendEmptyMessage(0);
                }else{
                    Looper.prepare();
                    String url = MyApplication.videoInfoUrl + MyApplication.GlobalPointInfo.get("site_id");
                    JSONObject jsonObject = DataUtil.post(url);
                    try {
                        int code = jsonObject.getInt("code");
                        if (code == 0){//可用
                            JSONObject data = jsonObject.getJSONObject("data");
                            String ip = data.getString("ip");
                            String account = data.getString("account");
                            String password = data.getString("password");
                            String port = data.getString("port");
                            String channel = data.getString("channel");
                            String type = data.getString("type");
                            dataUrl = app.getFormalUrl() + "/playRealVideo?ip=" + ip + "&port=" +port+"&account=" + account +"&password="+password
                                    +"&channel="+channel+"&type="+type;
                            mHandler.sendEmptyMessage(7);
                        }else if (code == 1){//不可用
                            mHandler.sendEmptyMessage(6);
                        }else {
                            mHandler.sendEmptyMessage(-99);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Looper.myLooper().quit();
                    Looper.loop();// 进入消息循环
                }
            }
        }.start();
    }

    /**
     * Needs the dataUrl set by query4video; until that has succeeded, it only shows a toast. On a
     * reply with code 1, the stream name in data is appended to the fixed live prefix, copied to
     * MyApplication.rtmpURL and passed on with code 5. Any other code sends -1.
     */
    public void requestVideoServer(){
        /**
         * 请求视频服务器
         */
        if (StringUtils.isBlank(dataUrl)){//url为null
            app.showToast("视频初始化失败，请稍后再试！");
            return;
        }
        new Thread() {
            public void run() {
                if (NetUtil.getNetWorkState(context) < 0) {
                    mHandler.sendEmptyMessage(0);
                }else{
                    Looper.prepare();
                    JSONObject jsonObject = DataUtil.post(dataUrl);
                    try {
                        int code = jsonObject.getInt("code");
                        if (code == 1){//请求成功
                            // A cancel tap between request and reply is honoured here once: the
                            // flag is cleared and GlobalTimer stays unchanged, so the play button
                            // can request again.
                            if (isCancel){//判断用户是否取消操作
                                isCancel = false;
                                return;
                            }
                            rtmpURL =  "rtmp://video.example:6666/live/" + jsonObject.getString("data");
                            MyApplication.rtmpURL = rtmpURL;
                            mHandler.sendEmptyMessage(5);
                            GlobalTimer ++;
                        }else {
                            mHandler.sendEmptyMessage(-1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Looper.myLooper().quit();
                    Looper.loop();// 进入消息循环
                }
            }
        }.start();
    }
    /**
     * Releases any current playback, then rebuilds the player through the shared builder with the
     * new URL and the current address as title. The start call is posted on the player view to run
     * 500 ms later.
     */
    private void playVideo(String url){
        detailPlayer.release();
        builder.setUrl(url).setCacheWithPlay(true).setVideoTitle(app.getAddress()).build(detailPlayer);
        detailPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                detailPlayer.startPlayLogic();
            }
        }, 500);
    }
    /**
     * Releases playback, records the target tab in the application and opens MainTabActivity. This
     * activity is not finished, so coming back to it triggers the restart in onResume.
     */
    public void switchFragment(int thisTab){//通过startActivity切换页面
        detailPlayer.release();
        app.setThisFragment(thisTab);
        startActivity(new Intent(VideoActivity.this,MainTabActivity.class));
    }
    /**
     * Shows the preview overlay and loads IMAGE_URLS[num] with memory and disk caching and RGB_565
     * bitmaps. Options are rebuilt on each call. The progress bar is reset when loading starts and
     * hidden when it completes or fails.
     */
    public void showBigImg(int num){
        bigWrap.setVisibility(View.VISIBLE);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(IMAGE_URLS[num], bigImg, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progress.setProgress(0);
                        progress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progress.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Turns the loaded amount into a percentage: for example, 512 of 2048
                        // gives round(25.0) = 25.
                        progress.setProgress(Math.round(100.0f * current / total));
                    }
                })
        ;
    }
}
