/*
 * Shows a paged list of alarms with pull-to-refresh and pull-up load-more, and opens
 * AlarmDetailActivity for a tapped row. initData starts an automatic first load; refreshes and
 * load-mores each post the shared params from a new thread and report a code to mHandler. mHandler
 * then merges dataList into tempList01 and pushes the result into the adapter. maxId and minId
 * mark the newest and oldest shown records, isInit marks the first load, and the static
 * isNeedRefresh makes onResume rebuild the whole fragment.
 */
package belrenia.com.fragment.mainmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import belrenia.com.activity.AlarmDetailActivity;
import belrenia.com.adapter.AlarmListAdapter;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.SearchFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.CommonUtil;
import belrenia.com.util.ToastUtils;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * This is the pull container; initData attaches both the refresh handler and the load-more
	 * listener to it.
	 */
	PtrClassicFrameLayout ptrClassicFrameLayout;
	private int netType;
	
	ListView mListView;
	private AlarmListAdapter mAdapter;
	/**
	 * Holds the last page a worker thread parsed; each request replaces it, and mHandler reads it
	 * after the worker's message arrives.
	 */
	private List<Map> dataList;
	//下拉刷新时发送的最新记录id
	private String maxId;
	//上拉加载时发送的最后一条记录id
	private String minId;
	/**
	 * True from the automatic first refresh until the first reply with code 0, and the refresh
	 * handler checks it to decide which parameters to send.
	 */
	private boolean isInit;
	/**
	 * Holds every row on screen, newest first; a refresh replaces it with a merged list, and
	 * load-more appends to it.
	 */
	private List<Map> tempList01;
	private FragmentManager fragmentManager;
	private Context context;
	private View view;
	private MyApplication app;
	private Activity activity;
	private TextView search_address;
	
	/**
	 * It is static, so it can be set without a reference to this fragment; onResume checks it and
	 * clears it.
	 */
	public static boolean isNeedRefresh;
	
	/**
	 * Shared by all requests: roleId, siteId and limit, added on the first load, stay in every
	 * later refresh and load-more, which only swap maxId and minId.
	 */
	RequestParams params = new RequestParams();
	private JSONObject jsonObject = new JSONObject();
	private int code;
	private LinearLayout dataTip;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		app = ((MyApplication) getActivity().getApplication());
		activity = getActivity();
		context = getActivity().getApplicationContext();
		fragmentManager = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.alarm_list, container, false);
		
		initView(view);
		return view;
	}
	
	public void initView(View view) {
		LinearLayout search = (LinearLayout) view.findViewById(R.id.search);
		search.setOnClickListener(this);
		search_address= (TextView) view.findViewById(R.id.search_address);
		search_address.setText(app.getAddress());
		ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.alarm_list_view_frame);
		mListView = (ListView) view.findViewById(R.id.alarm_list_view);
		
		/**
		 * 点击listview条目，跳转到详情activity
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The intent carries no extras; the detail screen gets the row through the map
				// stored on the application.
				Intent intent = new Intent(activity, AlarmDetailActivity.class);
				// The row tapped, from the list the adapter shows.
				app.setDataMap((Map) mAdapter.getItem(position));
				startActivity(intent);
			}
		});
		initData();
	}
	/**
	 * Runs on the thread that created the fragment. 5 and -99 report failure, 3 merges a refresh,
	 * 4 appends an older page, 7 means no older records, 10 and 6 (on a first load) turn load-more
	 * off.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 5:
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
				case 3:
					
					// refreshData puts the new page ahead of the old rows; for example, shown [C,
					// B] and fetched [E, D] become [E, D, C, B].
					tempList01 = refreshData(dataList, tempList01);
					
					// The adapter is given the merged list, not dataList, so it shows every row
					// fetched so far.
					mAdapter.setALarmHistorys(tempList01);
					mAdapter.notifyDataSetChanged();
					ptrClassicFrameLayout.refreshComplete();
					break;
				case 7:
					
					if (ptrClassicFrameLayout != null) {
						ptrClassicFrameLayout.refreshComplete();
						ptrClassicFrameLayout.setLoadMoreEnable(false);
					}
					ToastUtils.showShort(context, "没有更多数据了");
					break;
				case  10:
					ptrClassicFrameLayout.setLoadMoreEnable(false);
					break;
				/**
				 * 上拉加载的数据加载到后面
				 */
				case 4:
					// Older records go behind those shown, in the same list a refresh adds to.
					tempList01.addAll(dataList);
					mAdapter.setALarmHistorys(tempList01);
					mAdapter.notifyDataSetChanged();
					if (ptrClassicFrameLayout != null) {
						ptrClassicFrameLayout.loadMoreComplete(true);
						ptrClassicFrameLayout.setLoadMoreEnable(true);
					}
					break;
				case 6:
					if (ptrClassicFrameLayout != null) {
						// Only a first load without records turns load-more off; a refresh with
						// no newer alarms leaves the older ones to load.
						if (isInit) {
							ptrClassicFrameLayout.setLoadMoreEnable(false);
						}
						ptrClassicFrameLayout.refreshComplete();
					}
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
				default:
					break;
			}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the replacement so the new instance does not rebuild itself
		// again; its initData restarts paging from a first load.
		if (isNeedRefresh) {
			isNeedRefresh = false;

			fragmentManager.beginTransaction().replace(
					R.id.main_content, new AlarmFragment(), "AlarmFragment").commit();
		}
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
		switch (v.getId()){
			case R.id.search:
				SearchFragment fragment = new SearchFragment();
				// searchType 7 and the shown address travel to SearchFragment through the shared
				// application.
				app.searchType = 7;
				app.setAddress(search_address.getText().toString());
				fragmentManager.beginTransaction().replace(
						R.id.main_content, fragment, "SearchFragment").commit();
				break;
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		//handle touch
		switch (v.getId()) {
			case R.id.message_back:
				event.getAction();
				result = true;
				break;
		}
		return result;
	}
	
	
	
	private void initData() {
		
		dataList = new ArrayList<>();
		tempList01 = new ArrayList<>();
		
		ptrClassicFrameLayout.setLoadMoreEnable(true);
		
		// isInit is set inside the same runnable, just before autoRefresh triggers onRefreshBegin,
		// so that request is built as a first load.
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				isInit = true;
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 10);
		
		/**
		 * 刷新或者第一次加载的时候
		 */
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				new Thread(){
					public void run() {
						// Written on the worker thread and read by mHandler to choose between the
						// offline toast and the failure toast.
						netType = NetUtil.getNetWorkState(context);
						if (netType < 0) {
							mHandler.sendEmptyMessage(5);
							return;
						}
						Looper.prepare();
						if (isInit) {
							try {
								// If roleId is missing, getString throws and siteId is skipped as
								// well; the request still goes out with limit.
								params.put("roleId", app.GlobalUserInfo.getString("roleId"));
								params.put("siteId", app.GlobalPointInfo.get("site_id"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							params.put("limit", app.pageSize);
						} else {
							Map map;
							// maxId is the newest alarm shown; with none shown it keeps its earlier value.
							if(tempList01.size() > 0){
								map = tempList01.get(0);
								maxId = map.get("id").toString();
							}
							// A refresh is bounded by maxId alone, as load-more is by minId.
							params.remove("minId");
							params.put("maxId", maxId);
						}
						jsonObject = DataUtil.post(app.list4main_alarm, params);
						try {
							code = jsonObject.getInt("code");
							if (code == 0) {
								// The "data" array is parsed into a list of maps that replaces
								// dataList.
								dataList = CommonUtil.getListByArray(Map.class, jsonObject.getJSONArray("data").toString());
								if(isInit){
									isInit = false;
									if(dataList.size()>0){
										// The last row of the first page is the oldest, so its id
										// starts load-more paging.
										Map map = dataList.get(dataList.size() -1);
										minId = map.get("id").toString();
									}
								}
								// An empty page sends 10 and then 3, so load-more is turned off
								// and the unchanged merge still ends the refresh.
								if(dataList.size()==0){
									mHandler.sendEmptyMessage(10);
								}
								mHandler.sendEmptyMessage(3);
							} else if (code == 1) {
								mHandler.sendEmptyMessage(6);
							} else {
								mHandler.sendEmptyMessage(5);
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
		
		/**
		 * 上拉加载
		 */
		ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				new Thread() {
					public void run() {
						netType = NetUtil.getNetWorkState(context);
						if (netType < 0) {
							mHandler.sendEmptyMessage(5);
							return;
						}
						Looper.prepare();
						// maxId is removed so a load-more request is bounded only by minId.
						params.remove("maxId");
						params.put("minId", minId);
						jsonObject = DataUtil.post(app.list4main_alarm, params);
						try {
							code = jsonObject.getInt("code");
							if (code == 0) {
								dataList = CommonUtil.getListByArray(Map.class, jsonObject.getJSONArray("data").toString());
								// The oldest row of each page becomes the next bound; for example,
								// a page ending in id 40 makes the next request send minId 40.
								if(dataList.size()>0){
									Map map = dataList.get(dataList.size() -1);
									minId = map.get("id").toString();
									mHandler.sendEmptyMessage(4);
								}else{
									// An empty page sends 7, which stops load-more and tells the
									// user that nothing more exists.
									mHandler.sendEmptyMessage(7);
								}
							} else {
								mHandler.sendEmptyMessage(5);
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
		
		
		// The adapter starts on the empty dataList, and mHandler later swaps in tempList01 through
		// setALarmHistorys.
		mAdapter = new AlarmListAdapter(activity, dataList);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Builds a new LinkedList of list01's rows followed by list02's rows and changes neither
	 * input; a row present in both lists appears twice.
	 */
	public List<Map> refreshData(List<Map> list01,List<Map> list02) {

		int num01    = list01.size();           //list01 is the newly fetched data
		int num02    = list02.size();           //list02 is the data already shown

		List<Map> tempList = new LinkedList<>();
		for(int i=0;i<num01;i++){
			Map map = list01.get(i);
			tempList.add(map);
		}

		for(int i=0;i<num02;i++){
			Map map = list02.get(i);
			tempList.add(map);
		}
		return tempList;
	}
}
