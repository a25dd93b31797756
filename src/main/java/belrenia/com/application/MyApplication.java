/*
 * Holds process-wide state for the app: server endpoint URLs, the signed-in user, the selected
 * site, and values that screens hand to one another. onCreate builds every endpoint from the
 * server_url resource and reads the default site coordinates. It then sets the MD5 file path,
 * creates the preferences helper and main-thread handler, starts the dialog and image-loader
 * libraries, and starts the auto-update service. Most of this state is static, so it is shared by
 * all code in the process and holds real values only after onCreate has run. Instance fields are
 * reached by casting getApplication().
 */
package belrenia.com.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import belrenia.com.entity.Constants;
import belrenia.com.hnengapp.R;
import belrenia.com.service.Auto4UpdateService;
import belrenia.com.util.PreferencesUtil;

/**
 * 全局应用: 服务器地址、当前用户、当前站点及各页面共用的状态
 */
public class MyApplication extends Application {
    // 服务器各接口地址, 均由 R.string.server_url 拼出 (onCreate 中设置)
    private static String formalUrl;
    /**
     * These stay null until setServer runs in onCreate.
     */
    public static String validateUrl, list4point, controller4start, controller4plc, parameterListUrl, processUrl,
            uploadFile, signUrl, alarmHandler, list4main_alarm, dailyChartUrl, dailyChartDetailUrl,
            dailyChartUrl_list, dailyChartUrl_update, alarmCountUrl, alarmCountDetailUrl, videoInfoUrl,
            dashboardUrl, urlPath, apkUrl, md5Path, rtmpURL;

    /**
     * User fields are read with optString, so a missing key gives an empty string, not an
     * exception.
     */
    public static JSONObject GlobalUserInfo = new JSONObject();   //当前用户
    /**
     * Raw map of the selected site; the static block seeds a default name and site_id 1 until
     * setGlobalPointInfo replaces it.
     */
    public static Map GlobalPointInfo = new HashMap();             //当前站点
    public static List PointInfoList = new ArrayList();            //站点列表
    /**
     * Set by a screen just before it opens the search screen, for example 6 from the locate
     * screen.
     */
    public static int searchType = 0;
    public static int pageSize = 10;
    public static double latitude, longitude;
    public static boolean isNeedToUpdate = true;
    public long GMillseconds = 0;
    public InputMethodManager imm;

    private PreferencesUtil pInstance;
    private Handler mainHandler;
    /**
     * thisFragment starts at -1, meaning none is recorded; nothing in this class changes fromType
     * from 1.
     */
    private int accType, thisFragment = -1, factoryType = 0, fromType = 1;
    private Timer dashTimer;
    private String address;
    private Map dataMap;

    static {
        GlobalPointInfo.put("name", "数据节点01");
        GlobalPointInfo.put("site_id", 1);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first, because the static URL fields and Constants.IMAGES stay unset until this
        // call.
        setServer(getString(R.string.server_url));
        // parseDouble throws NumberFormatException if these resources are not numeric, which would
        // abort application start.
        latitude = Double.parseDouble(getString(R.string.site_latitude));
        longitude = Double.parseDouble(getString(R.string.site_longitude));
        // Uses getFilesDir, which needs an attached Context, so it is set here and not in the
        // static block.
        md5Path = getNormal_FILE_PATH() + "/md5.txt";
        pInstance = new PreferencesUtil(this);
        // Targets the main looper, so toasts posted through it are shown on the UI thread,
        // whichever thread posts them.
        mainHandler = new Handler(Looper.getMainLooper());
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        StyledDialog.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The update service is started again on every process start.
        startService(new Intent(this, Auto4UpdateService.class));
    }

    /**
     * Example: with server S, validateUrl is S/operationMobile/validate and dashboardUrl is
     * S/request4APP/getDashboardData; S is used exactly as given, so a trailing slash in it
     * doubles the slash.
     */
    private static void setServer(String server) {
        formalUrl = server;
        String api = server + "/operationMobile/";
        validateUrl = api + "validate";
        list4point = api + "list4point";
        // These endpoints end in a slash, ready for a path segment to be appended.
        controller4start = api + "controller4start/";
        controller4plc = api + "controller4plc";
        parameterListUrl = api + "parameterList/";
        processUrl = api + "process";
        uploadFile = api + "uploadFile";
        signUrl = api + "sign";
        alarmHandler = api + "alarmHandler";
        list4main_alarm = api + "list4main_alarm";
        dailyChartUrl = api + "dailyChart";
        dailyChartDetailUrl = api + "dailyChartDetail";
        dailyChartUrl_list = api + "dailyChartList";
        dailyChartUrl_update = api + "dailyChartUpdate";
        alarmCountUrl = api + "alarmCount";
        alarmCountDetailUrl = api + "alarmCountDetail";
        videoInfoUrl = api + "videoInfo/";
        // The dashboard, update-check and APK addresses sit outside the operationMobile prefix.
        dashboardUrl = server + "/request4APP/getDashboardData";
        urlPath = server + "/app/md5.txt";
        apkUrl = server + "/app/HNengAPP.apk";
        // Replaces the shared image list, which is empty only until onCreate runs.
        Constants.IMAGES = new String[]{server + "/pictures/1.jpg", server + "/pictures/2.jpg", server + "/pictures/3.jpg"};
    }

    public String getFormalUrl() {
        return formalUrl;
    }

    /**
     * Built on each call from the stored server, not cached in a static field.
     */
    public String getAlarmUrl_list() {
        return formalUrl + "/operationMobile/alarmMessageList";
    }

    public String getAlarmUrl_update() {
        return formalUrl + "/operationMobile/alarmMessageUpdate";
    }

    /**
     * Stores the caller's map itself, not a copy, so later changes the caller makes show through.
     */
    public static void setGlobalPointInfo(Map pointInfo) {
        GlobalPointInfo = pointInfo;
    }

    /** 可在带 Looper 的工作线程中调用 */
    public void showToast(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public PreferencesUtil getPInstance() {
        return pInstance;
    }

    public void setAccType(int accType) {
        this.accType = accType;
    }

    public void setThisFragment(int thisFragment) {
        this.thisFragment = thisFragment;
    }

    public int getThisFragment() {
        return thisFragment;
    }

    public void setDashTimer(Timer dashTimer) {
        this.dashTimer = dashTimer;
    }

    public Timer getDashTimer() {
        return dashTimer;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setDataMap(Map dataMap) {
        this.dataMap = dataMap;
    }

    public Map getDataMap() {
        return dataMap;
    }

    public void setFactoryType(int factoryType) {
        this.factoryType = factoryType;
    }

    public int getFactoryType() {
        return factoryType;
    }

    public int getFromType() {
        return fromType;
    }

    /**
     * Fixed at 1.
     */
    public int getPageNow() {
        return 1;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Token of the current user, or an empty string when none is set.
     */
    public String getKey() {
        return GlobalUserInfo.optString("token");
    }

    public String getUserId_2() {
        return GlobalUserInfo.optString("id");
    }

    public String getUserName() {
        return GlobalUserInfo.optString("name");
    }

    /**
     * Internal files directory: the base for md5.txt, photo.jpg and the downloaded APK.
     */
    public String getNormal_FILE_PATH() {
        return getFilesDir().getAbsolutePath();
    }
}
