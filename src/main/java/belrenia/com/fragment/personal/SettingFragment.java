/*
 * The settings menu reached from the personal tab. initView wires click listeners on back, the
 * first row and logout, and touch listeners on the message, clear-cache, update and about rows. It
 * then shows the cache directory's size and the installed version name. Touch rows highlight on
 * press and act on release: they open ResponseFragment, clear the cache, check for updates or open
 * AboutFragment in main_content. Back and the first row both return to PersonalFragment and call
 * setBgNum(3) and hideNavigate(false) on the host. Logout asks for confirmation in a NormalDialog
 * before clearing login data. The host must be a MainTabActivity, because several handlers cast
 * the activity to it.
 */
package belrenia.com.fragment.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.io.File;

import belrenia.com.plugins.button.FancyButton;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.mainmenu.PersonalFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.DataCleanManager;
import belrenia.com.util.UpdateManager;

public class SettingFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {

    private Activity activity;
    private Context context;
    private View view;
    private MyApplication app;
    private FragmentManager fragmentManager;


    private ImageView leftBack;
    private FancyButton logout;
    private TextView   clearNum;
    private LinearLayout setting_01;
    private LinearLayout setting_message;
    private LinearLayout setting_clear;
    private LinearLayout setting_about;
    /**
     * Set in initView and reused to measure the size again after a clear.
     */
    private File cache;
    /**
     * Size text from DataCleanManager; it is shown in clearNum and, after a clear, compared with
     * 0.0Byte.
     */
    private String cacheNum;

    private LinearLayout update;
    private TextView version;
    // 句柄

