/*
 * Shows the editable settings of one component, taken from the static dataMap, as rows of switches
 * or value buttons inside a larger layout. The "data" string is parsed into entries; a switch
 * posts 1 or 0 on change, while a value button opens a numeric edit box whose confirm button posts
 * the typed value. Posting runs on a worker thread and reports back through mHandler, which shows
 * a toast. Unlike the other detail screen, the back arrow asks the hosting HomeProcessActivity to
 * hide this detail instead of replacing the fragment.
 */
package belrenia.com.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import belrenia.com.activity.HomeProcessActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import com.suke.widget.SwitchButton;
import belrenia.com.util.CommonUtil;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessDetailFragment2 extends Fragment implements View.OnClickListener, View.OnTouchListener{
    private MyApplication app;
    private Activity activity;
    private Context context;
    private View view;
    private ImageView back;
    private TextView point;
    private TextView parameter;
    private LinearLayout viewWrap;
    /**
     * The row currently open for editing; currentIndex selects its edit box and confirm button
     * from the lists below.
     */
    private FancyButton curFancyBtn;
    private FancyButton curConfirm;
    private EditText curEdit;
    private int currentIndex;

    private int netType;
    /**
     * Filled in lockstep for value rows only, so a value button's id is its position in all three
     * lists.
     */
    private List<FancyButton> fancyButtonList = new ArrayList();
    private List<EditText> editList = new ArrayList();
    private List<FancyButton> confirmList = new ArrayList();
    private FragmentManager fragmentManager;
    /**
     * Set by the caller before the view is built; initView needs its "componentName" and "data"
     * keys.
     */
    public static Map dataMap;
    /**
     * Entries parsed from dataMap's "data"; switch entries gain an "index" key so their listener
     * can locate them.
     */
    private List list;
    /**
     * Created with the constructing thread's looper, so messages from the request thread are
     * handled there: 0 no network, 1 success, 2 failure.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    app.showToast("网络不可用!");
                    break;
                case 1:

                    app.showToast("参数设置成功!");
                    break;
                case 2:
                    app.showToast("参数设置失败!");
                    break;
            }
        }
    };

    public ProcessDetailFragment2() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        // Inflates home_process_detail2, which must provide leftBack, point, parameter and
        // viewWrap.
        view = inflater.inflate(R.layout.home_process_detail2, container, false);
        initView(view);
        return view;
    }

    /**
     * 初始化view
     * @param view
     */
    public void initView (View view) {
        back = (ImageView)view.findViewById(R.id.leftBack);
        back.setOnClickListener(this);
        point = (TextView)view.findViewById(R.id.point);
        point.setText(app.getAddress());
        parameter = (TextView)view.findViewById(R.id.parameter);
        parameter.setText(dataMap.get("componentName").toString());
        viewWrap = (LinearLayout)view.findViewById(R.id.viewWrap);
        // Each entry needs name, type, value and plcId; non-switch entries also need unit.
        list = CommonUtil.getListByArray(Map.class, dataMap.get("data").toString());
        LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calculateDpToPx(1));
        // Rows here are 55dp high with 40dp controls, and every row shares these params.
        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calculateDpToPx(55));
        LinearLayout.LayoutParams controlParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, calculateDpToPx(40));
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(calculateDpToPx(115), calculateDpToPx(40));
        LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(calculateDpToPx(115), calculateDpToPx(40));
        LinearLayout.LayoutParams valueParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calculateDpToPx(40));
        for (int i = 0; i < list.size(); i++) {
            // Local name hides the static map; it is the current entry from here on.
            Map dataMap = (Map)list.get(i);
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setLayoutParams(rowParam);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));
            viewWrap.addView(rowLayout);
            LinearLayout nameLayout = new LinearLayout(activity);
            nameLayout.setLayoutParams(nameParam);
            nameLayout.setOrientation(LinearLayout.HORIZONTAL);
            nameLayout.setGravity(Gravity.CENTER_VERTICAL);
            TextView name = new TextView(activity);
            name.setText(dataMap.get("name").toString());
            name.setTextSize(13);
            nameLayout.addView(name);
            LinearLayout valueLayout = new LinearLayout(activity);
            valueLayout.setLayoutParams(valueParam);
            valueLayout.setGravity(Gravity.RIGHT);
            String type = dataMap.get("type").toString();
            String value = dataMap.get("value").toString();
            //判断，是按钮还是数字值
            if (type.equals("button")) {
                SwitchButton switchButton = new SwitchButton(activity);
                // The switch id and the stored "index" are both the list position, so entry 4 gets
                // id and index 4.
                switchButton.setId(i);
                dataMap.put("index", i);
                switchButton.setLayoutParams(controlParam);
                // Only a value of exactly "1" starts the switch checked.
                if (value.equals("1"))
                    switchButton.setChecked(true);
                // Registered after setChecked, so the initial state does not trigger a post.
                switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        Map curData = null;
                        // Finds the entry whose "index" matches the switch id; value entries have
                        // no index and are passed over.
                        for (int i = 0; i < list.size(); i++) {
                            Map item = (Map)list.get(i);
                            // only switch entries carry an "index"
                            Object index = item.get("index");
                            if (index != null && (Integer)index == view.getId()) {
                                curData = item;
                                break;
                            }
                        }
                        int id = (Integer)curData.get("plcId");
                        String value = isChecked ? "1" : "0";
                        requestData(id, value);
                    }
                });
                valueLayout.addView(switchButton);
            }else {
                final String unit = dataMap.get("unit").toString();
                final FancyButton button = new FancyButton(activity);
                // Ids count value buttons only: for [value, switch, value] the buttons get 0 and
                // 1, indexing editList and confirmList.
                button.setId(fancyButtonList.size());
                fancyButtonList.add(button);
                button.setLayoutParams(buttonParam);
                button.setTextSize(10);
                // Label is value plus unit, e.g. "3.5" and "m" show "3.5m".
                button.setText(value + unit);
                button.setBackgroundColor(Color.parseColor("#3480FF"));
                button.setRadius(calculateDpToPx(3));
                final Map curData = dataMap;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A visible confirm button means another row is mid-edit, so a toast asks
                        // the user to confirm it first.
                        if (null != curConfirm && curConfirm.getVisibility() == View.VISIBLE && currentIndex >= 0) {
                            app.showToast("请先确定已更改的值");
                        }else {
                            curFancyBtn = (FancyButton) v;
                            currentIndex = v.getId();
                            curFancyBtn.setVisibility(View.GONE);
                            // The button id picks this row's edit box and confirm button from the
                            // parallel lists.
                            curEdit = editList.get(currentIndex);
                            curEdit.setVisibility(View.VISIBLE);
                            curEdit.requestFocus();

                            curConfirm = confirmList.get(currentIndex);
                            curConfirm.setVisibility(View.VISIBLE);
                            app.imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                });
                FancyButton confirm = new FancyButton(activity);
                // Gives the confirm button the 40dp control height so it lines up with the edit
                // box.
                confirm.setLayoutParams(controlParam);
                confirmList.add(confirm);
                confirm.setTextSize(12);
                confirm.setText("确定");
                confirm.setBackgroundColor(Color.parseColor("#3480FF"));
                confirm.setRadius(calculateDpToPx(3));
                confirm.setVisibility(View.GONE);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes the typed text plus unit back to the open row's button, then
                        // hides the editor and keyboard.
                        curFancyBtn.setText(curEdit.getText().toString() + unit);
                        curFancyBtn.setVisibility(View.VISIBLE);
                        curEdit.setVisibility(View.GONE);
                        app.imm.hideSoftInputFromWindow(curEdit.getWindowToken(), 0);
                        curConfirm.setVisibility(View.GONE);
                        int id = (Integer)curData.get("plcId");
                        // Removes the unit text from the label to get the value sent: "12.0m" with
                        // unit "m" becomes "12.0".
                        String value = curFancyBtn.getText().toString().replace(unit, "");
                        requestData(id, value);
                    }
                });
                EditText editText = new EditText(activity);
                editList.add(editText);
                editText.setVisibility(View.GONE);
                editText.setBackground(activity.getResources().getDrawable(R.drawable.edit_background1));
                editText.setGravity(Gravity.CENTER);
                editText.setTextSize(12);
                editText.setText(value);
                // Digits with a decimal point only, and the filter below limits input to 10
                // characters.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                editText.setTextColor(Color.parseColor("#ffffff"));
                // The same editParam serves every edit box, so each gets a 6 px right margin.
                editParam.setMargins(0,0,6,0);
                editText.setLayoutParams(editParam);
                // Button first, then the hidden edit box and confirm button, which swap in when
                // the button is tapped.
                valueLayout.addView(button);
                valueLayout.addView(editText);
                valueLayout.addView(confirm);
            }
            nameLayout.addView(valueLayout);
            viewWrap.addView(nameLayout);
        }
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
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBack:
                ((HomeProcessActivity)getActivity()).hideDetail(true);
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            // Only a view with id message_back has its touch consumed; others return false.
            case R.id.message_back:
                motionEvent.getAction();
                return true;
        }
        return false;
    }

    /**
     * 根据id，send一个post请求
     * @param id
     */
    public void requestData (final int id, final String value) {
        new Thread() {
            @Override
            public void run() {
                // A negative network state sends code 0 and skips the request.
                if (NetUtil.getNetWorkState(context)<0){
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("id", id);
                params.put("value", value);
                try {
                    // A missing "id" in the user info is printed and the post still goes out
                    // without userId.
                    params.put("userId", app.GlobalUserInfo.getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Gives this worker thread a looper around the blocking DataUtil.post; since quit
                // comes before loop(), loop() returns straight away and the thread finishes.
                Looper.prepare();
                JSONObject json = DataUtil.post(app.controller4plc, params);
                try {
                    // Code 0 means the value was set; any other code shows the failure toast.
                    if (json.getInt("code") == 0) {
                        mHandler.sendEmptyMessage(1);
                    }else
                        mHandler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }
    private int calculateDpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before the cast: 40dp at density 1.5 gives
        // 60.5, so 60.
        float px = dp * density + 0.5f;
        return (int) px;
    }
}
