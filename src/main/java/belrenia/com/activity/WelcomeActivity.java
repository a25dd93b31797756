/*
 * Splash screen that either shows a policy page with accept and cancel buttons or runs a short
 * countdown, then routes the user onward. Countdown ticks and login outcomes both arrive as
 * message codes on mHandler, so results from a worker thread are acted on in one switch on the UI
 * thread. redirect reads the stored account and password from the "shared" preferences: blank
 * values go straight to LoginActivity, otherwise requestData validates them in the background and
 * posts 1 (main tabs), 4 (login) or 0 (no network). Analytics page tracking starts in onResume and
 * ends in onPause.
 */
package belrenia.com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.util.StringUtils;
import belrenia.com.util.UmengUtils;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity implements View.OnClickListener,View.OnTouchListener {
    /**
     * Lowered by getCount on each tick; reaching zero triggers redirect.
     */
    private int count = 3;//运行页显示秒数
    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper
     * and requestData can post to it from a worker thread. Codes: 0 no network, 1 credentials
     * accepted, 3 countdown tick, 4 go to login, 5 show the tip.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    app.showToast("网络不可用!");
                    tip.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    Intent intent = new Intent(mContext, MainTabActivity.class);
                    startActivity(intent);
                    // Registers this activity with SysApplication before finishing, as the login
                    // path in redirect does.
                    SysApplication.getInstance().addActivity(activity);
                    finish();
                    break;
                // Each tick decrements through getCount: with count 3 the ticks show 2, 1, then 0.
                // The tick that reaches 0 calls redirect and is not rescheduled, about 2.55 s
                // after the first post (3 × 850 ms).
                case 3://文字动画变化解决方法
                    textView.setText(getCount() + "");
                    if (count > 0) {
                        mHandler.sendEmptyMessageDelayed(3, 850);
                    }
                    // Reset before starting so the text animation replays from the beginning on
                    // every tick.
                    animation.reset();
                    textView.startAnimation(animation);
                    break;
                case 4:
                    Intent intent1 = new Intent(mContext, LoginActivity.class);
                    startActivity(intent1);
                    finish();
                    break;
                case 5:
                    tip.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    private Animation animation;
    private TextView version;
    private LinearLayout tip;
    private Context mContext;
    private Activity activity;
    private String account;
    private String password;
    private FrameLayout wave;
    /**
     * Private preferences file "shared"; isAlertTip is read in onCreate, and account and password
     * are read in redirect.
     */
    SharedPreferences preference;

    private FancyButton cancelBtn;
    private FancyButton okBtn;
    private LinearLayout btnWrap;
    private LinearLayout alertWrap;
    private LinearLayout startWrap;
    protected WebView webview;
    private MyApplication app;

    /**
     * Page name reported to the analytics agent in onResume and onPause.
     */
    private final String mPageName = "WelcomeActivity";

    private LinearLayout confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app, mContext and activity are set first because the handler and the listeners read them
        // later.
        app = (MyApplication) getApplication();
        mContext = this;
        activity = this;

        //关闭/开启应用内调试日志
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
        //开启错误日志收集
        MobclickAgent.setCatchUncaughtExceptions(true);
        //友盟集成
        UmengUtils.initUmeng();

        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome_activity);
        //全透明
        StatusBarUtil.setTransparent(this);

        textView = (TextView) findViewById(R.id.textView);
        version = (TextView) findViewById(R.id.version_name);
        String versionName = getVersionName(this);
        version.setText("当前版本:" + versionName);

        //加载动态
        animation = AnimationUtils.loadAnimation(this, R.anim.animation_text);

        tip = (LinearLayout) findViewById(R.id.tip);
        confirm = (LinearLayout) findViewById(R.id.confirm);
        confirm.setOnTouchListener(this);

        preference = getSharedPreferences("shared", MODE_PRIVATE);

        startWrap = (LinearLayout) findViewById(R.id.startWrap);

        wave = (FrameLayout) findViewById(R.id.wave);

        alertWrap = (LinearLayout) findViewById(R.id.alertWrap);
        btnWrap = (LinearLayout) findViewById(R.id.btnWrap);

        cancelBtn = (FancyButton) findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel on the policy prompt ends the whole process, not only this activity.
                System.exit(0);
            }
        });

        okBtn = (FancyButton) findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting passes false to save4alertTip and then redirects at once, skipping the
                // countdown.
                app.getPInstance().save4alertTip(false);
                redirect();
            }
        });
        // 第一次启动应用
        if (preference.getBoolean("isAlertTip", true)) {
            // isAlertTip defaults to true, so when nothing is stored the policy page is loaded and
            // no countdown starts; the two buttons decide what happens next.
            webview = (WebView)findViewById(R.id.webview);
            webview.loadUrl("http://www.policy-site.example/policy.html");
        } else {
            // Later launches hide the prompt and buttons, show the start layout and queue the
            // first countdown tick.
            alertWrap.setVisibility(View.GONE);
            btnWrap.setVisibility(View.GONE);
            startWrap.setVisibility(View.VISIBLE);
            wave.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(3, 850);
        }

        // When this activity is not the root of its task, the queued tick is removed so the
        // countdown can never reach redirect, and this extra splash closes.
        if (!isTaskRoot()) {
            mHandler.removeMessages(3);
            finish();
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private TextView textView;

    /**
     * Decrements count and, on reaching exactly zero, calls redirect before returning; the number
     * shown is the value after the decrement.
     */
    private int getCount() {
        count--;
        if (count == 0) {
            redirect();
        }
        return count;
    }

    /**
     * Missing stored values default to "" and count as blank, which sends the user to
     * LoginActivity. Otherwise navigation waits for the handler message posted by requestData.
     */
    public void redirect() {
        account = preference.getString("account", "");
        password = preference.getString("password", "");
        if (StringUtils.isBlank(account) || StringUtils.isBlank(password)) {
            startActivity(new Intent(this, LoginActivity.class));
            SysApplication.getInstance().addActivity(this);
            finish();
        } else {
            requestData(account, password);
        }
    }

    /**
     * Returns the installed versionName, or an empty string when the package lookup fails.
     */
    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            switch (requestCode) {
                // Case 100 has no break, so it falls into default and does nothing; only 101 goes
                // on to redirect.
                case 100: {

                }
                default: {
                    break;
                }
                case 101: {
                    redirect();
                }
            }
        }

        // Code 100 shows a toast. If any denied permission is permanently denied, the settings
        // dialog opens with request code 300, and its result comes back in onActivityResult.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == 100) {
                Toast.makeText(WelcomeActivity.this,"failure",Toast.LENGTH_SHORT).show();
            }

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(WelcomeActivity.this, deniedPermissions)) {
                // 默认的提示语。
                AndPermission.defaultSettingDialog(WelcomeActivity.this, 300).show();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 300) {// 这个300是上面默认dialog的RequestCode。
            // Returning from that settings screen only shows a toast and logs; no redirect
            // follows.
            Toast.makeText(WelcomeActivity.this, "应用被关闭", Toast.LENGTH_SHORT).show();
            Log.w("onActivityResult","-----------------onActivityResult");
        }
    }

    /**
     * DataUtil.post returns its response directly, so the request runs on its own thread. Its
     * results reach the UI only as handler messages.
     */
    public void requestData(final String account,final String password) {

        new Thread() {
            public void run() {
                // A negative network state means no connection. Message 0 shows a toast and the
                // tip, and the thread stops before any request.
                if (NetUtil.getNetWorkState(mContext) < 0) {
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("account", account);
                params.put("password",password);

                Looper.prepare();
                JSONObject jsonData = DataUtil.post(MyApplication.validateUrl, params);
                try {
                    // Code 20000 stores the token plus account, id, name and roleId in
                    // GlobalUserInfo before posting 1, so they are set before MainTabActivity
                    // starts. Code 20001 posts 4 to open LoginActivity.
                    if (jsonData.getInt("code") == 20000) {
                        MyApplication.GlobalUserInfo.put("token",jsonData.getString("token"));
                        MyApplication.GlobalUserInfo.put("account", account).put("id", jsonData.get("id")).put("name", jsonData.get("name")).put("roleId", jsonData.get("roleId"));
                        mHandler.sendEmptyMessage(1);
                    } else if(jsonData.getInt("code") == 20001){
                        mHandler.sendEmptyMessage(4);
                    } else {
                        // Any other code only shows the statusCode text and posts no message, so
                        // the splash stays open.
                        app.showToast("登录错误:"+jsonData.getString("statusCode"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response missing the expected fields falls back to the login screen.
                    mHandler.sendEmptyMessage(4);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (id){
            case R.id.confirm:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    confirm.setBackgroundColor(Color.parseColor("#9b000000"));
                } else {
                    confirm.setBackgroundColor(Color.parseColor("#ffffff"));
                    tip.setVisibility(View.GONE);
                }
                System.exit(-1);
                return true;
        }
        return false;
    }
}
