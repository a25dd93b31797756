/*
 * A feedback entry screen with a text box, a submit button and a back arrow. Back replaces
 * main_content with a new SettingFragment. Submit reads the text: when it is blank, a toast from
 * the application warns and the handler returns; otherwise a second toast is shown. The lifecycle
 * overrides only call through to the superclass.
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

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.util.StringUtils;

public class ResponseFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {

    private Activity activity;
    private Context context;
    private View view;
    private MyApplication app;
    private FragmentManager fragmentManager;

    private int netType;

    private ImageView leftBack;
    private EditText  content;
    private FancyButton submit;
    // 句柄

    private Handler mHandler = new Handler() {
        // No case does anything, so any message sent here is dropped silently.
        public void handleMessage( Message msg ) {
            int num = msg.what;
            switch(num) {
                case 0:
                    break;
            }
        }
    };




    /**
     * Fields are captured before initView and onClick use them; fragmentManager must be set before
     * any click.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 初始管理器
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();

        view = inflater.inflate(R.layout.personal_response, container, false);
        // 页面控件
        initView( view );


        return view;
    }



    /**
     * Only back and submit get click listeners; the text box is read when submit is clicked.
     */
    public void initView(View view) {
        leftBack = (ImageView) view.findViewById(R.id.leftBack);
        leftBack.setOnClickListener(this);

        content = (EditText) view.findViewById(R.id.content);

        submit = (FancyButton) view.findViewById(R.id.submit);
        submit.setOnClickListener(this);


    }




    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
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

    /**
     * Back uses main_content, the same container SettingFragment replaced to open this screen, so
     * the settings list returns in place.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBack:
                SettingFragment settingFragment = new SettingFragment();
                fragmentManager.beginTransaction().replace(R.id.main_content, settingFragment,"SettingFragment").commit();
                break;

            case R.id.submit:
                // Read untrimmed; whether whitespace-only text counts as empty is decided by
                // StringUtils.isBlank.
                String contentStr = content.getText().toString();

                if(StringUtils.isBlank(contentStr)) {
                    // Returning here skips the second toast, so only the warning shows.
                    app.showToast("您未输入任何内容!");
                    return;
                }

                app.showToast("服务端提交");


                break;

            default:
                break;
        }
    }


    /**
     * Returns true only for message_back, whose action value is discarded. Any other view gets
     * false and keeps its default handling.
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


}