    private Handler mHandler = new Handler() {
        // Message 0 replaces personal_content with a new MainFragment tagged PersonalMainFragment.
        public void handleMessage( Message msg ) {
            int num = msg.what;
            switch(num) {
                case 0:
                    MainFragment mainFragment = new MainFragment();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.personal_content, mainFragment,"PersonalMainFragment").commit();

                    break;

                default:
                    break;
            }
        }
    };




    /**
     * context is the fragment's own host context here, not the application context. It must be set
     * before initView, which uses it for the cache and version lookups. Logout also builds its
     * NormalDialog from it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 初始管理器
        view = inflater.inflate(R.layout.personal_setting, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = this.getContext();
        // 页面控件
        initView( view );


        return view;
    }



    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("SettingFragment","SettingFragment----------------我被重启了");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("SettingFragment","SettingFragment---------------我被暂停了");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("SettingFragment","SettingFragment---------------我被销毁了");
    }



    public void initView(View view) {

        setting_01     =  (LinearLayout) view.findViewById(R.id.setting_01);
        setting_01.setOnClickListener(this);

        leftBack =  (ImageView) view.findViewById(R.id.leftBack);
        leftBack.setOnClickListener(this);

        setting_message =  (LinearLayout) view.findViewById(R.id.setting_message);
        setting_message.setOnTouchListener(this);

        setting_clear =  (LinearLayout) view.findViewById(R.id.setting_clear);
        setting_clear.setOnTouchListener(this);

        setting_about =  (LinearLayout) view.findViewById(R.id.setting_about);
        setting_about.setOnTouchListener(this);

        clearNum = (TextView) view.findViewById(R.id.clearNum);

        logout   =  (FancyButton) view.findViewById(R.id.logout);
        logout.setOnClickListener(this);

        // Any failure while reading the cache size is printed and skipped, leaving clearNum with
        // its layout text.
        try {
            cache = this.context.getCacheDir();
            cacheNum = DataCleanManager.getCacheSize(cache);
            clearNum.setText(cacheNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        update =  (LinearLayout) view.findViewById(R.id.setting_update);
        update.setOnTouchListener(this);

        version = (TextView) view.findViewById(R.id.version);
        // Shows the installed versionName, or an empty string when the package lookup fails.
        version.setText(getVersionName(context));


    }


    public void onClick(View v) {
        switch (v.getId()) {
            // setCustomAnimations comes before replace so the slide applies to this transaction.
            // The first row repeats exactly the same steps.
            case R.id.leftBack:
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.fragment_slide_left_enter,R.anim.fragment_slide_left_exit).replace(R.id.main_content, new PersonalFragment(), "PersonalFragment").commit();
                ((MainTabActivity) activity).setBgNum(3);
                ((MainTabActivity) activity).hideNavigate(false);
                break;

            case R.id.setting_01:
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.fragment_slide_left_enter,R.anim.fragment_slide_left_exit).replace(R.id.main_content, new PersonalFragment(), "PersonalFragment").commit();
                ((MainTabActivity) activity).setBgNum(3);
                ((MainTabActivity) activity).hideNavigate(false);
                break;


            case R.id.logout:
                // Built from the fragment's host context. show() runs before the listeners are
                // attached, and they are in place by the time a button can be pressed.
                final NormalDialog dialog = new NormalDialog(context);
                dialog.isTitleShow(false)
                        .bgColor(Color.parseColor("#383838"))
                        .cornerRadius(5)
                        .content("是否确定退出程序?")
                        .contentGravity(Gravity.CENTER)
                        .contentTextColor(Color.parseColor("#ffffff"))
                        .dividerColor(Color.parseColor("#222222"))
                        .btnTextSize(15.5f, 15.5f)
                        .btnTextColor(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"))
                        .btnPressColor(Color.parseColor("#2B2B2B"))
                        .widthScale(0.85f)
                        .show();
                // The left button only dismisses. The right button clears login data through the
                // application's instance and calls Logout on MainTabActivity, then dismisses.
                dialog.setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                System.out.println("left");
                                dialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                System.out.println("right");
                                app.getPInstance().clear4Login();
                                ((MainTabActivity) activity).Logout();
                                dialog.dismiss();
                            }
                        }
                );


                break;

            default:
                break;
        }
    }


    public boolean onTouch(View v,MotionEvent e) {

        // Read unmasked, so a pointer event carrying an index equals neither 0 nor ACTION_UP and
        // only resets the color.
        int code = e.getAction();
        switch(v.getId()) {

            case R.id.setting_message:
                // Action 0 is ACTION_DOWN and only highlights the row. Every other action restores
                // white, and ACTION_UP also performs the row's action; the rows below follow the
                // same rule.
                if(code == 0) {
                    setting_message.setBackgroundColor(Color.parseColor("#e3e3e3"));
                }else{
                    setting_message.setBackgroundColor(Color.parseColor("#ffffff"));
                    if(code == MotionEvent.ACTION_UP) {
                        ResponseFragment pasFragment = new ResponseFragment();
                        fragmentManager.beginTransaction().replace(R.id.main_content, pasFragment,"ResponseFragment").commit();
                    }
                }
                break;

            case R.id.setting_clear:
                if(code == 0) {
                    setting_clear.setBackgroundColor(Color.parseColor("#e3e3e3"));
                }else{
                    setting_clear.setBackgroundColor(Color.parseColor("#ffffff"));
                    if(code == MotionEvent.ACTION_UP) {
                        try {
                            // After clearing, the size is measured again from the same directory
                            // and written to clearNum. Any exception here is printed and the label
                            // keeps its old text.
                            DataCleanManager.clearAllCache(context);
                            cacheNum = DataCleanManager.getCacheSize(cache);
                            if(cacheNum.equals("0.0Byte")) {
                                Toast.makeText(context,"清除缓存成功",Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context,"清除缓存成功",Toast.LENGTH_SHORT).show();
                            }

                            clearNum.setText(cacheNum);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
                break;
            case R.id.setting_update:
                if(code == 0) {
                    update.setBackgroundColor(Color.parseColor("#e3e3e3"));
                }else{
                    update.setBackgroundColor(Color.parseColor("#ffffff"));
                    if(code == MotionEvent.ACTION_UP) {
                        // Runs only on ACTION_UP, so a cancelled or moved touch never starts an
                        // update check.
                        update();
                    }

                }
                break;
            case R.id.setting_about:
                if(code == 0) {
                    setting_about.setBackgroundColor(Color.parseColor("#e3e3e3"));
                }else{
                    setting_about.setBackgroundColor(Color.parseColor("#ffffff"));
                    if(code == MotionEvent.ACTION_UP) {
                        AboutFragment aboutFragment = new AboutFragment();
                        fragmentManager.beginTransaction().replace(R.id.main_content, aboutFragment,"AboutFragment").commit();
                    }
                }
                break;

            default:
                return false;
        }
        // Returning true for the handled rows keeps the rest of the gesture, including ACTION_UP,
        // coming to this listener.
        return true;
    }


    /**
     * Returns this package's versionName, or an empty string if the lookup throws
     * NameNotFoundException. versionName may also be null when the manifest sets none.
     */
    public String  getVersionName(Context context) {
        String name = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }



    /**
     * Each release of the update row creates a fresh UpdateManager, sets its tip flag to true, and
     * then starts checkUpdateInfo.
     */
    public void update(){
        UpdateManager updateManager = new UpdateManager(getActivity(), app);
        updateManager.setTipFlag(true);
        updateManager.checkUpdateInfo();
    }

    //提示框
    private void showNormalDialog(){
        // Both buttons only print to standard output; a standard AlertDialog closes itself when
        // one is pressed.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);

        normalDialog.setTitle("系统提示");
        normalDialog.setMessage("是否确定退出登录?");
        normalDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("是");
            }
        });
        normalDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("否");
            }
        });
        // 显示
        normalDialog.show();
    }

}
