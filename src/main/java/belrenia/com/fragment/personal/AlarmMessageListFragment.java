/*
 * Shows a pull-to-refresh list of alarm messages loaded from the server, with an edit mode for
 * marking or deleting selected entries and a popup that switches between two factory areas.
 * onCreateView reads user, paging and factory settings from the application object, then initView
 * wires the views, the adapter and the swipe helper and starts an automatic refresh. Refresh and
 * load-more run on worker threads that post to the alarm-list URL, turn the JSON into ALarmHistory
 * items through array2List and report the outcome to mHandler by message number. mHandler then
 * merges the items into metaData and rebuilds the adapter rows on its own thread. Deletion goes
 * through updateStatus and MyAsyncTask, whose result also comes back through mHandler.
 */
package belrenia.com.fragment.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.dou361.dialogui.bean.PopuBean;
import com.dou361.dialogui.listener.TdataListener;
import com.hss01248.dialog.StyledDialog;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.adapter.AlarmMessageRecyclerAdapter;
import belrenia.com.application.MyApplication;
import belrenia.com.entity.ALarmHistory;
import belrenia.com.entity.AlarmMessageModel_ui;
import belrenia.com.fragment.alarm.AlarmMainContent;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.plugins.poupwindow.DialogUIUtils;
import belrenia.com.plugins.touchhelper.ItemTouchHelperCallback2;
import belrenia.com.util.StringUtils;
import belrenia.com.util.ToastUtils;
import belrenia.com.util.date.DateUtil;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description ：  报警消息
 */
