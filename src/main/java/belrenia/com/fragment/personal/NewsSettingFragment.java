/*
 * Shows the message-setting screen and, when its back image is pressed, swaps in another fragment
 * chosen by the fromType string given through setFromType. The press goes through mHandler rather
 * than acting inside onTouch. The handler uses the activity's support FragmentManager captured in
 * onCreateView, so the view must be created before any back press.
 */
package belrenia.com.fragment.personal;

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

import belrenia.com.hnengapp.R;
import com.suke.widget.SwitchButton;

public class NewsSettingFragment extends Fragment implements View.OnTouchListener {

    private ImageView back;
    private SwitchButton isOpen;
    private FragmentManager fragmentManager;
    /**
     * Read only by the handler. Null, or any value other than "alarm" or "setting", takes the
     * default route to a NewsFragment in personal_content.
     */
    private String fromType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_setting, container, false);
        initView(view);
        fragmentManager = getActivity().getSupportFragmentManager();
        return view;
    }

    public void initView(View view) {
        back = (ImageView) view.findViewById(R.id.message_setting_back);
        isOpen = (SwitchButton) view.findViewById(R.id.news_isOpen);
        back.setOnTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("NewsSettingFragment", "NewsSettingFragment------------------------onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("NewsSettingFragment", "NewsSettingFragment------------------------我被暂停啦");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("NewsSettingFragment", "NewsSettingFragment------------------------我被销毁啦");
    }

    /**
     * Only the back image registers this listener. It returns true for every action on it, so the
     * whole gesture is consumed, but only ACTION_DOWN posts message 1; each new press posts again
     * and runs another replace.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.message_setting_back:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mHandler.sendEmptyMessage(1);
                }
                return true;
        }
        return false;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * message 1 runs the transaction there after onTouch has returned.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    NewsFragment fragment = new NewsFragment();
                    fragment.setFromType(fromType);
                    // "alarm" puts the NewsFragment, carrying the same fromType, into
                    // alarm_content, while "setting" shows a fresh SettingFragment in
                    // personal_content instead.
                    if (fromType != null && fromType.equals("alarm")) {
                        fragmentManager.beginTransaction().replace(R.id.alarm_content, fragment, "NewsFragment").commit();
                    } else if (fromType != null && fromType.equals("setting")) {
                        fragmentManager.beginTransaction().replace(R.id.personal_content, new SettingFragment(), "SettingFragment").commit();
                    } else {
                        fragmentManager.beginTransaction().replace(R.id.personal_content, fragment, "NewsFragment").commit();
                    }
                    break;
            }
        }
    };

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }
}
