/*
 * Lets the user change the password. onClick checks the three text fields in a fixed order and
 * stops at the first failed check with a toast; it also handles the back image and a
 * forgotten-password link. Back and the forgotten-password flow both replace main_content through
 * the activity's support FragmentManager captured in onCreateView. Back also casts the host to
 * MainTabActivity, so the fragment must live in that activity. The check keeps no state beyond the
 * three string fields, which it refills on each click.
 */
package belrenia.com.fragment.personal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

import belrenia.com.plugins.button.FancyButton;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.mainmenu.PersonalFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.StringUtils;

/**
 * 修改密码
 */
public class PasswordFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Kept from getActivity() for the toasts and for the MainTabActivity cast on back.
     */
    private Activity activity;
    private Context context;
    private MyApplication app;
    private ImageView back;
    private View view;
    private EditText oldTxt,newTxt,confirmTxt;
    private String oldStr,newStr,confirmStr;
    private FancyButton submit,submit2;
    private FragmentManager fragmentManager;
    private TextView forget;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.password_setting, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(this);

        oldTxt = (EditText) view.findViewById(R.id.oldTxt);
        newTxt = (EditText) view.findViewById(R.id.newTxt);
        confirmTxt = (EditText) view.findViewById(R.id.confirmTxt);
        forget = (TextView) view.findViewById(R.id.forget);
        forget.setOnClickListener(this);

        submit = (FancyButton) view.findViewById(R.id.submit);
        submit2 = (FancyButton) view.findViewById(R.id.submit2);
        // Only submit2, back and forget get this click listener, so onClick sees just those three
        // ids.
        submit2.setOnClickListener(this);

        confirmTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("PasswordFragment","PasswordFragment----------------onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("PasswordFragment","PasswordFragment---------------onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("PasswordFragment","PasswordFragment---------------onDestroy");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit2:
                // Each field is trimmed before checking, so surrounding spaces count neither
                // toward emptiness nor toward the six-character minimum.
                oldStr = oldTxt.getText().toString().trim();
                newStr = newTxt.getText().toString().trim();
                confirmStr = confirmTxt.getText().toString().trim();

                // The order decides which toast appears: old password, then new, then
                // confirmation, then equality. For example old "a" with new "abc12" stops at the
                // length check, since 5 < 6, before the confirmation is looked at.
                if(StringUtils.isBlank(oldStr)){
                    Toast.makeText(activity,"请填写旧密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(StringUtils.isBlank(newStr)){
                    Toast.makeText(activity,"新密码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    if(newStr.length()<6){
                        Toast.makeText(activity,"新密码长度过短",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if(StringUtils.isBlank(confirmStr)){
                    Toast.makeText(activity,"请再次填写新密码",Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    // The confirmation has its own length check, so a short confirmation is
                    // reported as too short rather than as a mismatch. For example new "abcdef"
                    // with confirmation "abc" shows the length toast.
                    if(confirmStr.length()<6){
                        Toast.makeText(activity,"新密码长度过短",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached only when both new strings are non-blank and at least six characters
                // long; "abcdef" against "abcdeg" fails here.
                if(!newStr.equals(confirmStr)){
                    Toast.makeText(activity,"两次密码输入不一致",Toast.LENGTH_SHORT).show();
                    return;
                }
                // All checks have passed. The branch ends with the success toast and leaves the
                // fields and the screen as they are.
                Toast.makeText(activity,"密码修改成功",Toast.LENGTH_SHORT).show();
                break;

            // Before leaving, the host is told which background index to use and to show its
            // navigation again. Then PersonalFragment replaces this fragment in main_content.
            case R.id.back:
                ((MainTabActivity) activity).setBgNum(3);
                ((MainTabActivity) activity).hideNavigate(false);
                fragmentManager.beginTransaction().replace(R.id.main_content, new PersonalFragment(), "PersonalFragment").commit();
                break;

            case R.id.forget:
                // Two alerts are chained here. The second button of the first alert opens the
                // second alert, and the second button of that one swaps PhoneSetting into
                // main_content. The first button of either alert does nothing here.
                StyledDialog.buildIosAlert("", "\n新密码将以短信方式发送至您绑定的\n手机号", new MyDialogListener() {
                    @Override
                    public void onFirst() {

                    }

                    @Override
                    public void onSecond() {
                        StyledDialog.buildIosAlert("", "\n您的账号未绑定手机号前往绑定手机后\n可重置密码", new MyDialogListener() {
                            @Override
                            public void onFirst() {

                            }

                            @Override
                            public void onSecond() {
                                PhoneSetting phoneSetting = new PhoneSetting();
                                fragmentManager.beginTransaction().replace(R.id.main_content, phoneSetting, "PhoneSetting").commit();
                            }
                        }).setBtnText("取消", "确定").show();
                    }
                }).setBtnText("取消", "确定").show();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.message_back:
                if(event.getAction() == MotionEvent.ACTION_DOWN) {

                }
                return true;
        }
        return false;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what){

            }
        }
    };

}
