/*
 * Collects a new phone number, its country dial code and a verification code. The caller passes
 * the current number, and optionally a country and dial code, through the setters before the view
 * is built; with no country, initView falls back to China and +86. Tapping getCode swaps it for a
 * countdown button. A Timer drives the countdown through mHandler, and the counter i is shared
 * between the timer thread and the UI thread. Back hides the keyboard and returns to
 * PhoneSetting01 with the number. Touching the country row opens AreaCodeFragment, and the change
 * button rejects an empty verification code.
 */
package belrenia.com.fragment.personal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.util.DeviceUtil;
import belrenia.com.util.StringUtils;

public class PhoneSetting02 extends Fragment implements View.OnClickListener,View.OnTouchListener {

    private Activity activity;
    private Context context;
    private View view;
    private MyApplication app;
    private FragmentManager fragmentManager;
    /**
     * Carried through unchanged so back can hand it to a new PhoneSetting01.
     */
    private String phoneStr;
    /**
     * Paired with codeStr; only this field is tested, so the +86 default is applied only when the
     * country is blank.
     */
    private String countryStr;
    private String codeStr;
    /**
     * Seconds left in the countdown. Decremented on the Timer's background thread and read by
     * mHandler on the main thread.
     */
    private int    i;

    private ImageView back;

    private LinearLayout country;
    private TextView     countryTxt;
    private TextView     countryCode;

    private EditText     phone;
    private EditText     checkCode;
    private FancyButton  getCode;
    private FancyButton  codeTime;
    /**
     * A new Timer is made on each getCode tap and cancels itself once i falls below zero.
     */
    private Timer        timer;
    private TimerTask    task;
    private FancyButton  change;

    private LinearLayout line05;

    // 句柄

    private Handler mHandler = new Handler() {
        public void handleMessage( Message msg ) {
            int num = msg.what;
            switch(num) {
                // Each message repaints the seconds left. When i reaches 0 the countdown button
                // hides and getCode returns, so a new code can be requested.
                case 0://倒计时显示
                    codeTime.setText(i + "s");
                    if( i == 0 ) {
                        codeTime.setVisibility(View.GONE);
                        getCode.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
    };




    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 初始管理器
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();

        view = inflater.inflate(R.layout.personal_phone_setting02, container, false);
        // 页面控件
        initView( view );


        return view;
    }



    public void initView(View view) {

        back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(this);

        country = (LinearLayout) view.findViewById(R.id.country);
        country.setOnTouchListener(this);
        countryTxt = (TextView) view.findViewById(R.id.countryTxt);
        countryCode = (TextView) view.findViewById(R.id.countryCode);
        // Setters run before onCreateView, so a country chosen earlier survives; otherwise both
        // fields get the default.
        if(StringUtils.isBlank(countryStr)) {
             countryStr = "中国";
             codeStr = "+86";
        }
        countryTxt.setText(countryStr);
        countryCode.setText(codeStr);

        phone     = (EditText) view.findViewById(R.id.phoneTxt);
        checkCode = (EditText) view.findViewById(R.id.checkCode);
        getCode  = (FancyButton) view.findViewById(R.id.getCode);
        getCode.setOnClickListener(this);
        codeTime = (FancyButton) view.findViewById(R.id.codeTime);
        change   = (FancyButton) view.findViewById(R.id.change);
        change.setOnClickListener(this);

        //更改按钮
        int screenWidth = DeviceUtil.getVisibleWidth(getActivity());
        ViewGroup.LayoutParams  params = change.getLayoutParams();
        params.width = screenWidth - 60;
        change.setLayoutParams(params);
        //分隔线
        line05  = (LinearLayout) view.findViewById(R.id.line05);
        ViewGroup.LayoutParams  params2 = line05.getLayoutParams();
        params2.width = screenWidth - 28;
        line05.setLayoutParams(params2);


    }




    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // These lifecycle logs are tagged ChartFragment, not this class's name, so filter logcat
        // by that tag.
        Log.i("ChartFragment","ChartFragment----------------onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("ChartFragment","ChartFragment---------------onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("ChartFragment","ChartFragment---------------onDestroy");
    }



    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                // Uses the root view's window token, so the keyboard is closed before this screen
                // is replaced.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // A new PhoneSetting01 gets the number and redraws the bound state. fromType is
                // left unset, so that screen's back leads to AccountSafetyFragment.
                PhoneSetting01 phoneSetting01 = new PhoneSetting01();
                phoneSetting01.setPhoneStr(phoneStr);
                fragmentManager.beginTransaction().replace(R.id.personal_content, phoneSetting01,"PhoneSetting01").commit();
                break;

            case R.id.change:
                // Trimmed first, so a code of only spaces counts as empty and shows the toast.
                if(StringUtils.isBlank(checkCode.getText().toString().trim())) {
                    Toast.makeText(activity,"验证码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }

                break;

            case R.id.getCode:

                // Swapping visibility removes getCode until the countdown reaches 0, which blocks
                // a second timer mid-count.
                getCode.setVisibility(View.GONE);
                codeTime.setVisibility(View.VISIBLE );

                // The task runs at once, then every 1000 ms, and decrements before posting: the
                // button shows 5s, 4s down to 0s over about five seconds. The run that takes i to
                // -1 cancels the timer. The handler is needed because the task runs off the UI
                // thread.
                i=6;
                task = new TimerTask() {
                    public void run() {
                        i--;
                        if( i > -1 ) {
                            mHandler.sendEmptyMessage(0);
                        } else {
                            timer.cancel();
                        }
                    }
                };
                timer = new Timer();
                timer.schedule(task, 0 , 1000);
                break;

            default:
                break;
        }
    }


    /**
     * Action 0 (ACTION_DOWN) greys the country row. Any other action code restores white and opens
     * AreaCodeFragment. Returning true keeps the gesture's later events coming here; other views
     * get false.
     */
    public boolean onTouch(View v,MotionEvent e) {
        int code = e.getAction();
        switch (v.getId()) {
            case R.id.country:
                if(code == 0) {
                    country.setBackgroundColor(Color.parseColor("#e3e3e3"));
                }else{
                    country.setBackgroundColor(Color.parseColor("#ffffff"));
                    AreaCodeFragment countryChoose = new AreaCodeFragment();
                    fragmentManager.beginTransaction().replace(R.id.personal_content, countryChoose,"AreaCodeFragment").commit();
                }
                break;
            default:
                return false;
        }
        return true;
    }


    /**
     * Read only in initView, so set this before the view is built.
     */
    public void setCountryStr(String countryStr) {
        this.countryStr = countryStr;
    }

    /**
     * Shown next to the country only when countryStr is also set; otherwise +86 replaces it.
     */
    public void setCodeStr(String codeStr) {
        this.codeStr = codeStr;
    }

    /** The bound number, handed back to PhoneSetting01 on back. */
    public void setPhoneStr(String phoneStr) {
        this.phoneStr = phoneStr;
    }
}
