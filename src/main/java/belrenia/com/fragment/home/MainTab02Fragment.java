/*
 * Shows the alarm list in a pull-to-refresh list, loads pages from the alarm list endpoint on
 * worker threads, and passes results to a Handler as message codes: 3 refreshed data, 4 a
 * load-more page, 5 failure, 6 nothing newer, 7 no more pages. A delayed auto-refresh with isInit
 * set makes the first request carry roleId, type and limit. Later refreshes bound the request by
 * maxId and load-more bounds it by minId. Both workers share params, dataList, code, netType and
 * the id fields, and the handler merges dataList into tempList01 before giving tempList01 to the
 * adapter.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import belrenia.com.adapter.MainAlarmHistoryListAdapter;
import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.util.CommonUtil;
import belrenia.com.util.ToastUtils;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-告警
 */
public class MainTab02Fragment extends Fragment{
    private MyApplication app;
    private Activity activity;
    private Context context;
    private FragmentManager fragmentManager;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    ListView mListView;
    private View view;

    /**
     * Set by each worker from NetUtil.getNetWorkState; a negative value means no network, and
     * message 5 reads it to choose which toast to show.
     */
    private int netType;
    /**
     * Holds only the page from the latest successful request and is replaced each time. tempList01
     * keeps the shown alarms: refreshed ones in front, load-more pages behind.
     */
    private List dataList = new ArrayList();
    private List<Map> tempList01 = new ArrayList<Map>();

    /**
     * One RequestParams is reused by every request, so roleId, type and limit put on the first
     * load stay in all later ones; each path removes the other path's bound key before putting its
     * own.
     */
    RequestParams params  = new RequestParams();
    private JSONObject jsonObject = new JSONObject();

    /**
     * True from the delayed auto-refresh until a code-0 answer arrives; it selects the first-load
     * parameters and the minId setup, and message 6 reads it to tell a first load from a later
     * refresh.
     */
    private boolean isInit;
    /**
     * maxId is taken from the first shown item and bounds a refresh. minId is taken from
     * the last item of the latest page and bounds load-more.
     */
    private String maxId;
    private String minId;
    private int code; //查询结果标识符

    // 告警历史列表适配器
    private MainAlarmHistoryListAdapter mAdapter;

    /**
     * Activity, application, application context and fragment manager are cached before initView
     * runs, because the worker threads later read context.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();

        view = layoutInflater.inflate(R.layout.main_tab_item02, viewGroup, false);

        initView(view);
        return view;
    }


    /*
    * 初始化页面元素
    * */
    public void initView(View view){
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view. findViewById(R.id.alarm_list_view_frame);
        mListView = (ListView)view.findViewById(R.id.alarm_list_view);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // initData needs both views found above, since it posts on ptrClassicFrameLayout and sets
        // the adapter on mListView.
        initData();
    }

