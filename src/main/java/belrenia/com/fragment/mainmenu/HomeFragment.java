/*
 * Shows a home tab whose date row opens a year-month-day picker; the chosen time is kept in
 * GMillseconds and shown as text in dateTxt. onCreate caches the fragment manager, application,
 * context and host activity, and the click handling and dialogs depend on them. requestData posts
 * to the daily chart URL on a worker thread and reports the outcome to mHandler on the main thread
 * as a message code. createData and createData2 build random sample maps. initList groups them in
 * threes with editList and hands them to a MainListAdapter2 shown in itemList1.
 */
package belrenia.com.fragment.mainmenu;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.adapter.MainListAdapter;
import belrenia.com.adapter.MainListAdapter2;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.SearchFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.DataTransUtils;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * 主页面fragment
     */
    private FragmentManager fragmentManager;
    private MyApplication app;
    private View view;
    private Context context;
    private TextView title;
    private int factoryType;
    private MainTabActivity activity;
    private ListView itemList1;

    private LinearLayout preWrap, pickWrap, search, listWrap01,listWrap02;
    private TextView preText, dateTxt, curTxt, addressTxt;
    private ImageView preImg;

    /**
     * Last date picked in the dialog, in epoch milliseconds. It stays 0 until a date is chosen,
     * and it is passed back as the dialog's current value, so reopening the picker starts at the
     * previous choice.
     */
    private long GMillseconds = 0;

    /**
     * Written by requestData's worker thread and read there for its "code" field.
     */
    private JSONObject GlobalObject;

    private LinearLayout layout1, layout2, layout3, layout4, layout5, layout6, layout7, layout8, layout9, layout10, layout11;

    private ListView mainList;
    private MainListAdapter mainListAdapter;
    private LinearLayout allWrap;
    private long startMillseconds = System.currentTimeMillis();
    /**
     * Starts 24*3600*1000 = 86,400,000 ms (one day) earlier than startMillseconds, both taken when
     * the fragment is constructed.
     */
    private long endMillseconds = System.currentTimeMillis() - 24*3600*1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are cached once here and used later by onClick, initList and pickDate. The cast to
        // MainTabActivity throws ClassCastException if another activity hosts this fragment.
        fragmentManager = getFragmentManager();
        app = (MyApplication) getActivity().getApplication();
        context = this.getContext();
        activity = (MainTabActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.tab_data, container, false);
        pickWrap = (LinearLayout) view.findViewById(R.id.pickWrap);
        // The fragment is the click listener, and onClick dispatches on the view id.
        pickWrap.setOnClickListener(this);
        dateTxt = (TextView) view.findViewById(R.id.dateTxt);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(HomeFragment.class.getSimpleName(), "我被重启了");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(HomeFragment.class.getSimpleName(), "我被暂停了");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(HomeFragment.class.getSimpleName(), "我被销毁了");
    }


    public void setFactoryType(int factoryType) {
        this.factoryType = factoryType;
    }

    @Override
    public void onClick(View v) {

        // Each id maps to one action, and ids not listed are ignored.
        int id = v.getId();
        switch (id) {
            case R.id.pickWrap:
                pickDate(0, 1);
                break;
            case R.id.search:
                // The static searchType is set to 1 and the address text is copied into the
                // application before SearchFragment replaces this one. This lets the next screen
                // read both.
                MyApplication.searchType = 1;
                ((MainTabActivity) getActivity()).hideNavigate(true);
                SearchFragment searchFragment = new SearchFragment();
                app.setAddress(addressTxt.getText().toString());
                fragmentManager.beginTransaction().replace(R.id.main_content, searchFragment, "SearchFragment").commit();
                break;
        }
    }

    /**
     * 初始化组件,头部等
     */
    public void init() {
        // Returns early until preWrap has been bound, so calling it before then does nothing.
        if (preWrap == null) {
            return;
        }

        // The background and text colour are reset first. The label text then picks the icon and
        // the corner gradient.
        preWrap.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gradient));
        preText.setTextColor(Color.parseColor("#333333"));


        String preTextString = preText.getText().toString();

        if (preImg != null) {
            // The icon checks run in order and the first match wins; for example, a label
            // containing both 料仓 and 电 gets liaocang_d.
            if (preTextString.contains("料仓")) {
                preImg.setImageDrawable(getResources().getDrawable(R.drawable.liaocang_d));
            } else if (preTextString.contains("电")) {
                preImg.setImageDrawable(getResources().getDrawable(R.drawable.dianji_d));
            } else if (preTextString.contains("罐")) {
                preImg.setImageDrawable(getResources().getDrawable(R.drawable.yeguan_d));
            }

            // The background is chosen independently of the icon. For example, "沼液罐" also contains
            // 罐, so it gets yeguan_d and shape_gradient_rt, and any unmatched label falls to
            // shape_gradient_rb.
            if (preTextString.contains("全部")) {
                preWrap.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gradient_lt));
            } else if (preTextString.contains("沼液罐")) {
                preWrap.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gradient_rt));
            } else if (preTextString.contains("1#发电机")) {
                preWrap.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gradient_lb));
            } else {
                preWrap.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gradient_rb));
            }
        }
    }

    /**
     * 设置list
     */
    public void initList(String text) {
        // A label containing 全部 shows the first list wrapper only. Any other label shows the
        // second wrapper and rebuilds its rows.
        if (text.contains("全部")) {
            listWrap01.setVisibility(View.VISIBLE);
            listWrap02.setVisibility(View.GONE);
        } else {
            listWrap01.setVisibility(View.GONE);
            listWrap02.setVisibility(View.VISIBLE);
            title.setText(text);
            // tempList1 is cleared and then replaced by 12 fresh entries from createData2.
            // editList(3, …) turns these into 4 rows of 3 items each.
            tempList1.clear();
            List tempList2 = createData2(text);
            tempList1 = tempList2;
            List formatList1 = editList(3, tempList1);
            // The adapter is created and attached on the first call only. Later calls swap its
            // list and refresh it in place.
            if (mainListAdapter1 != null) {
                mainListAdapter1.setList(formatList1);
                mainListAdapter1.notifyDataSetChanged();

            } else {
                mainListAdapter1 = new MainListAdapter2(app, context, formatList1);
                itemList1.setAdapter(mainListAdapter1);
            }
            // Besides the grouped rows, the adapter also gets the ungrouped list and the fragment
            // manager on every call.
            mainListAdapter1.setOriList(tempList1, "");
            mainListAdapter1.setFragmentManager(fragmentManager);
        }
    }

    /**
     * 选择时间
     *
     * @param millseconds 当前时间戳,未使用
     * @param type        未使用
     */
    public void pickDate(long millseconds, final int type) {
        TimePickerDialog.Builder builder = null;

        // The range runs from two years back to forty years ahead. One year is 365*1000*60*60 =
        // 1,314,000,000, which fits in an int, and then *24L promotes it to 31,536,000,000 ms as a
        // long.
        builder = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("日期选择")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - 365 * 1000 * 60 * 60 * 24L * 2)
                .setMaxMillseconds(System.currentTimeMillis() + 365 * 1000 * 60 * 60 * 24L * 40)
                .setCurrentMillseconds(GMillseconds)
                .setThemeColor(Color.parseColor("#346DFF"))
                .setType(Type.YEAR_MONTH_DAY)
                .setToolBarTextColor(Color.parseColor("#666666"))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(Color.parseColor("#666666"))
                .setWheelItemTextSize(13)
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Runs on confirm; it stores the picked time and shows it formatted by
                        // DataTransUtils.getDateToString.
                        GMillseconds = millseconds;
                        String text = DataTransUtils.getDateToString(GMillseconds);
                        dateTxt.setText(text);
                    }
                });

        TimePickerDialog dialog = builder.build();
        // The tag lets the fragment manager find this dialog while it is shown.
        dialog.show(fragmentManager, "year_month_day");
    }


    /**
     * 请求后台查询
     */
    public void requestData() {

        new Thread() {
            @Override
            public void run() {
                // A negative network state sends message 0, which the handler shows as a toast on
                // the main thread. No request is made in that case.
                if (NetUtil.getNetWorkState(context) < 0) {
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                Looper.prepare();
                //请求数据
                GlobalObject = DataUtil.post(MyApplication.dailyChartUrl + "?year=");

                try {
                    // Code 0 sends message 1 and any other code sends -99. A response without an
                    // integer "code" is only printed, and no message is sent.
                    final int code = GlobalObject.getInt("code");
                    if (code == 0) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(-99);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    /**
     * 处理后台返回数据
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    app.showToast("网络不可用!");
                    break;
            }
        }
    };

    /**
     * Shared between initList and the adapter's original list; initList replaces it with a new
     * list rather than refilling it.
     */
    List<Map<String, Object>> tempList1 = new ArrayList<>();

    /**
     * Created lazily by the first non-全部 call to initList.
     */
    MainListAdapter2 mainListAdapter1;

    /**
     * 生成测试数据
     */
    public List createData() {
        // Builds 12 bins titled "0#料仓" to "11#料仓". Each has a "dList" of 12 parameters whose value
        // is floor(random*10), a whole number from 0 to 9, with unit "%".
        List tempList = new ArrayList();
        for (int i = 0; i < 12; i++) {
            Map tempMap0 = new HashMap();
            tempMap0.put("title", i + "#料仓");
            List tempList2 = new ArrayList();
            for (int s = 0; s < 12; s++) {
                Map tempMap = new HashMap();
                tempMap.put("title", tempMap0.get("title") + "参数-" + s);
                double k = Math.floor(Math.random() * 10);
                tempMap.put("value", k);
                tempMap.put("unit", "%");
                tempList2.add(tempMap);
            }
            tempMap0.put("dList", tempList2);
            tempList.add(tempMap0);
        }
        return tempList;
    }

    /**
     * Builds 12 entries titled "0-<type2>" to "11-<type2>". Math.random() is below 1, so its
     * floor, and every value stored here, is 0.0.
     */
    public List createData2(String type2) {
        List tempList = new ArrayList();
        for (int s = 0; s < 12; s++) {
            Map tempMap = new HashMap();
            tempMap.put("title", s + "-" + type2);
            double k = Math.floor(Math.random());
            tempMap.put("value", k);
            tempMap.put("unit", "%");
            tempList.add(tempMap);
        }

        return tempList;
    }

    /**
     * 每size个元素分为一组
     */
    public List editList(int size, List<Map<String, Object>> list) {
        List tempList = new ArrayList();

        for (int i = 1; i <= list.size(); i++) {
            if (i % size == 0) {
                Map tempMap = new HashMap();
                List tempList2 = new ArrayList();
                for (int j = i - size; j <= i - 1; j++) {
                    Map<String, Object> tempMap2 = list.get(j);
                    tempMap2.put("dataIndex", j);
                    tempList2.add(tempMap2);
                    tempMap.put("dataList", tempList2);
                }
                tempList.add(tempMap);
            }

        }
        return tempList;
    }
}
