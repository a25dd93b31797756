/*
 * Binds a phone number. A code button checks the number and starts a 60-step countdown, and a
 * submit button checks the number and the code field. The countdown runs on a Timer thread and
 * hands each step to mHandler, sharing the formatted seconds through the count field, so only the
 * handler's Looper thread touches the buttons. Back returns to PersonalFragment in main_content
 * and casts the host to MainTabActivity.
 */
package belrenia.com.fragment.personal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import belrenia.com.plugins.button.FancyButton;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.mainmenu.PersonalFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.StringUtils;

/**
 * 手机设置
 */
public class PhoneSetting extends Fragment implements View.OnClickListener, View.OnTouchListener {


    private Activity activity;
    private Context context;
    private MyApplication app;
    private View view;
    private EditText phone, codeTXT;
    private String phoneTxt, codeTxt;
    private FancyButton code, code2;
    private FancyButton submit;
    private FragmentManager fragmentManager;
    private ImageView leftBack;
    /**
     * Written by the Timer thread just before it posts message 2, and read by the handler to build
     * the countdown label. It always holds two digits.
     */
    String count;
    private int netType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.personal_phone_setting, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        leftBack = (ImageView) view.findViewById(R.id.leftBack);
        leftBack.setOnClickListener(this);
        phone = (EditText) view.findViewById(R.id.phone);
        codeTXT = (EditText) view.findViewById(R.id.codeTXT);
        code = (FancyButton) view.findViewById(R.id.code);
        code.setOnClickListener(this);
        code2 = (FancyButton) view.findViewById(R.id.code2);
        submit = (FancyButton) view.findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code:
                // The number is not trimmed, so leading or trailing spaces reach
                // StringUtils.isMobile as typed.
                String phoneTxt = phone.getText().toString();
                if (phoneTxt.length() == 0) {
                    app.showToast("手机号不能为空!");
                    return;
                }

                if (!StringUtils.isMobile(phoneTxt)) {
                    app.showToast("手机号格式不正确!");
                    return;
                }

                // Swapping code for code2 hides the clickable button during the countdown. code2
                // has no click listener, so a new countdown cannot start until message 1 swaps
                // them back.
                code.setVisibility(View.GONE);
                code2.setVisibility(View.VISIBLE);
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    // i starts at 60 and is decremented before use, so the first run at delay 0
                    // shows 59 and the last shows 00. With an 800 ms period the final step comes
                    // 59 x 0.8 = 47.2 s after the first.
                    int i = 60;
                    @Override
                    public void run() {
                        i--;
                        // Single digits are zero-padded; for example 5 becomes "05".
                        if (i < 10) {
                            count = "0" + i;
                        } else {
                            count = String.valueOf(i);
                        }
                        mHandler.sendEmptyMessage(2);
                        // On the zero step message 2 is posted before message 1, so "00" is
                        // written to code2 and then the buttons swap back. cancel stops any
                        // further runs of this timer.
                        if (i == 0) {
                            mHandler.sendEmptyMessage(1);
                            timer.cancel();
                        }
                    }
                };
                timer.schedule(task, 0, 800);
                break;

            // Same route back as the password screen: background index 3, navigation shown, then
            // PersonalFragment in main_content.
            case R.id.leftBack:
                ((MainTabActivity) activity).setBgNum(3);
                ((MainTabActivity) activity).hideNavigate(false);
                fragmentManager.beginTransaction().replace(R.id.main_content, new PersonalFragment(), "PersonalFragment").commit();
                break;

            // Submit repeats the phone checks from the code button and then requires a non-blank
            // code. Once all three pass, it only shows a toast.
            case R.id.submit:
                String mPhone = phone.getText().toString();

                if (mPhone.length() == 0) {
                    app.showToast("手机号不能为空!");
                    return;
                }

                if (!StringUtils.isMobile(mPhone)) {
                    app.showToast("手机号格式不正确!");
                    return;
                }

                if (StringUtils.isBlank(codeTXT.getText().toString())) {
                    app.showToast("验证码不能为空!");
                    return;
                }

                app.showToast("服务端请求");
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.message_back:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }
                return true;
        }
        return false;
    }

    /**
     * Message 1 restores the send button, and message 2 shows the current count on code2. Both
     * arrive from the Timer thread through the Looper the handler was bound to when the fragment
     * was built.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    code2.setVisibility(View.GONE);
                    code.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    code2.setText(count + "s 后重新发送");
                    break;
            }
        }
    };

}