    /**
     * 延迟一个时间，刷新我们的头部，自动刷新
     */
    private void initData() {

        ptrClassicFrameLayout.setLoadMoreEnable(true);

        // Posting the auto-refresh 10 ms later lets the PtrHandler below be installed before
        // autoRefresh calls onRefreshBegin; isInit is set first so that refresh is treated as the
        // first load.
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

                // 多线程获取数据
                new Thread(){
                    @Override
                    public void run() {
                        netType = NetUtil.getNetWorkState(context);

                        // With no network, no request is made and message 5 is sent straight away.
                        if(netType < 0){
                            mHandler.sendEmptyMessage(5);

                        }else{
                            // The worker gets its own Looper here; quit() is called at the end
                            // before loop(), so loop() returns at once and the thread can finish.
                            Looper.prepare();

                            if(isInit){
                                try {
                                    // If the global user info has no roleId, the exception is
                                    // printed and the request goes out without it.
                                    params.put("roleId", MyApplication.GlobalUserInfo.getString("roleId"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                params.put("type", 1);
                                params.put("limit", MyApplication.pageSize);
                            }else{
                                if(tempList01.size() > 0){

                                    // The first entry of tempList01, the newest alarm shown, is
                                    // sent as maxId; with none shown the previous maxId is reused.
                                    Map map = tempList01.get(0);
                                    maxId = map.get("id").toString();
                                }

                                // A refresh is bounded by maxId alone, as load-more is by minId.
                                params.remove("minId");
                                params.put("maxId", maxId);
                            }

                            // The post runs synchronously on this worker, and its answer replaces
                            // the shared jsonObject.
                            jsonObject = DataUtil.post( MyApplication.list4main_alarm, params );

                            try {
                                // 判断查询结果
                                code = jsonObject.getInt("code");

                                if(code == 0){

                                    // 获取数据
                                    dataList = CommonUtil.getListByArray(Map.class, jsonObject.getJSONArray("data").toString());

                                    if(isInit){
                                        isInit = false;
                                        // 获取最后一条数据的id，确定加载哪些初始数据
                                        if(dataList.size() > 0){
                                            // For example, if the last item of the first page has
                                            // id 41, minId becomes "41" and the first load-more
                                            // asks with minId=41.
                                            Map map = (Map) dataList.get( dataList.size() - 1 );
                                            minId = map.get("id").toString();
                                        }
                                    }

                                    mHandler.sendEmptyMessage(3);

                                }else if (code == 1){
                                    mHandler.sendEmptyMessage(6);

                                }else{
                                    mHandler.sendEmptyMessage(5);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    }
                }.start();
            }
        });

        // 加载更多
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {


                new Thread(){
                    @Override
                    public void run() {
                        // The load-more worker uses the same network check, Looper handling and
                        // shared fields as the refresh worker.
                        netType = NetUtil.getNetWorkState(context);

                        if(netType < 0){
                            mHandler.sendEmptyMessage(5);

                        }else{
                            Looper.prepare();

                            // Removing any maxId left by a refresh keeps this request bounded by
                            // minId alone.
                            params.remove("maxId");
                            params.put("minId", minId);

                            String url = MyApplication.list4main_alarm;

                            jsonObject = DataUtil.post( url, params );

                            try {
                                // 判断查询结果
                                code = jsonObject.getInt("code");

                                if(code == 0){

                                    // 获取数据
                                    dataList = CommonUtil.getListByArray(Map.class, jsonObject.getJSONArray("data").toString());

                                    // minId moves on only for a non-empty page, so a retry after a
                                    // failure asks from the same bound; an empty code-0 page sends
                                    // message 7.
                                    if(dataList.size() > 0) {

                                        // 获取最后一条数据的id，确定下一页从哪里加载
                                        Map map = (Map) dataList.get( dataList.size() - 1 );
                                        minId = map.get("id").toString();

                                        mHandler.sendEmptyMessage(4);
                                    }else{

                                        mHandler.sendEmptyMessage(7);
                                    }

                                }else{
                                    // Any code other than 0, including 1, is reported here as a
                                    // failure.
                                    mHandler.sendEmptyMessage(5);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Looper.myLooper().quit();
                            Looper.loop();
                        }

                    }
                }.start();
            }
        });

        // 设置适配器
        mAdapter = new MainAlarmHistoryListAdapter(activity,dataList);
        // The adapter starts with the dataList instance of this moment; after that the handler
        // gives it tempList01 through setALarmHistorys before each notify.
        mListView.setAdapter(mAdapter);
    }

    /**
     * Both workers send their results here; a Handler built with no Looper argument runs on the
     * thread that constructs the fragment, so the view and adapter calls below run there and not
     * on the workers.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -99:
                case 5:

                    // 检查网络状态
                    if(netType < 0){
                        ToastUtils.showShort(context, "网络不可用");
                    }else{
                        ToastUtils.showShort(context, "获取数据失败,请稍后再试");
                    }

                    // 终止刷新
                    if(ptrClassicFrameLayout != null){
                        // Message 5 can come from either a refresh or a load-more, so both
                        // completion calls are made.
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }

                    break;

                // For example, shown alarms [9,8,7] and a refreshed page [11,10] give tempList01 =
                // [11,10,9,8,7].
                case 3:

                    // 合并list
                    tempList01 = refreshData(dataList, tempList01);

                    // 刷新数据
                    mAdapter.setALarmHistorys(tempList01);

                    mAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.refreshComplete();

                    ToastUtils.showShort(context, "数据已更新");

                    break;

                case 6:
                    ToastUtils.showShort(context, "暂无最新数据");

                    // 终止刷新
                    if(ptrClassicFrameLayout != null){
                        // Code 1 on a first load also disables load-more; a later refresh with
                        // nothing newer leaves the older alarms to load.
                        if(isInit){
                            ptrClassicFrameLayout.setLoadMoreEnable(false);
                        }
                        ptrClassicFrameLayout.refreshComplete();
                    }
                    break;

                case 4:
                    // Each load-more page goes behind the alarms shown, in the list a refresh
                    // adds to.
                    tempList01.addAll(dataList);
                    // 刷新数据
                    mAdapter.setALarmHistorys(tempList01);
                    mAdapter.notifyDataSetChanged();

                    // 终止刷新
                    if(ptrClassicFrameLayout != null){
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        // Load-more is enabled again after each page so the footer can ask for the
                        // next one.
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                    }

                    break;

                case 7:
                    // 终止刷新
                    if(ptrClassicFrameLayout != null){
                        ptrClassicFrameLayout.refreshComplete();
                        // Load-more is switched on again only by message 4, which itself comes
                        // from a load-more, so no further pages are requested after this.
                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                    }

                    ToastUtils.showShort(context, "没有更多数据了");

                    break;
            }
        }
    };

    /**
     * 合并刷新数据
     * @param mainList
     * @param tempList
     * @return
     */
    public List<Map> refreshData(List<Map> mainList, List<Map> tempList){
        // Builds a new LinkedList holding mainList's items, then tempList's items; neither input
        // is changed and duplicates are kept, so [11,10] and [10,9] give [11,10,10,9].
        int mainSize = mainList.size();
        int tempSize = tempList.size();

        List<Map> list = new LinkedList<Map>();

        // 合并
        for(int i = 0; i < mainSize; i++){
            list.add(mainList.get(i));
        }

        for(int i = 0; i < tempSize; i++){
            list.add(tempList.get(i));
        }

        return list;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The lifecycle callbacks only log, at error level, under the class-name tag.
        Log.e("MainTab02Fragment","我被重启了");

    }


    @Override
    public void onPause() {
        super.onPause();
        Log.e("MainTab02Fragment","我被暂停了");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("MainTab02Fragment","我被销毁了");

    }



   //测试刷新数据线程
     class DataThread implements Runnable{

         /**
          * requestParams is only printed and logged; each post in run sends the fragment's shared
          * params field.
          */
         private RequestParams requestParams;
        public void setRequestParams(RequestParams requestParams){
            this.requestParams = requestParams;
        }
        @Override
        public void run() {

          // The loop has no exit, so run keeps posting and overwriting the fragment's jsonObject
          // for as long as its thread runs.
          while(true){
              System.out.println(requestParams);
              jsonObject = DataUtil.post( app.getAlarmUrl_list(), params );
              Log.w("requestParams",requestParams+String.valueOf(jsonObject));

          }


        }
    }


}