public class AlarmMessageListFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    private View view;
    private MyApplication app;
    /**
     * type records which request produced the latest data: 0 for the first load, 1 for a
     * pull-to-refresh after it, 2 for load-more. mHandler reads it to choose how to merge the
     * items and which indicator to close.
     */
    private int from = -1, type, code, factoryType, pageNow, pageSize, netType;  // from -1: not given by the opener
    private String userName, userId, message, fCode, lastDataId;
    /**
     * Rewritten for each item in array2List: empty for PH, mg/L for every other keyword.
     */
    private String unit = "mg/L";
    private TextView cancel, title, all_txt, addressTxt;
    private ImageView back, edit, setting, all_img, dropdown;
    private RecyclerView mRecyclerView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private FancyButton read, delete;
    private JSONArray jsonArray;
    /**
     * Rows built from metaData by createUIData and handed to the adapter together with metaData.
     */
    private List resultList = new ArrayList();
    private LinearLayout alarmMessage05, alarmMessage_bottom_nav, all, noneDataTip, data_02, data_02e;
    private Context mContext;
    private MainTabActivity activity;
    /**
     * Filled by the delete click and read again in message 11, so it must still hold the same
     * positions when the server replies.
     */
    HashSet<Integer> positionSet;
    HashSet<AlarmMessageModel_ui> valueSet;
    /**
     * Shared by refresh and load-more. Keys put by the first load (userId, page, pageSize, area,
     * key, entire) stay in it, and later requests only overwrite page and alarmingId.
     */
    RequestParams params = new RequestParams();
    /**
     * Request body for updateStatus, kept apart from the list parameters.
     */
    RequestParams Gparams = new RequestParams();
    private JSONObject jsonObject = new JSONObject();
    private FragmentManager fragmentManager;
    private ImageView dailyCheck;
    /**
     * isInit is true from the delayed autoRefresh until array2List stores the first-load items,
     * and it selects the first-load branch in onRefreshBegin.
     */
    private boolean isCheckStatus, isInit;
    private String dataType;
    private ALarmHistory aLarmHistory;
    /**
     * metaData is the full list on screen. tempList01 holds the items of a pull-to-refresh and
     * tempList02 those of a load-more; array2List clears both on every call.
     */
    private List<ALarmHistory> metaData = new ArrayList<>();
    private List<ALarmHistory> tempList01 = new ArrayList<>();
    private List<ALarmHistory> tempList02 = new ArrayList<>();
    private AlarmMessageRecyclerAdapter mAdapter;
    public ItemTouchHelperExtension.Callback mCallback;
    public ItemTouchHelperExtension mItemTouchHelper;
    private RecyclerAdapterWithHF adapter;
    private String fromType;
    /**
     * Container that refreshUI replaces: main_content by default, personal_content when from is 1.
     */
    private int R4ID = R.id.main_content;


    /**
     * Reads user, paging and factory values from the application, inflates the layout and calls
     * initView. activity and mContext are assigned before initView because the layout manager and
     * the adapter need them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        userName = app.getUserName();
        userId = app.getUserId_2();
        factoryType = app.getFactoryType();
        // A value passed through setFrom before the view is created wins; otherwise the
        // application's stored from type is used.
        if (from < 0) {
            from = app.getFromType();
        }
        if (from == 1){
            R4ID = R.id.personal_content;
        }
        pageNow = app.getPageNow();
        pageSize = app.getPageSize();

        // fCode is sent as the area parameter: factoryType 0 gives cz, any other value gives nj.
        if (factoryType == 0) {
            fCode = "cz";
        } else {
            fCode = "nj";
        }

        view = inflater.inflate(R.layout.alarmessage_list, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();
        activity = ((MainTabActivity) getActivity());
        mContext = getContext();
        initView(view);


        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("AlarmListFragment","AlarmListFragment----------------我被重启了");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("AlarmListFragment","AlarmListFragment---------------我被暂停了");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("AlarmListFragment","AlarmListFragment---------------我被销毁了");

    }

    /**
     * 初始化组件
     */

    public void initView(View view) {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.alarm_list_view_frame);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.alarmMessage_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        data_02e = (LinearLayout) view.findViewById(R.id.fac_01);
        data_02e.setOnClickListener(this);
        data_02 = (LinearLayout) view.findViewById(R.id.fac_02);
        addressTxt = (TextView) view.findViewById(R.id.data_address);
        // These labels must match the texts compared in the factory popup in onClick, which
        // decides the switch direction from the current label.
        if (factoryType == 0) {
            addressTxt.setText("示例一号工厂");
        } else {
            addressTxt.setText("示例二号工厂");
        }
        dropdown = (ImageView) view.findViewById(R.id.data_dropdown);

        title = (TextView) view.findViewById(R.id.title);
        back = (ImageView) view.findViewById(R.id.alarmMessage_back);
        back.setOnClickListener(this);
        edit = (ImageView) view.findViewById(R.id.alarmMessage_edit);
        edit.setOnTouchListener(this);
        setting = (ImageView) view.findViewById(R.id.alarmMessage_setting);
        setting.setOnTouchListener(this);
        dailyCheck = (ImageView) view.findViewById(R.id.dailyCheck);

        // from 0 shows the list as the main alarm tab, with no back button, the settings icon and
        // the bottom navigation; any other value shows the edit icon instead.
        if (from == 0) {
            back.setVisibility(View.GONE);
            title.setText("报警");
            title.setTextColor(Color.WHITE);
            title.setTextSize(20F);
            setting.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
            ((MainTabActivity) getActivity()).hideNavigate(false);
        } else {
            title.setText("报警消息");
            title.setTextColor(Color.WHITE);
            title.setTextSize(20F);
            setting.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
        }
        cancel = (TextView) view.findViewById(R.id.alarmMessage_cancel);
        cancel.setOnClickListener(this);

        alarmMessage05 = (LinearLayout) view.findViewById(R.id.alarmMessage05);
        alarmMessage_bottom_nav = (LinearLayout) view.findViewById(R.id.alarmMessage_bottom_nav);
        all = (LinearLayout) view.findViewById(R.id.alarmMessage_all);
        all.setOnClickListener(this);
        all_txt = (TextView) view.findViewById(R.id.all_txt);
        read = (FancyButton) view.findViewById(R.id.alarmMessage_readed);
        read.setOnClickListener(this);
        delete = (FancyButton) view.findViewById(R.id.alarmMessage_delete);
        delete.setOnClickListener(this);
        noneDataTip = (LinearLayout) view.findViewById(R.id.noneDataTip);
        all_img = (ImageView) view.findViewById(R.id.all_img);


        // The adapter gets from and the cancel view, so it can react to the current mode and the
        // edit state.
        mAdapter = new AlarmMessageRecyclerAdapter(app, mContext, activity, fragmentManager, from, cancel);
        adapter = new RecyclerAdapterWithHF(mAdapter);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

        // The swipe callback wraps the adapter, and the adapter keeps a reference to the helper it
        // is attached to.
        mCallback = new ItemTouchHelperCallback2(mAdapter);
        mItemTouchHelper = new ItemTouchHelperExtension(mCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        mAdapter.setItemTouchHelperExtension(mItemTouchHelper);
        // Checkboxes stay hidden until the edit icon switches on selection mode.
        mAdapter.setIsHideCheck(true);

        // Load-more stays off until a result arrives; messages 4 and 5 switch it on once the list
        // is long enough.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        // isInit is set just before autoRefresh, which calls onRefreshBegin below, so the first
        // refresh takes the first-load branch.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                isInit = true;
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 10);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // DataUtil.post blocks, so the request runs on a new thread and only talks to the
                // views through mHandler.
                new Thread() {
                    @Override
                    public void run() {
                        netType = NetUtil.getNetWorkState(mContext);
                        // With no network, message 4 shows the network toast, because it reads the
                        // same netType value.
                        if (netType < 0) {
                            mHandler.sendEmptyMessage(4);
                            return;
                        }
                        Looper.prepare();
                        // First load: page 1 with every key. Later refreshes only set alarmingId
                        // to the id of the top item in metaData, so the server can return entries
                        // newer than it; if metaData is empty, lastDataId keeps its earlier value.
                        if (isInit) {
                            params.put("userId", userId);
                            params.put("page", 1);
                            params.put("pageSize", pageSize);
                            params.put("area", fCode);
                            params.put("key", app.getKey());
                            params.put("entire", 1);

                            type = 0;

                        } else {
                            if (metaData.size() > 0) {
                                lastDataId = metaData.get(0).getAlarmId();
                            }
                            params.put("alarmingId", lastDataId);


                            type = 1;

                        }
                        // A code of 1 means success; any other code sends message 4.
                        jsonObject = DataUtil.post(app.getAlarmUrl_list(), params);

                        try {
                            code = jsonObject.getInt("code");
                            if (code == 1) {

                                message = jsonObject.getString("message");

                                // The server's no-data message sends message 6, which shows a
                                // toast and only closes the refresh indicator.
                                if (message.equals("查无数据")) {
                                    mHandler.sendEmptyMessage(6);
                                    return;
                                }
                                jsonArray = jsonObject.getJSONArray("data");
                                // array2List fills metaData (type 0) or tempList01 (type 1) before
                                // message 5 is sent, so the handler finds the items in place.
                                array2List(jsonArray, type);

                                mHandler.sendEmptyMessage(5);


                            } else {
                                mHandler.sendEmptyMessage(4);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                }.start();


            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                new Thread() {
                    @Override
                    public void run() {
                        // Set first, so a failure closes the load-more indicator, not the refresh.
                        type = 2;
                        netType = NetUtil.getNetWorkState(mContext);
                        if (netType < 0) {
                            mHandler.sendEmptyMessage(4);
                            return;
                        }
                        Looper.prepare();

                        // pageNow is raised before it is sent: if the application's starting page
                        // is 1, the first load-more asks for page 2. Clearing alarmingId makes the
                        // server page through the list instead of looking for newer items.
                        params.put("page", ++pageNow);
                        params.put("alarmingId", "");

                        jsonObject = DataUtil.post(app.getAlarmUrl_list(), params);
                        try {
                            code = jsonObject.getInt("code");
                            if (code == 1) {
                                message = jsonObject.getString("message");

                                // Message 7 closes the indicator and turns load-more off.
                                if (message.equals("查无数据")) {
                                    mHandler.sendEmptyMessage(7);

                                    return;
                                }
                                jsonArray = jsonObject.getJSONArray("data");

                                type = 2;
                                array2List(jsonArray, type);
                                mHandler.sendEmptyMessage(5);


                            } else {
                                mHandler.sendEmptyMessage(4);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                }.start();
            }
        });

        mRecyclerView.hasNestedScrollingParent();

    }

    @Override
    public void onClick(View v) {

        // Cancel leaves edit mode: it hides the bottom bar and the checkboxes and resets the
        // select-all label. Message 12 does the same reset.
        switch (v.getId()) {
            case R.id.alarmMessage_cancel:
                alarmMessage_bottom_nav.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
                all_txt.setText("全选");
                mAdapter.setIsHideCheck(true);
                mAdapter.setCancel();
                mAdapter.setCheckStatus(false);
                break;
            case R.id.alarmMessage_back:
                mHandler.sendEmptyMessage(0);
                break;
            case R.id.alarmMessage_all:
                // The label text itself holds the select-all state: a tap on the select-all label
                // checks every row and swaps in the opposite label.
                if (all_txt.getText().equals("全选")) {
                    mAdapter.setAllCheck(1);
                    all_txt.setText("全不选");
                    all_img.setImageDrawable(getResources().getDrawable(R.drawable.mine_essage_daily_edit_heck_h));

                } else {
                    all_txt.setText("全选");
                    mAdapter.setAllCheck(0);
                    all_img.setImageDrawable(getResources().getDrawable(R.drawable.mine_essage_daily_edit_heck_n));

                }
                break;
            case R.id.alarmMessage_readed:
                mAdapter.setHasRead();
                break;
            // Builds a comma-separated id list from metaData at the selected positions. For
            // positions {0, 2} with ids a and c the loop gives ",a,c", which is cut to "a,c"; the
            // order follows the HashSet's iteration. The ids are sent with status 0.
            case R.id.alarmMessage_delete:

                positionSet = mAdapter.getPositionSet();
                Log.e("positionSet", "----------" + positionSet.size());
                // With nothing selected, a toast is shown and no request is made.
                if (positionSet.size() == 0) {
                    Toast.makeText(getContext(), "暂未选中数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                String alarmingIds = "";
                for (Integer p : positionSet) {
                    alarmingIds += "," + metaData.get(p).getAlarmId();
                }
                if (alarmingIds.length() > 0) {
                    alarmingIds = alarmingIds.substring(1, alarmingIds.length());
                }
                updateStatus(alarmingIds, 0);
                break;
            case R.id.fac_01:
                // The popup lists only the factory that is not shown now. Picking it sets the
                // label through message 2 or 3, flips factoryType and rebuilds the fragment
                // through refreshUI.
                DialogUIUtils.showPopuWindow(dropdown, getContext(), -1, 2, data_02, new TdataListener() {

                    @Override
                    public void initPupoData(List<PopuBean> popuDatas) {
                        PopuBean popuBean = new PopuBean();
                        if (addressTxt.getText().equals("示例一号工厂")) {
                            popuBean.setTitle("示例二号工厂");
                            popuBean.setId(0);
                        } else {
                            popuBean.setTitle("示例一号工厂");
                            popuBean.setId(1);
                        }
                        popuDatas.add(popuBean);
                    }

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position) {

                        if (addressTxt.getText().equals("示例一号工厂")) {
                            mHandler.sendEmptyMessage(3);
                            factoryType = 1;
                        } else {
                            mHandler.sendEmptyMessage(2);
                            factoryType = 0;
                        }
                        refreshUI();
                    }
                });
                break;
            default:
                break;

        }


    }

    /**
     * Read by message 0 to choose the container the back button returns to.
     */
    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    /**
     * Takes effect only when called before onCreateView, which otherwise loads the value from the
     * application.
     */
    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * ACTION_DOWN shows the pressed icon. Any other action restores the icon and performs the
     * action: edit enters selection mode, settings opens AlarmMainContent. Returning true consumes
     * the whole gesture for both views.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (v.getId()) {
            case R.id.alarmMessage_edit:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    edit.setImageDrawable(getResources().getDrawable(R.drawable.mine_essage_daily_icon_edit_h));
                } else {
                    edit.setImageDrawable(getResources().getDrawable(R.drawable.mine_essage_daily_icon_edit_n));
                    edit.setVisibility(View.GONE);
                    cancel.setVisibility(View.VISIBLE);
                    mAdapter.setIsHideCheck(false);
                    mAdapter.showCheckBox();
                    mAdapter.setCheckStatus(true);
                    alarmMessage_bottom_nav.setVisibility(View.VISIBLE);
                }
                return true;
            case R.id.alarmMessage_setting:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setting.setImageDrawable(getResources().getDrawable(R.drawable.mine_essage_icon_etup_h));
                } else {
                    ((MainTabActivity) getActivity()).hideNavigate(true);
                    setting.setImageDrawable(getResources().getDrawable(R.drawable.mine_essage_icon_etup_n));
                    fragmentManager.beginTransaction().replace(R.id.main_content, new AlarmMainContent(), "AlarmMainContent").commit();
                }
                return true;
            default:
                break;

        }
        return false;
    }


    // ---------------------创建数据----------------------------
    private List<AlarmMessageModel_ui> createUIData(List<ALarmHistory> metaData, int dailyCheckStatus, int isHideCheckStatus) {
        List<AlarmMessageModel_ui> datas = new ArrayList<>();
        int upImg;
        String date = "";
        String time;
        String readStatus;
        String dataType;
        AlarmMessageModel_ui data;

        for (int i = 0; i < metaData.size(); i++) {

            readStatus = metaData.get(i).getStatus();
            time = metaData.get(i).getTime();
            dataType = metaData.get(i).getDataType();
            // 时间为空时沿用上一条的日期
            if (!StringUtils.isBlank(time)) {
                // Drops the first five characters; for a string shaped like YYYY-MM-DD hh:mm,
                // these are the year and its dash.
                date = time.substring(5);
            }

            // Status "1" gets the highlighted alarm icon and check value 6; every other status
            // gets the plain icon and 0.
            if (readStatus.equals("1")) {
                upImg = R.drawable.mine_essage_daily_icon_alarm_h;
                isHideCheckStatus = 6;
            } else {
                upImg = R.drawable.mine_essage_daily_icon_alarm_n;
                isHideCheckStatus = 0;

            }
            data = new AlarmMessageModel_ui(upImg, date, dataType + "报警", dailyCheckStatus, isHideCheckStatus);

            datas.add(data);
        }

        return datas;
    }


    /**
     * 将json中的数据转成List
     */
    public void array2List(JSONArray jsonArray, int type) {
        tempList01.clear();
        tempList02.clear();

        String alarmId, figure, dataType, status, time, month;
        Long time01;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject dataArray = (JSONObject) jsonArray.get(i);
                alarmId = dataArray.getString("id");
                time01 = dataArray.getLong("time");
                figure = dataArray.getString("figure");
                dataType = dataArray.getString("keyword");
                status = dataArray.getString("status");
                // Only PH has no unit; every other keyword is shown in mg/L.
                if (dataType.equals("PH")) {
                    unit = "";
                } else {
                    unit = "mg/L";
                }
                // The keyword anDan is replaced by its display name; other keywords are kept as
                // sent.
                if (dataType.equals("anDan")) {
                    dataType = "氨氮";
                }
                // The millisecond time is divided by 1000 before formatting, and the month is
                // taken as the second dash-separated field of the result.
                time = DateUtil.long2String(time01 / 1000);
                month = (time.split("-"))[1];
                aLarmHistory = new ALarmHistory(alarmId, month, time, dataType, figure, unit, status);
                if (type == 0) {
                    isInit = false;
                    metaData.add(aLarmHistory);
                } else if (type == 1) {
                    tempList01.add(aLarmHistory);

                } else {

                    tempList02.add(aLarmHistory);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //数据处理
    public List<ALarmHistory> refreshData(List<ALarmHistory> listData01, List<ALarmHistory> listData02) {
        List<ALarmHistory> refreshList;

        int sizeA = listData01.size();
        int sizeB = listData02.size();

        if (sizeA != 0 && sizeB != 0) {
            // A copy is built because tempList01 is cleared by the next array2List call, so
            // metaData must not become that list.
            refreshList = new LinkedList<ALarmHistory>();
            for (int i = 0; i < sizeA; i++) {
                refreshList.add(listData01.get(i));

            }
            for (int j = 0; j < sizeB; j++) {
                refreshList.add(listData02.get(j));
            }
        } else {
            refreshList = listData02;
        }

        return refreshList;
    }

    /**
     * 更新消息状态 查看 、 删除
     */
    public void updateStatus(String alarmIds, int status) {
        netType = NetUtil.getNetWorkState(mContext);
        if (netType < 0) {
            mHandler.sendEmptyMessage(9);
            return;
        }
        Gparams.put("userId", app.getUserId_2());
        Gparams.put("key", app.getKey());
        Gparams.put("alarmingIds", alarmIds);
        Gparams.put("status", status);

        new MyAsyncTask().execute();
    }


    /**
     * 刷新主界面
     */
    public void refreshUI() {

        app.setFactoryType(factoryType);
        AlarmMessageListFragment alarmListFragment = new AlarmMessageListFragment();
        fragmentManager.beginTransaction().replace(R4ID, alarmListFragment, "listFragment").commit();
    }

    //消息处理
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    NewsFragment newsFragment = new NewsFragment();
                    newsFragment.setFromType(fromType);
                    // The back button returns to personal_content unless fromType is "alarm", in
                    // which case it uses alarm_content.
                    if (fromType == null || !fromType.equals("alarm")){
                        ((MainTabActivity) getActivity()).setBgNum(2);
                        fragmentManager.beginTransaction().replace(R.id.personal_content,  newsFragment, "newsFragment").commit();

                    }else {
                        fragmentManager.beginTransaction().replace(R.id.alarm_content,  newsFragment, "newsFragment").commit();


                    }
                    break;
                case 1:
                    noneDataTip.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    alarmMessage_bottom_nav.setVisibility(View.GONE);
                    break;
                case 2:
                    addressTxt.setText("示例一号工厂");
                    break;
                case 3:
                    addressTxt.setText("示例二号工厂");
                    break;
                case 4:
                    // The toast depends on netType. The indicator that is closed depends on type:
                    // load-more for 2, refresh otherwise.
                    if (netType < 0) {
                        ToastUtils.showShort(StyledDialog.context, "网络不可用");
                    } else {
                        ToastUtils.showShort(StyledDialog.context, "获取更多失败,请稍后再试");

                    }
                    if (type == 2) {
                        ptrClassicFrameLayout.loadMoreComplete(true);

                    } else {
                        ptrClassicFrameLayout.refreshComplete();
                    }
                    // Load-more is turned on again here unless a first load holds fewer than 10
                    // items.
                    if (type == 0 && metaData.size() < 10) {
                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                    } else {
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                    }
                    break;
                case 5:
                    // Type 1 puts tempList01 on top of metaData through refreshData, and type 2
                    // appends tempList02. For type 0, array2List has already filled metaData.
                    if (type != 0) {
                        if (type == 1) {
                            metaData = refreshData(tempList01, metaData);
                        } else {
                            metaData.addAll(tempList02);
                        }
                    }
                    // Rows are rebuilt from the whole metaData list each time. The last two
                    // arguments are replaced inside createUIData per item, so only the first
                    // one is used as given.
                    resultList = createUIData(metaData, R.drawable.mine_essage_daily_edit_heck_w, 6);

                    mAdapter.updateData(resultList, metaData);
                    mAdapter.notifyDataSetChanged();

                    if (type == 2) {
                        ptrClassicFrameLayout.loadMoreComplete(true);

                    } else {
                        ptrClassicFrameLayout.refreshComplete();
                    }
                    // Example: a first load of 8 items leaves load-more off; 10 or more, or any
                    // later refresh or load-more, turns it on.
                    if (type == 0 && metaData.size() < 10) {
                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                    } else {
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                    }
                    break;
                case 6:
                    ToastUtils.showShort(StyledDialog.context, "暂无最新数据");
                    ptrClassicFrameLayout.refreshComplete();
                    break;
                // The end of the list was reached, so load-more stays off until a later result
                // turns it on again.
                case 7:
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                    ToastUtils.showShort(StyledDialog.context, "无更多数据");
                    break;
                case 8:
                    // Only re-enables load-more.
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                    break;
                case 9:
                    // Same network check as message 4, with a server-error toast when the network
                    // is up.
                    if (netType < 0) {
                        ToastUtils.showShort(StyledDialog.context, "网络不可用");
                    } else {
                        ToastUtils.showShort(StyledDialog.context, "服务器错误");

                    }
                    break;
                case 10:
                    ToastUtils.showShort(StyledDialog.context, "删除数据失败");

                    break;
                case 11:
                    // Rows are collected into a set first and then removed by value, so removing
                    // one row cannot shift the positions of the rows still to be found.
                    valueSet = new HashSet<>();
                    for (Integer position : positionSet) {
                        valueSet.add(mAdapter.getItem(position));
                    }
                    for (AlarmMessageModel_ui data : valueSet) {
                        mAdapter.remove(data);
                    }

                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), "成功删除" + positionSet.size() + "条数据", Toast.LENGTH_SHORT).show();
                    mAdapter.clearSet();
                    // Once the adapter is empty, a fresh fragment is loaded, which starts a new
                    // first load.
                    if (mAdapter.getDataListSize() == 0){
                        refreshUI();
                    }
                    // Runs the cancel branch of onClick to leave edit mode after the removal.
                    cancel.callOnClick();

                    break;
                case 12:
                    // Same reset as the cancel click.
                    alarmMessage_bottom_nav.setVisibility(View.GONE);
                    cancel.setVisibility(View.GONE);
                    edit.setVisibility(View.VISIBLE);
                    all_txt.setText("全选");
                    mAdapter.setIsHideCheck(true);
                    mAdapter.setCancel();
                    mAdapter.setCheckStatus(false);
                    break;
                default:
                    break;

            }

        }
    };

    /**
     * Posts Gparams to the update URL off the main thread and writes to the shared jsonObject and
     * code fields. Code 1 sends message 11 to remove the rows; any other code sends message 10.
     * The result reaches the UI only through mHandler.
     */
    public class MyAsyncTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {

            jsonObject = DataUtil.post(app.getAlarmUrl_update(), Gparams);
            try {
                code = jsonObject.getInt("code");
                if (code == 1) {
                    mHandler.sendEmptyMessage(11);
                } else {
                    mHandler.sendEmptyMessage(10);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

}
