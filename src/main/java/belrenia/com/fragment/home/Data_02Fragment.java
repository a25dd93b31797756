/*
 * Shows one data series as a list with pull-to-refresh and load-more, under a title and unit read
 * from static fields that Data_01Fragment fills before opening it. initData creates two lists,
 * hooks up the refresh and load-more callbacks and schedules an automatic refresh. Each callback
 * fills dataList with a fresh batch of 50 generated rows holding the current time and a random
 * value, then sends a message to mHandler. mHandler merges that batch into tempList01, the list
 * the adapter shows: a refresh puts the batch in front and a load-more appends it. Other message
 * codes end the refresh or load-more state, toggle the empty tip and show toasts.
 */
package belrenia.com.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import belrenia.com.adapter.DataListAdapter;
import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.util.ToastUtils;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Data_02Fragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    private Activity activity;
    private Context context;
    private View view;
    private int netType;
    RequestParams params = new RequestParams();

    private LinearLayout dataTip;
    // 数据信息

    private TextView titleUI,unitUI;
    private ImageView leftBack;

    private FragmentManager fragmentManager;


    // lsit
    private int code;
    /**
     * This layout wraps mListView and drives both gestures; the refreshComplete and
     * loadMoreComplete calls in mHandler stop the spinner that each gesture starts.
     */
    PtrClassicFrameLayout ptrClassicFrameLayout;
    private boolean isInit;
    ListView mListView;
    private DataListAdapter mAdapter;

    /**
     * dataList holds only the latest generated batch and is cleared by every createData call;
     * tempList01 collects all shown rows and is what the adapter displays after the first message
     * 3 or 4.
     */
    private List<Map> tempList01,dataList;
    private String minId, maxId;

    private JSONObject jsonObject = new JSONObject();

    private MyApplication app;

    /**
     * These are static, so every instance shares them; Data_01Fragment.toList sets them before the
     * transaction, and initView reads title and unit once.
     */
    public static String title,unit;
    public static int key;
    public static boolean isNeedRefresh;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            switch (msgType) {
                case 3:
                    // Example: with 100 rows shown, a refresh builds a new list of the 50 new rows
                    // followed by the 100 old ones, 150 in all, so older rows are never dropped.
                    tempList01 = refreshData(dataList, tempList01);
                    mAdapter.setmData(tempList01);
                    mAdapter.notifyDataSetChanged();
                    // Ends the refresh animation started by autoRefresh or by a pull.
                    ptrClassicFrameLayout.refreshComplete();
                    break;
                case 4:
                    dataTip.setVisibility(View.GONE);
                    // Load-more appends behind the rows shown, to the list a refresh adds to.
                    tempList01.addAll(dataList);
                    mAdapter.setmData(tempList01);
                    mAdapter.notifyDataSetChanged();
                    if (ptrClassicFrameLayout != null) {
                        // Marks load-more as done with more data available and keeps the gesture
                        // enabled for the next page.
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                    }
                    break;
                case 5:
                    // netType picks the toast: a negative value reports no network and any other
                    // value reports a failed fetch; then any refresh or load-more in progress is
                    // ended.
                    if (netType < 0) {
                        ToastUtils.showShort(context, "网络不可用");
                    } else {
                        ToastUtils.showShort(context, "获取数据失败,请稍后再试");
                    }
                    if (ptrClassicFrameLayout != null) {
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                    break;
                case 6:
                    // With no data, load-more is switched off, the refresh is ended and the empty
                    // tip is shown.
                    if (ptrClassicFrameLayout != null) {
                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                        ptrClassicFrameLayout.refreshComplete();
                    }
                    dataTip.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    // Ends the refresh and disables load-more so no further pages are requested,
                    // then tells the user there is no more data.
                    if (ptrClassicFrameLayout != null) {
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                    }
                    ToastUtils.showShort(context, "没有更多数据了");
                    break;
                case -99:
                    if (netType < 0) {
                        ToastUtils.showShort(context, "网络不可用");
                    } else {
                        ToastUtils.showShort(context, "获取数据失败,请稍后再试");
                    }
                    if (ptrClassicFrameLayout != null) {
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                    break;
                // Codes 8 to 10 only change the visibility of dataTip, with 10 also switching
                // load-more off; code 11 does nothing.
                case 8:
                    dataTip.setVisibility(View.GONE);
                    break;
                case 9:
                    dataTip.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    dataTip.setVisibility(View.VISIBLE);
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                    break;
                case 11:
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();

        view = inflater.inflate(R.layout.home_data_page02, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {

        leftBack = (ImageView) view.findViewById(R.id.leftBack);
        leftBack.setOnClickListener(this);

        titleUI = (TextView) view.findViewById(R.id.title);
        // title and unit must already be set on the static fields; the unit is shown with a
        // leading slash, so m³/h appears as /m³/h.
        titleUI.setText(title);

        unitUI = (TextView) view.findViewById(R.id.unit);
        unitUI.setText("/"+unit);

        dataTip = (LinearLayout) view.findViewById(R.id.dataTip);

        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.data_list_view_frame);
        mListView = (ListView) view.findViewById(R.id.dataList);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // 加载列表信息
        initData();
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
                Data_01Fragment mData_01Fragment = new Data_01Fragment();
                // Going back builds a new Data_01Fragment in the same container, so that page
                // starts fresh.
                fragmentManager.beginTransaction().replace(R.id.main_content, mData_01Fragment, "Data_01Fragment").commit();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.message_back:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Every action on message_back is consumed, so the view's own onTouchEvent
                    // never receives it.
                    return true;
                } else {
                    return true;
                }
        }
        return false;
    }

    private void initData() {
        // Both lists are recreated on each initData, so each visit to this page starts empty.
        dataList = new ArrayList<Map>();
        tempList01 = new ArrayList<Map>();

        ptrClassicFrameLayout.setLoadMoreEnable(true);

        ptrClassicFrameLayout.setPullToRefresh(false);
        // The first refresh is posted with a 10 ms delay so it starts after the view is laid out
        // rather than during view creation; autoRefresh then leads to onRefreshBegin below.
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
                // Generation is synchronous, so the batch is complete when message 3 is handled;
                // load-more below works the same way with message 4.
                createData(50);
                mHandler.sendEmptyMessage(3);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                createData(50);
                mHandler.sendEmptyMessage(4);
            }
        });


        // The adapter starts on dataList and is switched to tempList01 by the first message 3 or
        // 4.
        mAdapter = new DataListAdapter(activity, dataList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Returns a new LinkedList with all of mListData first and then all of mTempListData, in
     * order; neither input is changed, and two empty inputs give an empty list.
     */
    public List<Map> refreshData(List<Map> mListData, List<Map> mTempListData) {
        int i = 0;
        int n = 0;
        int mlength = mListData.size();
        int mTemplength = mTempListData.size();
        List<Map> data = new LinkedList<Map>();
        for (; i < mlength; i++) {
            data.add(mListData.get(i));
        }
        for (; n < mTemplength; n++) {
            data.add(mTempListData.get(n));
        }
        return data;
    }

    /**
     * Same check as on the first page: a negative network state sends 0 and skips the request, a
     * code of 0 sends 3, which merges dataList as it stands into the shown list, and any other
     * code sends 2.
     */
    public void requestData(){
        Thread mThread = new Thread(){
            @Override
            public void run() {
                if(NetUtil.getNetWorkState(context) < 0){
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                Looper.prepare();
                JSONObject mJsonObject = DataUtil.get(app.controller4start + app.GlobalPointInfo.get("site_id"));
                try{
                    if(mJsonObject.getInt("code") == 0){
                        mHandler.sendEmptyMessage(3);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
                // quit() before loop() makes loop return at once, so the thread ends after its one
                // message.
                Looper.myLooper().quit();
                Looper.loop();
            }
        };
        mThread.start();
    }

    // 配置listviw 数据
    public void createData(int num) {
        // Clearing first means dataList holds exactly num rows after the call; with num 50, each
        // refresh or load-more adds 50 rows.
        dataList.clear();
        for(int i = 0;i<num;i++){
            Map mMap = new HashMap();
            // Each row maps time to the current epoch milliseconds, a long, and value to a double
            // from Math.random in the range [0, 1).
            mMap.put("time",System.currentTimeMillis());
            mMap.put("value",Math.random());
            dataList.add(mMap);
        }
    }


}
