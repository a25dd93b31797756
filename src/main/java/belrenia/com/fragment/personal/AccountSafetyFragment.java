/*
 * Shows the account-security screen with phone, password and WeChat rows, each leading to its own
 * settings fragment in personal_content. The phone number must be set through setPhoneStr before
 * the view is built, because initView copies it into the label and the phone row passes it on to
 * PhoneSetting01. The back arrow uses a click listener. The rows use touch listeners that give
 * pressed feedback by hand and navigate when the finger is lifted. The isSetting and isBinding
 * flags are only stored and returned through their accessors.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;

/**
 * 帐号安全
 */
public class AccountSafetyFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    private View view;
    private Activity activity;
    private MyApplication app;
    private Context context;
    private FragmentManager fragmentManager;

    private ImageView safety_back;
    private LinearLayout safety_phone_layout, safety_password_layout, safety_wechat_layout;
    private TextView safety_phone, safety_password, safety_wechat;

    /**
     * Read when the view is built and again on each phone-row lift, so a value set after
     * onCreateView reaches PhoneSetting01 but not the label that is already shown.
     */
    private String phoneStr;
    private boolean isSetting, isBinding;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.personal_safety, container, false);

        initView(view);

        return view;
    }

    public void initView(View view) {
        // Back uses a click listener, while the three rows use touch listeners so onTouch can tint
        // them while pressed.
        safety_back = (ImageView) view.findViewById(R.id.safety_back);
        safety_back.setOnClickListener(this);
        safety_phone_layout = (LinearLayout) view.findViewById(R.id.safety_phone_layout);
        safety_phone_layout.setOnTouchListener(this);
        safety_password_layout = (LinearLayout) view.findViewById(R.id.safety_password_layout);
        safety_password_layout.setOnTouchListener(this);
        safety_wechat_layout = (LinearLayout) view.findViewById(R.id.safety_wechat_layout);
        safety_wechat_layout.setOnTouchListener(this);

        safety_phone = (TextView) view.findViewById(R.id.safety_phone);
        // Copies the number once; a null number leaves the label empty, and later changes need the
        // view rebuilt.
        safety_phone.setText(phoneStr);
        safety_password = (TextView) view.findViewById(R.id.safety_password);
        safety_wechat = (TextView) view.findViewById(R.id.safety_wechat);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("AccountSafetyFragment", "AccountSafetyFragment----------------onResume");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("AccountSafetyFragment", "AccountSafetyFragment---------------onPause");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("AccountSafetyFragment", "AccountSafetyFragment---------------onDestroy");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.safety_back: {   //返回
                // Back always returns to PersonInfoFragment, whatever row was visited before.
                fragmentManager.beginTransaction().replace(R.id.personal_content, new PersonInfoFragment(), "PersonInfoFragment").commit();
                break;
            }
            default:
                break;
        }
    }

    /**
     * ACTION_DOWN tints a row grey. Every other action, MOVE and CANCEL as well as UP, restores
     * white; only UP commits a replace of personal_content. Returning true consumes the whole
     * gesture, so the row keeps receiving its events.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.safety_phone_layout: {   //手机号码
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    safety_phone_layout.setBackgroundColor(Color.parseColor("#e3e3e3"));
                } else {
                    safety_phone_layout.setBackgroundColor(Color.parseColor("#ffffff"));
                    // The tint is reset before the transaction, so the row is white again if this
                    // fragment's view is reused.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        PhoneSetting01 phoneSetting01 = new PhoneSetting01();
                        // The number is handed to the new fragment before the transaction commits,
                        // so PhoneSetting01 gets it in time to show it.
                        phoneSetting01.setPhoneStr(phoneStr);
                        fragmentManager.beginTransaction().replace(R.id.personal_content, phoneSetting01, "PhoneSetting01").commit();
                    }
                }
                return true;
            }
            case R.id.safety_password_layout: {   //密码
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    safety_password_layout.setBackgroundColor(Color.parseColor("#e3e3e3"));
                } else {
                    safety_password_layout.setBackgroundColor(Color.parseColor("#ffffff"));
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        fragmentManager.beginTransaction().replace(R.id.personal_content, new PasswordFragment(), "PasswordFragment").commit();
                    }
                }
                return true;
            }
            case R.id.safety_wechat_layout: {   //微信
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    safety_wechat_layout.setBackgroundColor(Color.parseColor("#e3e3e3"));
                } else {
                    safety_wechat_layout.setBackgroundColor(Color.parseColor("#ffffff"));
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        fragmentManager.beginTransaction().replace(R.id.personal_content, new WeChatFragment(), "WeChatFragment").commit();
                    }
                }
                return true;
            }
            default:
                break;
        }

        // Events from any view other than the three rows are left unconsumed.
        return false;
    }

    public String getPhoneStr() {
        return phoneStr;
    }

    public void setPhoneStr(String phoneStr) {
        this.phoneStr = phoneStr;
    }

    /**
     * Plain flag accessors; nothing in this class reads the flags or changes them on its own.
     */
    public boolean isSetting() {
        return isSetting;
    }

    public void setSetting(boolean setting) {
        isSetting = setting;
    }

    public boolean isBinding() {
        return isBinding;
    }

    public void setBinding(boolean binding) {
        isBinding = binding;
    }
}
