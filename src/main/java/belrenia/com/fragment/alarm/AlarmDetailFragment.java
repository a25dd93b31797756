/*
 * Shows the detail of one alarm, taken from a map that setDataMap must supply before the view is
 * created. The map's position picks one of four colour styles and the title number, and its time
 * fills the time label. The status dropdown offers only the status not currently shown, and the
 * Handler writes the chosen label back. The back arrow shows the bottom bar again and swaps the
 * whole main_content area for a new AlarmFragment. The attachment button opens an action sheet
 * offering camera or album.
 */
package belrenia.com.fragment.alarm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.dou361.dialogui.bean.PopuBean;
import com.dou361.dialogui.listener.TdataListener;

import java.util.List;
import java.util.Map;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.mainmenu.AlarmFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.plugins.poupwindow.DialogUIUtils;

public class AlarmDetailFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    private Activity activity;
    private Context context;
    private View view;
    private MyApplication app;

    //////////// 数据源绑定 //////////////////
    private Map dataMap;
    private TextView type, time, dropTxt;
    private EditText reason, function;
    private ImageView leftBack, dropImg;
    private FancyButton save;
    private LinearLayout dropWrap, fileBtn, wrap;
    private FragmentManager fragmentManager;
    /**
     * Message 0 writes 已处理 (handled) and message 1 writes 未处理 (unhandled); no other code is
     * handled, so any other message leaves the label unchanged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dropTxt.setText("已处理");
                    break;
                case 1:
                    dropTxt.setText("未处理");
                    break;
            }
        }
    };
    private int netType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application, activity and application context are cached before initView, which uses
        // context to inflate the popup item and load drawables.
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = activity.getApplicationContext();
        // 数据源设定
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.alarm_detail, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        // dataMap must already be set and must hold an Integer under "position"; a null map or a
        // missing key fails with a NullPointerException when pos is unboxed below.
        Integer pos = (Integer) dataMap.get("position");

        leftBack = (ImageView) view.findViewById(R.id.leftBack);
        leftBack.setOnClickListener(this);

        dropWrap = (LinearLayout) view.findViewById(R.id.dropWrap);
        dropWrap.setOnClickListener(this);
        dropTxt = (TextView) view.findViewById(R.id.dropTxt);
        dropImg = (ImageView) view.findViewById(R.id.dropImg);


        wrap = (LinearLayout) view.findViewById(R.id.wrap);

        View container = LayoutInflater.from(context).inflate(R.layout.popu_option_item, null);
        LinearLayout containerWrap = (LinearLayout) container.findViewById(R.id.wrap);
        Drawable drawable;
        // pos modulo 4 picks the style: pos 5 gives 1, the danger drawable with red. Java's
        // remainder keeps the sign, so a negative pos such as -1 falls to the final else branch.
        if (pos % 4 == 0) {
            drawable = context.getResources().getDrawable(R.drawable.shape01_success);
            // Only residue 0, the success style, hides the status dropdown, so alarms at positions
            // 0, 4, 8 and so on cannot have their status changed here.
            dropWrap.setVisibility(View.GONE);
        } else if (pos % 4 == 1) {
            drawable = context.getResources().getDrawable(R.drawable.shape01_danger);
            containerWrap.setBackgroundColor(Color.parseColor("#FF0000"));
        } else if (pos % 4 == 2) {
            drawable = context.getResources().getDrawable(R.drawable.shape01_danger2);
            containerWrap.setBackgroundColor(Color.parseColor("#FF7612"));
        } else {
            drawable = context.getResources().getDrawable(R.drawable.shape01_danger3);
            containerWrap.setBackgroundColor(Color.parseColor("#FFAA06"));
        }
        wrap.setBackground(drawable);

        type = (TextView) view.findViewById(R.id.type);
        // The raw position is appended to a fixed lift-pump-fault label, so position 6 shows
        // 提升泵故障-6.
        type.setText("提升泵故障-" + pos);

        time = (TextView) view.findViewById(R.id.time);
        // "time" must be present; calling toString on a missing entry throws.
        time.setText(dataMap.get("time").toString());

        reason = (EditText) view.findViewById(R.id.reason);
        function = (EditText) view.findViewById(R.id.function);

        fileBtn = (LinearLayout) view.findViewById(R.id.fileBtn);
        fileBtn.setOnClickListener(this);

        save = (FancyButton) view.findViewById(R.id.save);
        save.setOnClickListener(this);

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
            case R.id.leftBack:
                // 显示底部导航栏
                ((MainTabActivity) getActivity()).hideNavigate(false);
                AlarmFragment alarmFragment = new AlarmFragment();
                // The replace uses the activity's own manager and adds nothing to the back stack,
                // so this screen is discarded and a fresh AlarmFragment is built on every back
                // tap.
                fragmentManager.beginTransaction().replace(R.id.main_content, alarmFragment, "AlarmFragment").commit();
                break;

            case R.id.fileBtn:
                // 上传附件
                new AlertView("上传附件", null, "取消", null,
                        new String[]{"拍照", "从相册中选择"},
                        activity, AlertView.Style.ActionSheet, null).show();
                break;

            case R.id.dropWrap:
                DialogUIUtils.showPopuWindow(dropImg, getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, 2, dropWrap, new TdataListener() {
                    @Override
                    public void initPupoData(List<PopuBean> data) {
                        // Exactly one entry is offered, the opposite of the current label. Any
                        // label other than 已处理, including the layout's initial text, offers 已处理.
                        PopuBean popuBean = new PopuBean();
                        if (dropTxt.getText().equals("已处理")) {
                            popuBean.setTitle("未处理");
                            popuBean.setId(0);
                        } else {
                            popuBean.setTitle("已处理");
                            popuBean.setId(1);
                        }
                        data.add(popuBean);
                    }

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position) {
                        // The tapped position is ignored and the choice is read from the current
                        // label. 已处理 becomes 未处理 through message 1, and any other label becomes
                        // 已处理 through message 0.
                        if (dropTxt.getText().equals("已处理")) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        switch (id) {
            // Touches on message_back are consumed by returning true, and the event's action is
            // not used. Any other view returns false, so its normal handling goes ahead.
            case R.id.message_back:
                event.getAction();
                return true;
        }
        return false;
    }

    public Map getDataMap() {
        return dataMap;
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView reads the map
     * straight away.
     */
    public void setDataMap(Map dataMap) {
        this.dataMap = dataMap;
    }
}
