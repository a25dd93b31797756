/*
 * Builds a screen of editable settings for one component from the static dataMap, which must be
 * set before the view is created. The "data" string in that map is parsed into a list of entries,
 * and each entry becomes a row holding either an on/off switch or a value button. Tapping a value
 * button swaps it for a numeric edit box and a confirm button. Confirming, or flipping a switch,
 * posts the entry's plcId and new value from a background thread, whose outcome comes back through
 * mHandler as a toast. The back arrow replaces this fragment with a new ProcessFragment.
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

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import com.suke.widget.SwitchButton;
import belrenia.com.util.CommonUtil;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessDetailFragment extends Fragment implements View.OnClickListener, View.OnTouchListener{
    private MyApplication app;
    private Activity activity;
    private Context context;
    private View view;
    private ImageView back;
    private TextView point;
    private TextView parameter;
    private LinearLayout viewWrap;
    /**
     * The row whose value is being edited; currentIndex is that row's position in the three
     * parallel lists below.
     */
    private FancyButton curFancyBtn;
    private FancyButton curConfirm;
    private EditText curEdit;
    private int currentIndex;

    private int netType;
    /**
     * Value rows are appended to all three lists in the same order, so position k in each list
     * belongs to the same entry, and each value button's view id equals k.
     */
    private List<FancyButton> fancyButtonList = new ArrayList();
    private List<EditText> editList = new ArrayList();
    private List<FancyButton> confirmList = new ArrayList();
    private FragmentManager fragmentManager;
    /**
     * Must hold "componentName" and a "data" string before onCreateView runs, because initView
     * reads both straight away.
     */
    public static Map dataMap;
    /**
     * Parsed entries from dataMap; switch entries also get an "index" key that their listener uses
     * to find them again.
     */
    private List list;
    /**
     * Bound to the looper of the thread that constructs the fragment, so the worker thread in
     * requestData posts codes here: 0 no network, 1 success, 2 failure.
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

    public ProcessDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        // Kept for the back action, which swaps fragments in R.id.main_content.
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.home_process_detail, container, false);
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
        // Each parsed entry is a map read for name, type, value and plcId; entries that are not
        // switches must also carry unit.
        list = CommonUtil.getListByArray(Map.class, dataMap.get("data").toString());
        // Sizes are converted from dp once and shared by every row; rowParam is a 1dp-high strip
        // drawn in grey as a divider.
        LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calculateDpToPx(1));
        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calculateDpToPx(45));
        LinearLayout.LayoutParams controlParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, calculateDpToPx(30));
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(calculateDpToPx(115), calculateDpToPx(30));
        LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(calculateDpToPx(115), calculateDpToPx(30));
        LinearLayout.LayoutParams valueParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calculateDpToPx(30));
        for (int i = 0; i < list.size(); i++) {
            // Shadows the static field, so inside the loop dataMap means the current entry.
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
                // The switch id is the list position i, also stored as "index" so the listener can
                // map the view back to its entry; the third entry gets id 2 and index 2.
                switchButton.setId(i);
                dataMap.put("index", i);
                switchButton.setLayoutParams(controlParam);
                // Only the exact string "1" starts the switch on; any other value leaves it off.
                if (value.equals("1"))
                    switchButton.setChecked(true);
                // The listener is attached after the initial setChecked, so building the row sends
                // no request.
                switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        Map curData = null;
                        // Searches for the entry whose stored index equals the switch id; entries
                        // without an index are skipped.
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
                        // Sends "1" for on and "0" for off.
                        String value = isChecked ? "1" : "0";
                        requestData(id, value);
                    }
                });
                valueLayout.addView(switchButton);
            }else {
                final String unit = dataMap.get("unit").toString();
                final FancyButton button = new FancyButton(activity);
                // Value buttons are numbered by their own count, not by i, so ids skip switch
                // rows: entries [switch, value, value] give buttons ids 0 and 1, matching
                // positions in editList and confirmList.
                button.setId(fancyButtonList.size());
                fancyButtonList.add(button);
                button.setLayoutParams(buttonParam);
                button.setTextSize(8);
                // The label is the value with its unit appended, e.g. value "25" and unit "%" show
                // as "25%".
                button.setText(value + unit);
                button.setBackgroundColor(Color.parseColor("#3480FF"));
                button.setRadius(calculateDpToPx(3));
                final Map curData = dataMap;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While a confirm button is still showing, a second editor cannot be
                        // opened, so only one row is edited at a time.
                        if (null != curConfirm && curConfirm.getVisibility() == View.VISIBLE && currentIndex >= 0) {
                            app.showToast("请先确定已更改的值");
                        }else {
                            curFancyBtn = (FancyButton) v;
                            currentIndex = v.getId();
                            curFancyBtn.setVisibility(View.GONE);
                            // The button id indexes the parallel lists to find this row's edit box
                            // and confirm button.
                            curEdit = editList.get(currentIndex);
                            curEdit.setVisibility(View.VISIBLE);
                            curEdit.requestFocus();

                            curConfirm = confirmList.get(currentIndex);
                            curConfirm.setVisibility(View.VISIBLE);
                            // Toggles the soft keyboard so it appears for the focused edit box.
                            app.imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                });
                FancyButton confirm = new FancyButton(activity);
                confirmList.add(confirm);
                confirm.setTextSize(12);
                confirm.setText("确定");
                confirm.setBackgroundColor(Color.parseColor("#3480FF"));
                confirm.setRadius(calculateDpToPx(3));
                confirm.setVisibility(View.GONE);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Works through the cur* fields, which point at the row whose button
                        // opened the editor; the edit box text plus unit becomes the new label.
                        curFancyBtn.setText(curEdit.getText().toString() + unit);
                        curFancyBtn.setVisibility(View.VISIBLE);
                        curEdit.setVisibility(View.GONE);
                        app.imm.hideSoftInputFromWindow(curEdit.getWindowToken(), 0);
                        curConfirm.setVisibility(View.GONE);
                        // curData is the entry captured when this row was built, so its plcId is
                        // the one sent.
                        int id = (Integer)curData.get("plcId");
                        // The value sent is the label with every occurrence of the unit removed,
                        // e.g. "30%" with unit "%" yields "30".
                        String value = curFancyBtn.getText().toString().replace(unit, "");
                        requestData(id, value);
                    }
                });
                EditText editText = new EditText(activity);
                editList.add(editText);
                editText.setVisibility(View.GONE);
                editText.setBackground(activity.getResources().getDrawable(R.drawable.edit_background1));
                editText.setGravity(Gravity.CENTER);
                editText.setTextSize(8);
                editText.setText(value);
                // Allows digits with a decimal point, and the filter below caps input at 10
                // characters.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                editText.setTextColor(Color.parseColor("#ffffff"));
                // editParam is one object shared by every edit box, so the 6 px right margin
                // applies to all of them.
                editParam.setMargins(0,0,6,0);
                editText.setLayoutParams(editParam);
                // Order within the row is button, edit box, confirm; only the button is visible
                // until it is tapped.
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
                // A fresh ProcessFragment replaces this one; the transaction is not added to the
                // back stack.
                ProcessFragment processFragment = new ProcessFragment();
                processFragment.isShowPoup = true;
                fragmentManager.beginTransaction()
                        .replace(R.id.main_content, processFragment, "ProcessFragment")
                        .commit();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touches are consumed only for a view with id message_back; any other view returns false
        // so normal handling continues.
        switch (view.getId()) {
            case R.id.message_back:
                motionEvent.getAction();
                return true;
        }
        return false;
    }

    /**
     * Builds a horizontal pair of a fixed label and the given name, with the name indented 50dp.
     */
    private View createView(String name) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout nameLayout = new LinearLayout(activity);
        nameLayout.setLayoutParams(params);
        nameLayout.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView text1 = new TextView(activity);
        TextView text2 = new TextView(activity);
        text1.setLayoutParams(params1);
        text2.setLayoutParams(params2);	text1.setText("姓名: ");
        text2.setText(name);
        int paddingLeft = calculateDpToPx(50);
        text2.setPadding(paddingLeft, 0, 0, 0);
        nameLayout.addView(text1);
        nameLayout.addView(text2);
        return nameLayout;
    }

    /**
     * 根据id，send一个post请求
     * @param id
     */
    public void requestData (final int id, final String value) {
        new Thread() {
            @Override
            public void run() {
                // A negative state from NetUtil means no network; the handler reports code 0 and
                // nothing is posted.
                if (NetUtil.getNetWorkState(context)<0){
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("id", id);
                params.put("value", value);
                try {
                    // If the user info has no "id", the error is printed and the request goes out
                    // without userId.
                    params.put("userId", app.GlobalUserInfo.getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The worker thread gets its own looper around the blocking DataUtil.post;
                // quitting before loop() makes loop() return at once, so the thread then ends.
                Looper.prepare();
                JSONObject json = DataUtil.post(app.controller4plc, params);
                try {
                    // A response code of 0 counts as success; any other code reports failure.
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
        // Adding 0.5 before truncating rounds to the nearest pixel: 45dp at density 2.75 gives
        // 123.75 + 0.5 = 124.25, so 124.
        float px = dp * density + 0.5f;
        return (int) px;
    }
}
