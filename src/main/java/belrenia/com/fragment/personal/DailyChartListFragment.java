/*
 * Shows a pull-to-refresh, paged list of daily production reports for the current user and site,
 * with an edit mode for selecting rows, marking them read and deleting them. Worker threads fetch
 * JSON through DataUtil.post, turn it into DataChartModel records with array2List, and send
 * integer message codes to mHandler. The handler merges the records into metaData, rebuilds the
 * row models and updates the adapter and the refresh widget. The shared field type tells the
 * handler whether a result came from the first load (0), a pull for newer entries (1) or a
 * load-more page (2). Switching site, or deleting the last row, stores the site type in the
 * application object and replaces this fragment with a fresh instance.
 */
package belrenia.com.fragment.personal;

import android.app.Activity;
import android.content.Context;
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
import belrenia.com.adapter.DailyChartRecyclerAdapter;
import belrenia.com.application.MyApplication;
import belrenia.com.entity.DataChartModel;
import belrenia.com.entity.DataChartModel_ui;
import belrenia.com.fragment.mainmenu.HomeFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.plugins.poupwindow.DialogUIUtils;
import belrenia.com.plugins.touchhelper.ItemTouchHelperCallback;
import belrenia.com.util.StringUtils;
import belrenia.com.util.ToastUtils;
import belrenia.com.util.date.DateUtil;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心-我的消息 下的二级页面_生产日报
 */
