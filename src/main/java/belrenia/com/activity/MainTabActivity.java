/*
 * Hosts the app's main screen: a five-tab bar whose selections swap fragments into one content
 * frame, plus a separate floating image that opens the report tab. On creation it builds the tabs,
 * shows the data fragment, starts a background request for the user's point list and, on Wi-Fi,
 * runs an update check at most once per shared flag. Background threads and fragments report back
 * through two handlers: mHandler turns network and request results into loading, no-network and
 * fragment changes, while mhandler applies the root background and status-bar tint picked through
 * setBgNum. onResume re-checks runtime permissions and registers a connectivity receiver whose
 * callbacks land in onNetChange.
 */
package belrenia.com.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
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
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import belrenia.com.application.MyApplication;
import belrenia.com.entity.TabEntity;
import belrenia.com.fragment.mainmenu.ChartFragment;
import belrenia.com.fragment.mainmenu.DataFragment;
import belrenia.com.fragment.mainmenu.PersonalFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.CommonUtil;
import belrenia.com.util.UpdateManager;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetBroadcastReceiver;
import belrenia.com.util.net.NetEvent;
import belrenia.com.util.net.NetUtil;
import belrenia.com.util.net.NetWorkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends FragmentActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, NetEvent {
    private Context mContext = this;
    private final String mPageName = "MainActivity";
    private FrameLayout main_content;
    private MyApplication app;
    private LinearLayout navWrap, loading, netTip;
    private RelativeLayout relativeLayout;
    private Resources resources;
    private Drawable drawable;
    private CommonTabLayout mainTabContainer;
    private ImageView pointImg;
    /**
     * Parallel to the two icon arrays below: index i of all three arrays builds tab i in initNav,
     * so they must keep the same length and order.
     */
    private String[] mTitles = {"首页", "数据", "报表", "日志", "我的"};
    private int[] mIconUnselectIds = {
            R.mipmap.home, R.drawable.data1, R.mipmap.blank,
            R.drawable.log1, R.mipmap.person};
    /**
     * Position 2 uses the same blank resource in both states; that tab is reached through the
     * pointImg view, which calls switchFragment(2).
     */
    private int[] mIconSelectIds = {
            R.mipmap.home_h, R.drawable.data2, R.mipmap.blank,
            R.drawable.log2, R.mipmap.person_h};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private NetBroadcastReceiver netBroadcastReceiver;
    /**
     * netMobile holds the last connectivity code from the receiver: 1 Wi-Fi, 0 mobile data, -1
     * none. bgType holds the last value passed to setBgNum.
     */
    private int netMobile, netType, netChange, bgType;

    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private ProgressDialog progressDialog;

    //下载进度
    private ProgressBar mProgress;
    private Dialog downloadDialog, noticeDialog;
    private int progress;
    private Thread downLoadThread;
    private String urlPath = "http://www.vendor.example/app/MobileApp/version.xml";
    private String updateMsg = "有最新版本可下载";
    private String loc_md5, net_md5;
    private TextView percentage;

    private static final String md5Path = "/sdcard/MovingAPP/md5.txt";
    private FragmentManager fragmentManager;
    SharedPreferences preference;

    private FrameLayout frameLayout;
    protected static final int TAKE_PICTURE = 1;
    protected static final int CHOOSE_PICTURE = 0;
    private static final int CROP_SMALL_PICTURE = 2;
    protected static Uri tempUri;

    private boolean interceptFlag = false;

    private static final int PERMISSON_REQUESTCODE = 0;

    private static final int SETTING_REQUESTCODE = 1;

    /**
     * Runtime permissions checked on every resume while isNeedCheck is true.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Cleared once the user denies a requested permission, so onResume stops re-prompting;
     * returning from the settings screen still re-checks through onActivityResult.
     */
    private boolean isNeedCheck = true;

    @Override
    public void onNetChange(int netMobile) {
        this.netMobile = netMobile;
        switch (netMobile) {
            case 1:
                Log.e("MainTabActivity-当前网络类型", "wifi");
                mHandler.sendEmptyMessage(5);
                break;
            case 0:
                Log.e("MainTabActivity-当前网络类型", "移动数据");
                mHandler.sendEmptyMessage(5);
                break;
            case -1:
                Log.e("MainTabActivity-当前网络类型", "当前无网络");
                mHandler.sendEmptyMessage(6);
                break;
        }
        netChange++;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getApplication();
        // Window features must be requested before setContentView, so these two calls have to stay
        // above it.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_activity_tab);
        StatusBarUtil.setTransparent(this);
        relativeLayout = (RelativeLayout) findViewById(R.id.mainRootView);
        fragmentManager = getSupportFragmentManager();
        pointImg = (ImageView) findViewById(R.id.pointImg);
        pointImg.setOnClickListener(this);
        main_content = (FrameLayout) findViewById(R.id.main_content);
        navWrap = (LinearLayout) findViewById(R.id.nav_wrap);
        loading = (LinearLayout) findViewById(R.id.myLoading);
        netTip = (LinearLayout) findViewById(R.id.netTip);
        // initNav must run before switchFragment, because switchFragment(1) calls setCurrentTab on
        // mainTabContainer, which initNav assigns.
        initNav();
        switchFragment(1);
        requestData();
        netType = NetUtil.getNetWorkState(this);
        SysApplication.getInstance().addActivity(this);
        // The update check needs Wi-Fi and the static MyApplication.isNeedToUpdate flag; clearing
        // the flag first means later creations of this activity skip the check.
        if (NetWorkUtils.isWifiConnected(mContext)) {    //WiFi才检查
            if (MyApplication.isNeedToUpdate) {
                MyApplication.isNeedToUpdate = false;
                update();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
        if (isNeedCheck) {
            checkPermissions(needPermissions);
        }
        // The null check keeps the receiver from being registered twice across repeated resumes;
        // it stays registered through pauses and is only unregistered in onDestroy.
        if (netBroadcastReceiver == null) {
            netBroadcastReceiver = new NetBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netBroadcastReceiver, filter);
            netBroadcastReceiver.setNetEvent(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (netBroadcastReceiver != null) {
            unregisterReceiver(netBroadcastReceiver);
        }
    }

    /**
     * Builds one TabEntity per title, e.g. i = 1 gives title "数据" with data2 selected and data1
     * unselected. mTabEntities is not cleared here, so a second call would append five more
     * entries.
     */
    public void initNav() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mainTabContainer = (CommonTabLayout) findViewById(R.id.mainTabContainer);
        mainTabContainer.setTabData(mTabEntities);
        mainTabContainer.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Log.e("Tab", "Tab-------------" + mTitles[position]);
                // Positions 0 and 3 go to switchFragment, which only shows a toast for them;
                // position 2 does nothing here because the report fragment opens from pointImg.
                switch (position) {
                    case 0: // 首页
                        switchFragment(position);
                        break;
                    case 1: // 数据
                        switchFragment(position);
                        break;
                    case 2: // 报表
                        break;
                    case 3: // 日志
                        switchFragment(position);
                        break;
                    case 4: // 我的
                        switchFragment(position);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * Shows or hides the tab bar together with the floating pointImg, so the two always share one
     * visibility.
     */
    public void hideNavigate(boolean isHide) {
        if (isHide) {
            mainTabContainer.setVisibility(View.GONE);
            pointImg.setVisibility(View.GONE);
        } else {
            mainTabContainer.setVisibility(View.VISIBLE);
            pointImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps bgType 0 to 4 onto the mhandler message of the same number. Types 0 and 1 show the
     * navigation, 2 hides it, and 3 and 4 leave it as it is; any other value changes nothing but
     * the stored field.
     */
    public void setBgNum(int bgType) {
        this.bgType = bgType;
        if (this.bgType == 0) {
            hideNavigate(false);
            mhandler.sendEmptyMessage(0);
        }

        if (this.bgType == 1) {
            hideNavigate(false);
            mhandler.sendEmptyMessage(1);
        }

        if (this.bgType == 2) {
            hideNavigate(true);
            mhandler.sendEmptyMessage(2);
        }

        if (this.bgType == 3) {
            mhandler.sendEmptyMessage(3);
        }

        if (this.bgType == 4) {
            mhandler.sendEmptyMessage(4);
        }
    }

    /**
     * true swaps the loading overlay out for content, tab wrapper and pointImg; false does the
     * reverse. hideNetTip below follows the same pattern with the no-network overlay.
     */
    public void hideLoading(boolean hideFlag) {
        if (hideFlag) {
            loading.setVisibility(View.GONE);
            main_content.setVisibility(View.VISIBLE);
            navWrap.setVisibility(View.VISIBLE);
            pointImg.setVisibility(View.VISIBLE);
        } else {
            main_content.setVisibility(View.GONE);
            navWrap.setVisibility(View.GONE);
            pointImg.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        }
    }

    public void hideNetTip(boolean hideFlag) {
        if (hideFlag) {
            netTip.setVisibility(View.GONE);
            main_content.setVisibility(View.VISIBLE);
            navWrap.setVisibility(View.VISIBLE);
            pointImg.setVisibility(View.VISIBLE);
        } else {
            main_content.setVisibility(View.GONE);
            navWrap.setVisibility(View.GONE);
            pointImg.setVisibility(View.GONE);
            netTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects the tab only for indexes that have a fragment; 0 and 3 just toast. The index is
     * stored in the application so message 1 of mHandler can restore it later.
     */
    public void switchFragment(int index) {
        if(index == 1 || index == 2 || index == 4){
            mainTabContainer.setCurrentTab(index);
        }
        app.setThisFragment(index);
        // Every index other than 0 cancels the dashboard timer held by the application.
        if( index != 0 && app.getDashTimer() != null ){
            Log.w("dataTimer", "---------关闭仪表盘定时器");
            app.getDashTimer().cancel();
        }

        switch (index) {
            case 0:// 首页功能平台
                Toast.makeText(mContext, "该功能将后续开放", Toast.LENGTH_SHORT).show();
                break;
            case 1:// 数据
                // Each switch commits a new fragment instance into main_content, replacing
                // whatever fragment was there, with a slide-left animation.
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit)
                        .replace(R.id.main_content, new DataFragment(), "DataFragment")
                        .commit();
                break;
            case 2:// 报表
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit)
                        .replace(R.id.main_content, new ChartFragment(), "ChartFragment")
                        .commit();
                break;
            case 3:// 日志
                Toast.makeText(mContext, "该功能将后续开放", Toast.LENGTH_SHORT).show();
                break;
            case 4:// 我的
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit)
                        .replace(R.id.main_content, new PersonalFragment(), "PersonalFragment")
                        .commit();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pointImg) {
            switchFragment(2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] paramArrayOfInt) {
        // Any single denial among the requested permissions opens the dialog and stops the
        // automatic check on later resumes.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(paramArrayOfInt)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the app-details screen re-runs the check, so permissions granted there
        // are picked up and any still missing are requested again.
        if (requestCode == SETTING_REQUESTCODE) {
            checkPermissions(needPermissions);
        }
    }

    /**
     * Not cancelable, so the user must choose either exiting the app through SysApplication or
     * opening the settings screen.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);

        // 拒绝， 退出应用
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SysApplication.getInstance().exit();
                    }
                });

        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the details screen at this app; the result code brings control
        // back to onActivityResult.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, SETTING_REQUESTCODE);
    }

    /**
     * Requests only the permissions findDeniedPermissions returns; an empty list makes no request
     * and so produces no onRequestPermissionsResult callback.
     */
    private void checkPermissions(String... permissions) {
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (null != needRequestPermissonList && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), PERMISSON_REQUESTCODE);
        }

    }

    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestList = new ArrayList<>();
        for (String perm : permissions) {
            // A permission counts as needing a request when it is not granted or when the platform
            // says a rationale should be shown.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                needRequestList.add(perm);
            }
        }
        return needRequestList;
    }

    /**
     * Returns true for an empty result array, so a result with no entries never opens the
     * missing-permission dialog.
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on the thread that created the activity, so setBgNum can be called from any thread;
     * each case swaps the root layout background and sets status-bar translucency.
     */
    Handler mhandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    StatusBarUtil.setTranslucent(MainTabActivity.this, 0);
                    resources = getResources();
                    drawable = resources.getDrawable(R.drawable.monitor_background_c);
                    relativeLayout.setBackgroundDrawable(drawable);
                    break;
                case 1:
                    StatusBarUtil.setTranslucent(MainTabActivity.this, 0);
                    resources = getResources();
                    drawable = resources.getDrawable(R.drawable.mine_topbg);
                    relativeLayout.setBackgroundDrawable(drawable);
                    break;
                case 2:
                    resources = getResources();
                    drawable = resources.getDrawable(R.drawable.mine_topbg_w);
                    relativeLayout.setBackgroundDrawable(drawable);
                    // Only case 2 uses a status-bar alpha of 75; all other cases use 0.
                    StatusBarUtil.setTranslucent(MainTabActivity.this, 75);
                    break;
                case 3:
                    StatusBarUtil.setTranslucent(MainTabActivity.this, 0);
                    resources = getResources();
                    drawable = resources.getDrawable(R.mipmap.background3);
                    relativeLayout.setBackgroundDrawable(drawable);
                    break;
                case 4:
                    StatusBarUtil.setTranslucent(MainTabActivity.this, 0);
                    resources = getResources();
                    drawable = resources.getDrawable(R.mipmap.background);
                    relativeLayout.setBackgroundDrawable(drawable);
                    break;
            }
        }
    };

    /**
     * Receives results from requestData and onNetChange: -99 no network, -98 failed response, 1
     * points loaded, 5 online, 6 offline.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case -99:
                    Toast.makeText(MainTabActivity.this.mContext, "网络不可用!", Toast.LENGTH_SHORT).show();
                    break;
                case 1: {
                    // A stored value of -1 is treated as no fragment chosen yet, so the data tab
                    // (1) is shown by default.
                    int fragmentNum = app.getThisFragment();
                    if (fragmentNum == -1) {
                        switchFragment(1);
                    } else {
                        switchFragment(fragmentNum);
                    }
                    loading.setVisibility(View.GONE);
                    break;
                }

                case -98:
                    Toast.makeText(MainTabActivity.this.mContext, "获取数据失败!", Toast.LENGTH_SHORT).show();
                    break;

                case 5:
                    hideLoading(true);
                    hideNetTip(true);
                    break;
                case 6:
                    hideLoading(true);
                    hideNetTip(false);
                    break;
            }
        }
    };


    /**
     * Runs the point-list request on a new thread and reports only through mHandler. With no
     * network it posts -99 and stops; with a non-zero code it posts -98.
     */
    public void requestData() {
        new Thread() {
            public void run() {
                // A negative network state is treated as no connection.
                if (NetUtil.getNetWorkState(mContext) < 0) {
                    mHandler.sendEmptyMessage(-99);
                    return;
                }
                RequestParams params = new RequestParams();
                try {
                    params.put("userId", MyApplication.GlobalUserInfo.get("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Looper.prepare();
                JSONObject  data = DataUtil.post(MyApplication.list4point, params);
                try {
                    if(data.getInt("code") == 0){
                        JSONArray jarray = data.getJSONArray("data");
                        List<Map> pointInfos = CommonUtil.getListByArray(Map.class, jarray.toString());
                        // An empty list posts no message, so the loading overlay stays as it is.
                        if(pointInfos.size() > 0){
                            MyApplication.PointInfoList = pointInfos;
                            mHandler.sendEmptyMessage(1);
                            // When the current global point carries the name "数据节点01", it is
                            // replaced with the first point of the fresh list.
                            if(MyApplication.GlobalPointInfo.get("name").toString().equals("数据节点01")){
                                MyApplication.setGlobalPointInfo(pointInfos.get(0));
                            }
                        }
                    }else{
                        mHandler.sendEmptyMessage(-98);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The looper is quit before Looper.loop(), so the thread ends after the request.
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }


    /**
     * Opens the login screen and finishes this activity so it leaves the back stack.
     */
    public void Logout() {
        // 退出登录
        startActivity(new Intent(this, LoginActivity.class));
        SysApplication.getInstance().addActivity(this);
        this.finish();
    }

    public void update() {
        UpdateManager manager = new UpdateManager(this, this.app);
        manager.checkUpdateInfo();
    }

    /**
     * Returning false without calling super skips the default handling in Activity.onKeyDown for
     * every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
