/*
 * Shows operation data for one chosen day: a horizontal strip of categories with the entries of
 * the selected category below it. The day is held in app.GMillseconds on the application object.
 * pickDate changes it, and requestData posts it in seconds, with the user's token, from a worker
 * thread. The worker keeps the reply in GlobalObject and only sends a code to mHandler. On the
 * main thread mHandler then converts the reply with reEditData and draws it with renderPage. A
 * connectivity receiver registered in onResume calls onNetChange, which reloads the data whenever
 * a network becomes available.
 */
package belrenia.com.fragment.mainmenu;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.adapter.DataNavListAdapter;
import belrenia.com.adapter.MainListAdapter;
import belrenia.com.adapter.MainListAdapter2;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.SearchFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.DataTransUtils;
import belrenia.com.util.StringUtils;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetBroadcastReceiver;
import belrenia.com.util.net.NetEvent;
import belrenia.com.util.net.NetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataFragment extends Fragment implements View.OnClickListener, NetEvent {

    private MainTabActivity activity;
    private MyApplication app;
    private View view;
    private Context context;
    private FragmentManager fragmentManager;

    private RecyclerView recyclerView;
    private DataNavListAdapter adapter;

    private LinearLayout pickWrap;
    private TextView dateTxt;
    private LinearLayout listWrap01, listWrap02;
    private NetBroadcastReceiver netBroadcastReceiver;
    private int netChange;        //监听网络发生变化的次数：0、1、2.....
    /**
     * Last network type passed to onNetChange: 1 for wifi, 0 for mobile data, -1 for none.
     */
    private int netMobile;

    private ListView allList, childListView;
    private MainListAdapter mainListAdapter;
    MainListAdapter2 mainListAdapter2;

    private TextView titleTextView;

    private long startMillseconds = System.currentTimeMillis();
    /**
     * 86400000 ms is 24 hours, so this starts one day before startMillseconds.
     */
    private long endMillseconds = System.currentTimeMillis() - 86400000;

    List tempList1 = new ArrayList<>();

    private List<Map<String, Object>> navList;
    private JSONObject GlobalObject;
    /**
     * Created on the thread that constructs the fragment, so these cases run there even though
     * requestData sends from a worker. Every failure case, and the success path through
     * renderPage, ends with hideLoading(true).
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    app.showToast("网络不可用!");
                    activity.hideLoading(true);
                    break;
                case -99:
                    app.showToast("获取数据失败!");
                    activity.hideLoading(true);
                    break;
                // Sent only after a reply with code 20000, so GlobalObject holds that reply when
                // it is converted here.
                case 1:
                    List<Map<String, Object>> navList = reEditData();
                    renderPage(navList);
                    break;
                // Sent when a network becomes available: the net tip is hidden and the day's data
                // is fetched again.
                case 3:
                    activity.hideNetTip(true);
                    requestData();
                    break;
                // Sent when the network is lost. The last call left in effect is
                // hideNetTip(false).
                case 4:
                    activity.hideNetTip(true);
                    activity.hideNetTip(false);
                    break;
            }
        }
    };

    @Override
    public void onNetChange(int netMobile) {
        this.netMobile = netMobile;
        switch (netMobile) {
            case 1:
                Log.e("当前网络类型", "wifi");
                mHandler.sendEmptyMessage(3);
                break;
            case 0:
                Log.e("当前网络类型", "移动数据");
                mHandler.sendEmptyMessage(3);
                break;
            case -1:
                Log.e("当前网络类型", "当前无网络");
                mHandler.sendEmptyMessage(4);
                break;
        }
        netChange++;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getFragmentManager();
        app = (MyApplication) getActivity().getApplication();
        context = getContext();
        activity = (MainTabActivity) getActivity();
        // The loading state begins here, before the first request in onCreateView.
        // hideLoading(true) in mHandler ends it.
        activity.hideLoading(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_data, container, false);
        pickWrap = (LinearLayout) view.findViewById(R.id.pickWrap);
        pickWrap.setOnClickListener(this);
        dateTxt = (TextView) view.findViewById(R.id.dateTxt);
        // A zero value means no day has been picked in this app session, so today is used. A value
        // chosen earlier survives because it lives on the application object.
        if (app.GMillseconds == 0)
            app.GMillseconds = System.currentTimeMillis();
        dateTxt.setText(DataTransUtils.getDateToString(app.GMillseconds));

        listWrap01 = (LinearLayout) view.findViewById(R.id.listWrap01);
        listWrap02 = (LinearLayout) view.findViewById(R.id.listWrap02);

        // The request is started before the views below are looked up. This still works because
        // its result reaches renderPage only through mHandler, which cannot run until this method
        // has returned on the same thread.
        requestData();

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        allList = (ListView) view.findViewById(R.id.allList);
        titleTextView = (TextView) view.findViewById(com.daasuu.bl.R.id.title);
        childListView = (ListView) view.findViewById(R.id.childListView);

        return view;
    }

    public void onResume() {
        super.onResume();
        Log.e("DataFragment", "我被重启了");
        //注册网络监听广播
        if (netBroadcastReceiver == null) {
            netBroadcastReceiver = new NetBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            activity.registerReceiver(netBroadcastReceiver, intentFilter);
            netBroadcastReceiver.setNetEvent(this);
        }
    }

    public void onPause() {
        super.onPause();
        Log.e("DataFragment", "我被暂停了");
    }

    public void onDestroy() {
        if (null != netBroadcastReceiver) {
            activity.unregisterReceiver(netBroadcastReceiver);
        }
        super.onDestroy();
        Log.e("DataFragment", "我被销毁了");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pickWrap:
                pickDate(0, 1);
                break;
            case R.id.search:
                // Marks the search as coming from this screen, hides the bottom navigation, and
                // swaps the main content for a SearchFragment.
                app.searchType = 1;
                ((MainTabActivity) getActivity()).hideNavigate(true);
                SearchFragment searchFragment = new SearchFragment();
                fragmentManager.beginTransaction().replace(R.id.main_content, searchFragment, "SearchFragment").commit();
                break;
        }
    }

    /**
     * Rebuilds the strip and its adapter on every successful load. Tapping a strip item picks the
     * list and layout for that category, and the first category is shown at once.
     */
    public void renderPage(List<Map<String, Object>> navList) {
        recyclerView.setHasFixedSize(true);//行高统一，提高性能
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DataNavListAdapter(app, context, navList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DataNavListAdapter.OnRecycleViewItemClickListener() {
            @Override
            public void OnItemClick(View view, int position, List<Map<String, Object>> dataList) {
                // Every nav entry carries a "title" and a "dataList", both put there by
                // reEditData.
                String type = dataList.get(position).get("title").toString();
                adapter.setSelectPosition(position);
                List tempList = (List) dataList.get(position).get("dataList");
                // Titles containing "全部" hold the nested groups from array2List2, which need
                // MainListAdapter in listWrap01. Other titles hold flat entries from array2List,
                // shown in rows of three in listWrap02.
                if (type.contains("全部")) {
                    mainListAdapter = new MainListAdapter(app, context, tempList, fragmentManager);
                    allList.setAdapter(mainListAdapter);
                    listWrap01.setVisibility(View.VISIBLE);
                    listWrap02.setVisibility(View.GONE);
                } else {
                    // editList adds "dataIndex" to the same entry maps that setOriList receives,
                    // so both views of the list share those maps.
                    mainListAdapter2 = new MainListAdapter2(app, context, editList(3, tempList));
                    mainListAdapter2.setOriList(tempList, type);
                    mainListAdapter2.setFragmentManager(fragmentManager);
                    childListView.setAdapter(mainListAdapter2);
                    titleTextView.setText(type);
                    listWrap01.setVisibility(View.GONE);
                    listWrap02.setVisibility(View.VISIBLE);
                }
            }
        });

        // With no nav entry (an empty or unreadable detail) the lists are left as they are. The
        // first entry is shown with MainListAdapter, the adapter the "全部" branch uses, so it is
        // expected to have that nested shape.
        if (navList.size() > 0) {
            List<Map<String, Object>> dataList = (List<Map<String, Object>>) navList.get(0).get("dataList");
            mainListAdapter = new MainListAdapter(app, context, dataList, fragmentManager);
            allList.setAdapter(mainListAdapter);
            listWrap01.setVisibility(View.VISIBLE);
            listWrap02.setVisibility(View.GONE);
        }

        activity.hideLoading(true);
    }


    public void pickDate(long start, int size) {
        // The selectable range runs from 63072000000 ms (730 days) before now to 1261440000000 ms
        // (14600 days, 40 × 365) after now.
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("日期选择")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - 63072000000L)
                .setMaxMillseconds(System.currentTimeMillis() + 1261440000000L);
        // The wheel opens on the day currently shown, not on today.
        builder.setCurrentMillseconds(app.GMillseconds)
                .setThemeColor(Color.parseColor("#346DFF"))
                .setType(Type.YEAR_MONTH_DAY)
                .setToolBarTextColor(Color.parseColor("#666666"))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(Color.parseColor("#666666"))
                .setWheelItemTextSize(13)
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

                        // Stored on the application object so onCreateView shows this day again
                        // the next time the fragment is created.
                        app.GMillseconds = millseconds;
                        System.out.println("millseconds:" + millseconds);
                        String date = DataTransUtils.getDateToString(app.GMillseconds);
                        dateTxt.setText(date);
                        // The loading state is shown again because this reload, unlike one
                        // triggered by a network change, starts from the user.
                        activity.hideLoading(false);
                        requestData();
                    }
                })
                .build()
                .show(fragmentManager, "year_month_day");
    }

    public void requestData() {
        new Thread() {
            public void run() {

                // With no network, the worker sends only the toast message and ends without
                // touching the looper.
                if (NetUtil.getNetWorkState(context) < 0) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    RequestParams requestParams;

                    requestParams = new RequestParams();
                    // The first 10 digits of a 13-digit millisecond value are whole seconds. For
                    // example, 1234567890123 becomes "1234567890".
                    requestParams.put("timestamp", String.valueOf(app.GMillseconds).substring(0, 10));
                    Looper.prepare();
                    try {
                        // getString throws a JSONException when the user info has no "token". That
                        // case is caught below and reported as -99.
                        GlobalObject = DataUtil.post(app.getFormalUrl() + "/operationMobile/getDataDetailByDate",
                                app.GlobalUserInfo.getString("token"), requestParams);
                        // Code 20000 is the only success code this request accepts. Any other code
                        // shows the failure toast.
                        if (GlobalObject.getInt("code") == 20000) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(-99);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(-99);
                    }
                    // quit comes before loop, so loop returns at once and the thread ends after
                    // one request.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }
        }.start();
    }

    /**
     * Turns each element of the reply's "detail" array into a map with "title", an int "imageType"
     * and a converted "dataList". If "detail" is missing, the result is empty. A malformed element
     * stops the loop, and the method returns only the entries built before it.
     */
    public List<Map<String, Object>> reEditData() {
        List<Map<String, Object>> tempList = new ArrayList<>();
        try {
            JSONArray arrayList = GlobalObject.getJSONArray("detail");
            for (int i = 0; i < arrayList.length(); i++) {
                Map<String, Object> tempMap = new HashMap<>();
                JSONObject tempObj = (JSONObject) arrayList.get(i);
                String key = tempObj.getString("title");
                tempMap.put("title", key);
                tempMap.put("imageType", tempObj.getInt("imageType"));

                JSONArray dataArr = tempObj.getJSONArray("dataList");
                // The choice between the nested form and the flat form is made by the same "全部"
                // title test that renderPage uses.
                tempMap.put("dataList", key.contains("全部") ? array2List2(dataArr) : array2List(dataArr));
                tempList.add(tempMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * Copies each entry's fields into a map. The value is kept as it is when click is 0. When
     * click is anything else, value is a JSON array string, and it is parsed into a list of
     * name/pick/value maps. Any missing field throws and ends the whole conversion.
     */
    public List<Map<String, Object>> array2List(JSONArray array) throws JSONException {
        List<Map<String, Object>> tempList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);

            Map<String, Object> map = new HashMap<>();
            map.put("label", obj.get("label"));
            map.put("unit", obj.get("unit"));
            map.put("order", obj.get("order"));
            map.put("major", obj.get("major"));
            map.put("click", obj.getInt("click"));

            if (obj.getInt("click") == 0)
                map.put("value", obj.get("value"));
            else {
                // When StringUtils.isEmpty reports the value string empty, the placeholder "暂未选择"
                // is stored instead of a list.
                boolean flag = StringUtils.isEmpty(obj.getString("value"));
                if (flag)
                    map.put("value", "暂未选择");
                else {
                    // The value string is parsed with fastjson, not org.json. Each of its elements
                    // must be a JSON object.
                    com.alibaba.fastjson.JSONArray valueList = JSON.parseArray(obj.getString("value"));
                    List<Map<String, Object>> jList = new ArrayList<>();
                    for (int d = 0; d < valueList.size(); d++) {
                        Map<String, Object> vMap = new HashMap<>();
                        com.alibaba.fastjson.JSONObject vObj = valueList.getJSONObject(d);
                        vMap.put("name", vObj.get("name"));
                        vMap.put("pick", vObj.get("pick"));
                        vMap.put("value", vObj.get("value"));
                        jList.add(vMap);
                    }
                    map.put("value", jList);
                }
            }

            tempList.add(map);
        }
        return tempList;
    }

    /**
     * Each group keeps its "title" and "imageType" as raw values, and its own "dataList" is
     * converted as flat entries. This gives exactly one level of nesting.
     */
    public List<Map<String, Object>> array2List2(JSONArray array) throws JSONException {
        List<Map<String, Object>> tempList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);

            Map<String, Object> map = new HashMap<>();
            map.put("title", obj.get("title"));
            map.put("imageType", obj.get("imageType"));
            JSONArray s = obj.getJSONArray("dataList");
            map.put("dataList", array2List(s));

            tempList.add(map);
        }
        return tempList;
    }

    /**
     * Splits oriList into groups of `number`, with a shorter group at the end, and tags each entry
     * with "dataIndex", its position in oriList. An empty list gives no groups. The remainder
     * checks below use 3, which matches the only call shown here.
     */
    public List editList(int number, List<Map<String, Object>> oriList) {
        List groupList = new ArrayList();
        // a counts entries from 1. Each time it reaches a multiple of number, the preceding number
        // entries form a group. With 3 and 7 entries, the groups are indices 0 to 2 and 3 to 5.
        for (int a = 1; a <= oriList.size(); a++) {
            if (a % number == 0) {
                Map groupMap = new HashMap();
                List childList = new ArrayList();
                for (int b = a - number; b <= a - 1; b++) {
                    Map tempMap = oriList.get(b);
                    tempMap.put("dataIndex", b);
                    childList.add(tempMap);
                    groupMap.put("dataList", childList);
                }
                groupList.add(groupMap);
            }
        }

        // One entry is left over. With 7 entries, index 6 becomes a group on its own.
        if (oriList.size() % 3 == 1) {
            int index = oriList.size();
            Map groupMap = new HashMap();
            List childList = new ArrayList();
            Map tempMap = oriList.get(index - 1);
            tempMap.put("dataIndex", index - 1);
            childList.add(tempMap);
            groupMap.put("dataList", childList);
            groupList.add(groupMap);
        }

        // Two entries are left over. With 8 entries, indices 6 and 7 form the last group.
        if (oriList.size() % 3 == 2) {
            int index = oriList.size();
            Map groupMap = new HashMap();
            List childList = new ArrayList();
            for (int b = index - 2; b < index; b++) {
                Map tempMap = oriList.get(b);
                tempMap.put("dataIndex", b);
                childList.add(tempMap);
                groupMap.put("dataList", childList);
            }
            groupList.add(groupMap);
        }

        return groupList;
    }

}