public class DailyChartListFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private FragmentManager fragmentManager;
    private Activity activity;

    private RecyclerView mRecyclerView;
    private DailyChartRecyclerAdapter mAdapter;
    private RecyclerAdapterWithHF adapterWithHF;
    public ItemTouchHelperExtension.Callback mCallback;
    public ItemTouchHelperExtension mItemTouchHelper;

    //UI
    private TextView addressTxt;
    private ImageView dropdown, back, all_img;
    private ImageView edit;   //编辑图标
    private TextView cancel, all_txt;
    private FancyButton read; //标记已读按钮
    private FancyButton delete;  //删除按钮
    private LinearLayout all, dailyChart_bottom_nav, dailyChart05, data_02e, data_02, noneDataTip; //"全选"按钮容器

    /**
     * Container that refreshUI replaces this fragment into; onCreateView switches it to the main
     * content area when the page was opened from the home screen (from == 0).
     */
    private int R4ID = R.id.personal_content;

    /**
     * Row models built from metaData by createUIData; the whole list is rebuilt on every
     * successful fetch.
     */
    private List resultList = new ArrayList<>();

    private Context mContext;

    private MyApplication app;

    private String userId, userName;  //用户名称
    private int factoryType;   //工厂类型
    private String fCode;

    private String dataType;

    /**
     * from is the page origin read from the application object; code holds the result code of the
     * last response, where 1 means success to every caller in this class.
     */
    private int from,code;

    private String fromType;   //获取当前Fragment页面来源

    /**
     * pageNow is incremented before each load-more request, so the first load-more asks for the
     * page after the application's stored value.
     */
    private int pageNow, pageSize;  //配置参数

    private String message;   //后台反馈信息：数据层

    private String group;

    /**
     * A negative value means no network; it is checked before each request and again in messages 4
     * and 9 to choose the toast text.
     */
    private int netType;   //网络状态

    private View view;

    private boolean isCheckStatus;
    /**
     * True only for the first automatic refresh; array2List clears it once any record of a type 0
     * response is parsed, so later pulls ask only for entries newer than the top one.
     */
    private boolean isInit;

    /**
     * dailyId of the first entry in metaData, sent as qId when pulling for newer entries.
     */
    private String lastDataId;

    /**
     * params is shared by refresh and load-more and keeps every key put earlier, so later requests
     * resend the user, area and key from the first load; Gparams serves only status updates.
     */
    RequestParams params = new RequestParams();
    RequestParams Gparams = new RequestParams();

    private JSONObject jsonObject = new JSONObject();
    private JSONArray jsonArray;


    /**
     * Overwritten for each parsed record: empty for PH, mg/L otherwise.
     */
    private String unit = "mg/L";

    /**
     * Master list of parsed records in display order; positions selected in the adapter index into
     * it when the delete ids are built.
     */
    private List<DataChartModel> metaData = new ArrayList<>();

    /**
     * Per-response buffers that array2List fills with newer entries (tempList01) and next-page
     * entries (tempList02); both are cleared at the start of every parse.
     */
    private List<DataChartModel> tempList01 = new ArrayList<>();
    private List<DataChartModel> tempList02 = new ArrayList<>();

    private DataChartModel dataChartModel;
    /**
     * Mode of the latest fetch, written by the worker threads and read by the handler: 0 first
     * load, 1 pull for newer, 2 load more.
     */
    private int type;

    /**
     * Applies message codes sent from the worker threads and MyAsyncTask to the views; it is
     * created with no looper argument, so it runs on the looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:   //返回
                    // from == 0 means the page was opened from the home screen, so going back
                    // restores the navigation bar and the home page; otherwise it goes back to the
                    // news list in the personal area and passes along the origin string.
                    if (from == 0) {
                        ((MainTabActivity) getActivity()).hideNavigate(false);
                        ((MainTabActivity) getActivity()).setBgNum(0);
                        HomeFragment homeFragment = new HomeFragment();
                        homeFragment.setFactoryType(app.getFactoryType());
                        fragmentManager.beginTransaction().replace(R.id.main_content, homeFragment, "HomeFragment").commit();
                    } else {
                        ((MainTabActivity) getActivity()).setBgNum(2);
                        NewsFragment newsFragment = new NewsFragment();
                        newsFragment.setFromType(fromType);
                        fragmentManager.beginTransaction().replace(R.id.personal_content, newsFragment, "newsFragment").commit();
                    }
                    break;
                case 1:  //无数据提示
                    noneDataTip.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    dailyChart_bottom_nav.setVisibility(View.GONE);
                    break;
                case 2:
                    // Messages 2 and 3 only change the site label; the popup sends them right
                    // before flipping factoryType.
                    addressTxt.setText("示例站点A");
                    break;
                case 3:
                    addressTxt.setText("示例站点B");
                    break;
                case 4:
                    // Shared failure path for refresh and load-more; type decides which indicator
                    // is closed.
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
                    // After a first load that returned fewer than 10 records there is no further
                    // page to offer, so load-more stays off; every other case turns it on.
                    if (type == 0 && metaData.size() < 10) {
                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                    } else {
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                    }
                    break;
                case 5:
                    // The first load already appended its records to metaData inside array2List,
                    // so only the row models need rebuilding.
                    if (type == 0) {
                        resultList = createUIData(metaData, R.drawable.mine_essage_daily_edit_heck_w, 6);
                    } else {
                        if (type == 1) {
                            // Newer entries go ahead of the current list; see refreshData for what
                            // happens when either list is empty.
                            metaData = refreshData(tempList01, metaData);
                        } else {
                            // A load-more page is appended at the end of the list.
                            metaData.addAll(tempList02);
                        }
                        resultList = createUIData(metaData, R.drawable.mine_essage_daily_edit_heck_w, 6);
                    }
                    // The adapter gets both the row models and the records, so row positions line
                    // up with metaData indices.
                    mAdapter.updateData(resultList, metaData);
                    mAdapter.notifyDataSetChanged();
                    if (type == 2) {
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    } else {
                        ptrClassicFrameLayout.refreshComplete();
                    }
                    if (type == 0 && metaData.size() < 10) {
                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                    } else {
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                    }
                    break;
                case 6:   //刷新数据为空
                    ToastUtils.showShort(StyledDialog.context, "暂无最新数据");
                    // Only the refresh indicator closes; the load-more setting stays as it was.
                    ptrClassicFrameLayout.refreshComplete();
                    break;
                case 7:   //无更多数据
                    ptrClassicFrameLayout.refreshComplete();
                    // An empty page means paging has run out, so load-more is switched off.
                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                    ToastUtils.showShort(StyledDialog.context, "无更多数据");
                    break;
                case 8:  //允许加载更多
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                    break;
                case 9:  //网络不可用或服务器错误
                    if (netType < 0) {
                        ToastUtils.showShort(StyledDialog.context, "网络不可用");
                    } else {
                        ToastUtils.showShort(StyledDialog.context, "服务器错误");
                    }
                    break;
                case 10:  //数据删除失败
                    ToastUtils.showShort(StyledDialog.context, "删除数据失败");
                    break;
                case 11:  //数据删除成功
                    // Selected positions are turned into row objects before anything is removed,
                    // because removing by position would shift the indexes of rows still waiting;
                    // with positions {1, 3}, removing row 1 first would move the old row 3 to
                    // index 2.
                    valueSet = new HashSet<>();
                    for (Integer integer : positionSet) {
                        valueSet.add(mAdapter.getItem(integer));
                    }
                    for (DataChartModel_ui result : valueSet) {
                        mAdapter.remove(result);
                    }

                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), "成功删除" + positionSet.size() + "条数据", Toast.LENGTH_SHORT).show();
                    mAdapter.clearSet();
                    // When the last rows were deleted, the fragment is rebuilt so the first load
                    // runs again.
                    if (mAdapter.getDataListSize() == 0) {
                        refreshUI();
                    }
                    // Leaves edit mode by running the cancel click handler, which hides the bottom
                    // bar and resets the select-all label.
                    cancel.callOnClick();
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // User, site type, origin and paging settings are read before inflating, because initView
        // and the refresh handler use them.
        app = (MyApplication) getActivity().getApplication();
        userName = app.getUserName();
        userId = app.getUserId_2();

        factoryType = app.getFactoryType();

        from = app.getFromType();
        if (from==0){
            R4ID = R.id.main_content;
        }

        pageNow = app.getPageNow();
        pageSize = app.getPageSize();

        // Site type 0 maps to area code "cz" and any other value to "nj"; the code is sent as the
        // area parameter.
        if (factoryType == 0) {
            fCode = "cz";
        } else {
            fCode = "nj";
        }

        view = inflater.inflate(R.layout.dailychart_list, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();

        activity = (MainTabActivity) getActivity();
        mContext = getContext();
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("DailyChartListFragment", "DailyChartListFragment----------------我被重启了");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("DailyChartListFragment", "DailyChartListFragment---------------我被暂停了");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("DailyChartListFragment", "DailyChartListFragment---------------我被销毁了");
    }

    /**
     * Binds views and listeners, wraps the adapter with header/footer and swipe support, and
     * installs the refresh and load-more handlers; the first fetch starts 10 ms later through
     * autoRefresh.
     */
    public void initView(View view) {

        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.produce_list_view_frame);

        data_02e = (LinearLayout) view.findViewById(R.id.fac_01);
        data_02e.setOnClickListener(this);
        data_02 = (LinearLayout) view.findViewById(R.id.fac_02);
        addressTxt = (TextView) view.findViewById(R.id.data_address);

       // The label starts from the site type; the site popup compares against this text to decide
       // which site it offers.
       if (factoryType==0){
           addressTxt.setText("示例站点A");
       }else {
           addressTxt.setText("示例站点B");
       }

        dropdown = (ImageView) view.findViewById(R.id.data_dropdown);

        back = (ImageView) view.findViewById(R.id.dailyChart_back);

        //编辑图标
        edit = (ImageView) view.findViewById(R.id.dailyChart_edit);
        back.setOnClickListener(this);
        edit.setOnTouchListener(this);

        //取消
        cancel = (TextView) view.findViewById(R.id.dailyChart_cancel);
        cancel.setOnClickListener(this);

        dailyChart05 = (LinearLayout) view.findViewById(R.id.dailyChart05);
        dailyChart_bottom_nav = (LinearLayout) view.findViewById(R.id.dailyChart_bottom_nav);
        all = (LinearLayout) view.findViewById(R.id.dailyChart_all);
        all.setOnClickListener(this);
        all_txt = (TextView) view.findViewById(R.id.all_txt);

        read = (FancyButton) view.findViewById(R.id.dailyChart_readed);
        read.setOnClickListener(this);

        delete = (FancyButton) view.findViewById(R.id.dailyChart_delete);
        delete.setOnClickListener(this);

        noneDataTip = (LinearLayout) view.findViewById(R.id.noneDataTip);

        all_img = (ImageView) view.findViewById(R.id.all_img);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.dailyChart_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        mAdapter = new DailyChartRecyclerAdapter(activity, fragmentManager, cancel);
        mAdapter.setIsHideCheck(true);
        mRecyclerView.setAdapter(mAdapter);
        adapterWithHF = new RecyclerAdapterWithHF(mAdapter);
        // This second setAdapter replaces the plain adapter set just above with the header/footer
        // wrapper around it.
        mRecyclerView.setAdapter(adapterWithHF);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mCallback = new ItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelperExtension(mCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        // The adapter receives the same touch helper that was attached to the list, so both refer
        // to one swipe handler.
        mAdapter.setItemTouchHelperExtension(mItemTouchHelper);
        mAdapter.setIsHideCheck(true);

        // Load-more stays off until message 4 or 5 turns it back on.
        ptrClassicFrameLayout.setLoadMoreEnable(false);

        ptrClassicFrameLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Set before autoRefresh so that onRefreshBegin sends the full page-1 request.
                isInit = true;
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 10);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request runs on its own thread; results reach the views only through handler
                // messages.
                new Thread() {
                    @Override
                    public void run() {
                        netType = NetUtil.getNetWorkState(mContext);
                        if (netType < 0) {
                            mHandler.sendEmptyMessage(4);
                        } else {
                            Looper.prepare();
                            // First load: page 1, entire=1, pageSize from the application and type
                            // 0.
                            if (isInit) {
                                params.put("userId",userId);
                                params.put("page", 1);
                                params.put("pageSize", pageSize);
                                params.put("area", fCode);
                                params.put("key", app.getKey());   //验证
                                params.put("entire", 1);
                                type = 0;
                            } else {
                                // Later pulls send the id of the top entry; when metaData is
                                // empty, lastDataId keeps its earlier value, which is null before
                                // any record has loaded.
                                if (metaData.size() > 0) {
                                    lastDataId = metaData.get(0).getDailyId();

                                }
                                params.put("qId", lastDataId);
                                type = 1;
                            }
                            // Code 1 with the no-data message sends only message 6; code 1 with
                            // data parses it and sends 5; any other code sends 4.
                            jsonObject = DataUtil.post(MyApplication.dailyChartUrl_list, params);
                            try {
                                code = jsonObject.getInt("code");
                                if (code == 1) {
                                    message = jsonObject.getString("message");
                                    if (message.equals("查无数据")) {
                                        mHandler.sendEmptyMessage(6);
                                        return;
                                    }
                                    jsonArray = jsonObject.getJSONArray("data");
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
                    }
                }.start();
            }
        });

        // Loads the next page with the shared params, incrementing pageNow first and blanking any
        // qId left over from a pull for newer entries.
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
                        } else {
                            Looper.prepare();
                            params.put("page", ++pageNow);
                            params.put("qId", "");
                            jsonObject = DataUtil.post(MyApplication.dailyChartUrl_list, params);
                            try {
                                code = jsonObject.getInt("code");
                                if (code == 1) {
                                    message = jsonObject.getString("message");
                                    // On this path the no-data message means paging has run out,
                                    // so message 7 turns load-more off.
                                    if (message.equals("查无数据")) {
                                        mHandler.sendEmptyMessage(7);
                                        return;
                                    }
                                    jsonArray = jsonObject.getJSONArray("data"); //JSONArray获得可以遍历json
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
                    }
                }.start();
            }
        });
    }

    /**
     * 根据不同状态生成不同数据
     */
    private List<DataChartModel_ui> createUIData(List<DataChartModel> metaData, int checkImage, int flag) {
        // One row model per record, in metaData order, so row positions match record indices.
        List<DataChartModel_ui> ui_data = new ArrayList<>();

        String createTime = "";   //时间为空时沿用上一条的时间
        String dataType = "";

        for (int i = 0; i < metaData.size(); i++) {

            String status = metaData.get(i).getStatus();
            String time = metaData.get(i).getTime();
            dataType = metaData.get(i).getDataType();

            // A blank time keeps the previous row's text; a non-blank one loses its first five
            // characters, so a 10-character time keeps its last 5.
            if (!StringUtils.isBlank(time)) {
                createTime = time.substring(5);
            }
            int icon, itemFlag;
            // Status "1" gets the highlighted icon and row flag 6, and any other status gets the
            // normal icon and flag 0; status must be non-null here.
            if (status.equals("1")) {
                icon = R.drawable.mine_essage_daily_icon_daily_h;
                itemFlag = 6;
            } else {
                icon = R.drawable.mine_essage_daily_icon_daily_n;
                itemFlag = 0;
            }
            // The title is the record's data type followed by the daily report suffix, and every
            // row gets the same checkImage.
            ui_data.add(new DataChartModel_ui(icon, createTime, dataType + "生产日报", checkImage, itemFlag));
        }
        return ui_data;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dailyChart_back:   //返回箭头
                mHandler.sendEmptyMessage(0);
                break;
            case R.id.dailyChart_all:   //全选
                // The label text is the toggle state: while it shows the select-all text, the
                // click selects every row and the label switches to the select-none text.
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
            case R.id.dailyChart_cancel:  //取消编辑按钮
                // Restores the non-edit layout and tells the adapter to hide the check boxes and
                // clear its edit state.
                dailyChart_bottom_nav.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
                all_txt.setText("全选");
                mAdapter.setIsHideCheck(true);
                mAdapter.setCancel();
                mAdapter.setCheckStatus(false);
                break;
            case R.id.dailyChart_readed: //标记已读
                mAdapter.setHasRead();
                break;
            case R.id.dailyChart_delete:   //删除数据并刷新界面

                positionSet = mAdapter.getPositionSet();//获取已选中数据位置
                Log.e("positionSet", "----------" + positionSet.size());

                if (positionSet.size() == 0) {
                    Toast.makeText(getContext(), "暂未选中数据", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Builds a comma-separated list of dailyIds for the selected positions; positions
                // {0, 2} with ids 7 and 9 give ",7,9", which is trimmed to "7,9". The id order
                // follows the HashSet's iteration order.
                String keys = "";
                for (Integer integer : positionSet) {
                    keys += "," + metaData.get(integer).getDailyId();
                }
                if (keys.length() > 0) {
                    keys = keys.substring(1, keys.length());   //去除首部逗号
                }

                // Status 0 is sent with the ids; rows are removed in message 11 only after the
                // server answers with code 1.
                updateStatus(keys, 0);
                break;
            case R.id.fac_01: //点击下拉菜单，选择工厂进行切换

                // The popup lists only the site not shown now; its title and id are chosen from
                // the current label.
                DialogUIUtils.showPopuWindow(dropdown, getContext(), -1, 2, data_02, new TdataListener() {
                    @Override
                    public void initPupoData(List<PopuBean> list) {

                        PopuBean popuBean = new PopuBean();
                        if (addressTxt.getText().equals("示例站点A")) {
                            popuBean.setTitle("示例站点B");
                            popuBean.setId(0);
                        } else {
                            popuBean.setTitle("示例站点A");
                            popuBean.setId(1);
                        }
                        list.add(popuBean);
                    }

                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position) {
                        // Picking it flips the label through message 3 or 2 and flips factoryType;
                        // refreshUI then stores factoryType, and the new instance's onCreateView
                        // reads it back into a new area code.
                        if (addressTxt.getText().equals("示例站点A")) {
                            mHandler.sendEmptyMessage(3);
                            factoryType = 1;
                        } else {
                            mHandler.sendEmptyMessage(2);
                            factoryType = 0;
                        }
                        //切换工厂后，刷新界面
                        refreshUI();
                    }
                });
                break;
        }
    }

    /*
    设置页面来源
     */
    public void setFromType(String fromType) {
        // Kept only so that message 0 can hand it back to the news list when going back.
        this.fromType = fromType;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.dailyChart_edit:  //编辑按钮
                // ACTION_DOWN shows the pressed icon; any later action of the same gesture
                // restores it and enters edit mode by hiding edit and showing cancel, the check
                // boxes and the bottom bar. Returning true consumes the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    edit.setImageDrawable(getResources().getDrawable(R.drawable.mine_essage_daily_icon_edit_h));
                } else {
                    edit.setImageDrawable(getResources().getDrawable(R.drawable.mine_essage_daily_icon_edit_n));
                    edit.setVisibility(View.GONE);  //编辑模式无需点击编辑按钮
                    cancel.setVisibility(View.VISIBLE);
                    mAdapter.setIsHideCheck(false);
                    mAdapter.showCheckBox();
                    mAdapter.setCheckStatus(true);
                    dailyChart_bottom_nav.setVisibility(View.VISIBLE);
                }
                break;
            default:
                // Touches on other views are not handled and pass on.
                return false;
        }
        return true;
    }

    /**
     * Turns each response element into a DataChartModel and routes it by type: 0 appends straight
     * to metaData, 1 goes to tempList01, any other value to tempList02. Both buffers are cleared
     * first, so they hold only the current response.
     */
    public void array2List(JSONArray jsonArray, int type) {
        tempList01.clear();
        tempList02.clear();
        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                // A JSONException for one element skips just that element, and the loop goes on.
                JSONObject obj = (JSONObject) jsonArray.get(j);
                String id = obj.getString("id");
                Long ctime = obj.getLong("createTime");
                String value = obj.getString("avgValue");
                String dataKey = obj.getString("keyword");
                String status = obj.getString("status");

                if (dataKey.equals("PH")) {
                    unit = "";
                } else {
                    unit = "mg/L";  //默认值
                }

                // The keywords anDan and flow are replaced with their display labels; any other
                // keyword passes through unchanged.
                if (dataKey.equals("anDan")) {
                    dataKey = "氨氮";
                }
                if (dataKey.equals("flow")) {
                    dataKey = "流量";
                }
                // createTime is read as a long and divided by 1000 before formatting, and the
                // second "-"-separated piece of the formatted text becomes the short time.
                String createTime = DateUtil.long2String(ctime / 1000L);  //获得完整的创建时间
                String time = createTime.split("-")[1];                  //获得月-日

                dataChartModel = new DataChartModel(id, time, createTime, dataKey, value, unit, status);
                if (type == 0) {
                    // Any parsed record of a first load clears isInit, so later pulls take the
                    // newer-entries path.
                    isInit = false;
                    metaData.add(dataChartModel);
                } else if (type == 1) {
                    tempList01.add(dataChartModel);
                } else {
                    tempList02.add(dataChartModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns list1 followed by list2 in a new LinkedList, so [A, B] and [C, D, E] give [A, B, C,
     * D, E]. When either list is empty, list2 itself is returned unchanged.
     */
    public List<DataChartModel> refreshData(List<DataChartModel> list1, List<DataChartModel> list2) {
        final int m = list1.size();
        final int n = list2.size();

        if (m == 0 || n == 0) {
            return list2;
        }

        final List list = new LinkedList();
        for (int i = 0; i < m; i++) {
            list.add(list1.get(i));
        }
        for (int j = 0; j < n; j++) {
            list.add(list2.get(j));
        }
        return list;
    }

    //已选中记录
    HashSet<Integer> positionSet;
    /**
     * Row objects that match positionSet, built in message 11 and removed from the adapter one by
     * one.
     */
    HashSet<DataChartModel_ui> valueSet;

    //修改数据
    public void updateStatus(String keys, int status) {
        // Without a network only message 9 is sent; otherwise the four keys are written into the
        // reused Gparams, overwriting the last call's values, and MyAsyncTask posts them off the
        // UI thread.
        netType = NetUtil.getNetWorkState(mContext);
        if (netType < 0) {
            mHandler.sendEmptyMessage(9);
        } else {
            Gparams.put("userId", app.getUserId_2());
            Gparams.put("key", app.getKey());   //验证
            Gparams.put("quotaIds", keys);
            Gparams.put("status", status);

            MyAsyncTask myAsyncTask = new MyAsyncTask();
            myAsyncTask.execute();
        }
    }

    /**
     * Posts Gparams to the update endpoint in doInBackground and reports back only through the
     * handler: code 1 sends 11 and any other code sends 10. The returned string is always null.
     */
    public class MyAsyncTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... integers) {
            jsonObject = DataUtil.post(MyApplication.dailyChartUrl_update, Gparams);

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

    public void refreshUI() {
        // factoryType is stored first so the new instance reads it in onCreateView; the
        // replacement then drops this instance's metaData and edit state and repeats the first
        // load.
        app.setFactoryType(factoryType);
        DailyChartListFragment dailyChartListFragment = new DailyChartListFragment();
        fragmentManager.beginTransaction().replace(R4ID, dailyChartListFragment, "DailyChartListFragment").commit();
    }
}
