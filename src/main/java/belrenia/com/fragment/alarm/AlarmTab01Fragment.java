/*
 * Shows the default-alarm tab and picks its layout from the factory type stored in the
 * application. Type 0 inflates alarm_tab_item01, and any other type inflates alarm_tab_item01_01.
 * initView looks up three switches and configures only the first, giving it shadow, enabled and
 * disabled-look settings and an empty change listener. onClick turns the ids of five value and
 * edit views into Handler messages 0 or 1, and the Handler only reads the message code.
 */
package belrenia.com.fragment.alarm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;

public class AlarmTab01Fragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    private View view;
    private MyApplication app;
    /**
     * The type is read once, when the view is created, so a later change in the application takes
     * effect only when a new instance is built.
     */
    private int fType;

    //////////// 数据源绑定 //////////////////

    private TextView val01,val02,val03,val04,val05;

    private SwitchButton switchButton01,switchButton02,switchButton03;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();

        fType = app.getFactoryType();
        if(fType==0){
             view = inflater.inflate(R.layout.alarm_tab_item01, container, false);
        }else{
             view = inflater.inflate(R.layout.alarm_tab_item01_01, container, false);
        }

        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e("AlarmTab01Fragment", "我被重启了");
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.e("AlarmTab01Fragment", "我被暂停了");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("AlarmTab01Fragment", "我被销毁了");
    }

    public void initView(View view) {

        // Both layouts must contain switch_button01, because it is used below without a null
        // check. The other two switches are only looked up.
        switchButton01 = (SwitchButton) view.findViewById(R.id.switch_button01);
        switchButton02 = (SwitchButton) view.findViewById(R.id.switch_button02);
        switchButton03 = (SwitchButton) view.findViewById(R.id.switch_button03);
        //设置选中
        switchButton01.setChecked(true);
        //获取选中状态
        switchButton01.isChecked();
        //切换开关状态
        switchButton01.toggle();
        // This follows setChecked(true) and toggle(), so the switch ends in whatever state the
        // toggles leave, not necessarily checked.
        switchButton01.toggle(false);
        //显示控件关闭时的阴影效果
        switchButton01.setShadowEffect(true);
        //设置控件是否可用
        switchButton01.setEnabled(true);
        //显示控件禁用时的半透状态（true-显示；false-不显示）
        switchButton01.setEnableEffect(true);
        //设置开关状态切换监听，回传当前控件及控件开关状态
        switchButton01.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

            }
        });




    }

    @Override
    public void onClick(View v) {
        // The first value view and the first edit icon send message 0. The second and third value
        // views and the second edit icon send message 1.
        switch (v.getId()) {
            case R.id.alarm_val01:
                mHandler.sendEmptyMessage(0);
                break;
            case R.id.alarm_val02:
                mHandler.sendEmptyMessage(1);
                break;
            case R.id.alarm_val03:
                mHandler.sendEmptyMessage(1);
                break;
            case R.id.alarm_editimg01:
                mHandler.sendEmptyMessage(0);
                break;
            case R.id.alarm_editimg02:
                mHandler.sendEmptyMessage(1);
                break;
        }
    }
}
