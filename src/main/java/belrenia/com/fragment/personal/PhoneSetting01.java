/*
 * Shows whether a phone number is bound and sends the user on from there. The caller must pass the
 * number and the origin through setPhoneStr and setFromType before the view is built, because
 * initView reads phoneStr only once. A non-blank number swaps the image, labels and button text
 * for the bound state; otherwise the layout's own unbound content stays. Back picks its target
 * from fromType. The setting button moves on to PhoneSetting02. Every move replaces whatever sits
 * in the personal_content container.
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
import android.widget.ImageView;
import android.widget.TextView;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.util.StringUtils;

public class PhoneSetting01 extends Fragment implements View.OnClickListener,View.OnTouchListener {

    private Activity activity;
    private Context context;
    private View view;
    private MyApplication app;
    private FragmentManager fragmentManager;

    /**
     * The bound number, supplied by whoever opens this screen; null or blank leaves the unbound
     * layout untouched.
     */
    private String phoneStr;
    /**
     * Only its blankness is tested: any non-blank value, whatever its text, makes back return to
     * PasswordFragment.
     */
    private String fromType;


    private ImageView back;
    private TextView  bindingTip01;
    private TextView  bindingTip02;
    private ImageView bindImg;
    private FancyButton setting;
    // 句柄

    private Handler mHandler = new Handler() {
        // Neither branch acts, so any message posted here is consumed with no visible effect.
        public void handleMessage( Message msg ) {
            int num = msg.what;
            switch(num) {
                case 0:
                    break;

                default:
                    break;
            }
        }
    };




    /**
     * The activity, context and support fragment manager are captured before inflating; onClick
     * later needs fragmentManager for every screen change.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 初始管理器
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();

        view = inflater.inflate(R.layout.personal_phone_setting01, container, false);
        // 页面控件
        initView( view );


        return view;
    }



    public void initView(View view) {
        back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(this);

        bindImg = (ImageView) view.findViewById(R.id.bindImg);
        bindingTip01= (TextView) view.findViewById(R.id.bindingTip01);
        bindingTip02= (TextView) view.findViewById(R.id.bindingTip02);
        setting = (FancyButton) view.findViewById(R.id.setting);
        setting.setOnClickListener(this);

        // Takes effect only if setPhoneStr ran before onCreateView; setting the number after the
        // view exists changes nothing until the view is rebuilt.
        if(!StringUtils.isBlank(phoneStr)) {//已绑定
            bindImg.setImageDrawable(getResources().getDrawable(R.drawable.phone_binding));
            bindingTip01.setText("已绑定手机号:");
            bindingTip02.setText(phoneStr);
            // setTextSize(float) uses sp units, so the number shows at 24sp in the highlight
            // color.
            bindingTip02.setTextSize(24);
            bindingTip02.setTextColor(Color.parseColor("#3582ed"));
            setting.setText("更改手机号");
        }

    }




    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("PhoneSetting01","PhoneSetting01----------------onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("PhoneSetting01","PhoneSetting01---------------onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("PhoneSetting01","PhoneSetting01---------------onDestroy");
    }



    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if(!StringUtils.isBlank(fromType)) {// "PasswordFragment"
                    PasswordFragment passwordFragment = new PasswordFragment();
                    fragmentManager.beginTransaction().replace(R.id.personal_content, passwordFragment,"PasswordFragment").commit();
                } else {//"AccountSafetyFragment"
                    // A fresh AccountSafetyFragment gets the current number through its setter, so
                    // the number is carried back rather than lost.
                    AccountSafetyFragment accountSafetyFragment = new AccountSafetyFragment();
                    accountSafetyFragment.setPhoneStr(phoneStr);
                    fragmentManager.beginTransaction().replace(R.id.personal_content, accountSafetyFragment,"AccountSafetyFragment").commit();
                }

                break;
            case R.id.setting:
                // The next step gets the current number, which it hands back on back.
                PhoneSetting02 phoneSetting02 = new PhoneSetting02();
                phoneSetting02.setPhoneStr(phoneStr);
                fragmentManager.beginTransaction().replace(R.id.personal_content, phoneSetting02,"PhoneSetting02").commit();
                break;
            default:
                break;
        }
    }


    /**
     * Returns true, consuming the event, only for message_back; the action read there is
     * discarded. Any other view gets false, so its normal touch handling goes on.
     */
    public boolean onTouch(View v,MotionEvent e) {

        switch(v.getId()) {
            case R.id.message_back:
                e.getAction();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Call before the fragment's view is created; initView reads this once.
     */
    public void setPhoneStr(String phoneStr) {
        this.phoneStr=phoneStr;
    }
    /**
     * Same timing as setPhoneStr; a blank or null value selects AccountSafetyFragment as the back
     * target.
     */
    public void setFromType(String fromType) {
        this.fromType=fromType;
    }
}
