/*
 * Shows the About screen: a web view loads a policy page inside a panel that stays hidden until
 * the bottom strip is tapped. The back arrow first closes that panel if it is open, and only a
 * second tap replaces main_content with SettingFragment. A handler message with what 0 also
 * switches to SettingFragment, but in personal_content. update starts an update check through
 * UpdateManager, and getVersionName reads the installed version name.
 */
package belrenia.com.fragment.personal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.util.UpdateManager;

/**
 * 关于
 */
public class AboutFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {

    private View view;
    private Activity activity;
    private MyApplication app;
    private Context context;
    private FragmentManager fragmentManager;

    private ImageView back;
    private WebView webview;
    private LinearLayout policyWrap,bottomWrap;

    /**
     * Only what 0 is handled; it replaces personal_content with a new SettingFragment. Other codes
     * are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int action = msg.what;
            switch (action) {
                case 0: {
                    fragmentManager.beginTransaction().replace(R.id.personal_content, new SettingFragment(), "SettingFragment").commit();
                    break;
                }

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.personal_about, container, false);

        initView(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("AboutFragment", "AboutFragment----------------onResume");


    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("AboutFragment", "AboutFragment---------------onPause");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("AboutFragment", "AboutFragment---------------onDestroy");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBack: {    //返回
                // Back acts in two steps: an open policy panel is hidden first, and the settings
                // screen replaces main_content only when the panel is already gone.
                if (policyWrap.getVisibility()==View.VISIBLE){
                    policyWrap.setVisibility(View.GONE);
                }else
                    fragmentManager.beginTransaction().replace(R.id.main_content, new SettingFragment(), "SettingFragment").commit();
                break;
            }
        }
    }

    /**
     * Consumes the event for leftBack and returns false for any other view; the action read here
     * does not change the result.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.leftBack: {   //返回
                int action = event.getAction();
                break;
            }

            default:
                return false;
        }
        return true;
    }

    public void initView(View view) {
        back = (ImageView) view.findViewById(R.id.leftBack);
        back.setOnClickListener(this);

        webview = (WebView) view.findViewById(R.id.webview);
        // The page loads once when the view is created; tapping bottomWrap only makes the
        // already-loaded panel visible.
        webview.loadUrl("http://www.appvendor.example/policy.html");
        policyWrap = (LinearLayout) view.findViewById(R.id.policyWrap);

        bottomWrap = (LinearLayout) view.findViewById(R.id.bottomWrap);
        bottomWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                policyWrap.setVisibility(View.VISIBLE);
            }
        });
    }

    public void update() {
        // Needs both the current activity and the application instance; checkUpdateInfo then runs
        // the update check.
        UpdateManager manager = new UpdateManager(getActivity(), app);
        // 检查软件更新
        manager.checkUpdateInfo();

    }

    /**
     * Looks up this app's own package; if the lookup throws NameNotFoundException, the stack trace
     * is printed and an empty version is returned.
     */
    public String getVersionName(Context context) {

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
