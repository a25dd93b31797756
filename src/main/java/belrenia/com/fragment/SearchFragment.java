/*
 * Shows a filterable list of monitoring points and, when a row is tapped or the back arrow is
 * pressed, swaps the host's content to the screen chosen by the static MyApplication.searchType.
 * onCreateView calls initView, which wires the text filter and row clicks and then calls initData.
 * initData installs the pull-to-refresh handler and the adapter, and schedules an automatic
 * refresh. Each refresh points mData at app.PointInfoList and posts message 2 to mHandler, which
 * clears the query and hands the whole list to the adapter. Typing filters mData by the "name" of
 * each point into the adapter and never changes mData itself.
 */
package belrenia.com.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.activity.VideoActivity;
import belrenia.com.adapter.SearchListAdapter;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.home.AlarmCount02Fragment;
import belrenia.com.fragment.home.Chart01_Fragment;
import belrenia.com.fragment.home.Chart02Detail_Fragment;
import belrenia.com.fragment.home.Data_01Fragment;
import belrenia.com.fragment.home.LocateFragment;
import belrenia.com.fragment.home.PointFragment;
import belrenia.com.fragment.home.ProcessDetailFragment;
import belrenia.com.fragment.home.ProcessFragment;
import belrenia.com.fragment.home.SignFragment;
import belrenia.com.fragment.home.WaterWatch01Fragment;
import belrenia.com.fragment.mainmenu.AlarmFragment;
import belrenia.com.fragment.mainmenu.HomeFragment;
import belrenia.com.fragment.monitor.MorePictureFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.ToastUtils;

/**
 * Serves as its own click listener for the back arrow; onTouch answers only for a view whose id is
 * message_back.
 */
public class SearchFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

	private View view;
	private FragmentManager fragmentManager;
	private Context context;
	private Activity activity;
	/**
	 * Read only by the -99 handler case, where a negative value chooses the no-network toast over
	 * the server-failure toast.
	 */
	private int netType;
	private MyApplication app;
	/**
	 * Starts false and is set true just before the scheduled auto-refresh, so onRefreshBegin
	 * clears the query and hides the keyboard only while it is still false.
	 */
	private boolean isInit;
	private int showType;
	private TextView address;
	private String addressTxt;
	PtrClassicFrameLayout ptrClassicFrameLayout;
	ListView mListView;
	private SearchListAdapter mAdapter;
	private ImageView leftBack;

	private EditText searchInput;
	private LinearLayout searchWrap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These references are kept because initView, the listeners and mHandler use them later.
		// context is the application context and is used only for toasts. fragmentManager is the
		// activity's support manager, so every replace below targets containers in the host
		// activity.
		app = (MyApplication) getActivity().getApplication();
		activity = getActivity();
		context = getActivity().getApplicationContext();
		fragmentManager = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.home_search, container, false);
		// initView must run after inflation because it looks up every child view by id, and it
		// ends by calling initData.
		initView(view);
		return view;
	}

	public void initView(View view){
		leftBack = (ImageView) view.findViewById(R.id.leftBack);
		leftBack.setOnClickListener(this);
		address = (TextView) view.findViewById(R.id.search_address);
		tip = (LinearLayout) view.findViewById(R.id.dataTip);

		searchWrap = (LinearLayout) view.findViewById(R.id.searchWrap);
		searchInput = (EditText) view.findViewById(R.id.searchInput);

		// Fires on every edit, including the setText("") calls made from message 2 and from
		// onRefreshBegin, so those resets also refresh the adapter.
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The match is case-sensitive and looks for the query anywhere in the name. For
				// names "East Pump", "West Pump" and "Tank", typing "Pump" keeps two rows, and
				// typing "Valve" keeps none and shows the tip.
				List<Map<String,Object>> searchList = new ArrayList<Map<String, Object>>();
				for (int i = 0;i<mData.size();i++){
					Map<String,Object> point = mData.get(i);
					String name = (String) point.get("name");
					if (name.indexOf(s.toString())>=0){
						searchList.add(point);
					}
				}

				// The tip is hidden first and shown again below only when nothing matched, so it
				// always reflects the latest query.
				tip.setVisibility(View.GONE);

				// An empty query would match every row anyway, because indexOf("") is 0. Assigning
				// mData hands the adapter the source list itself rather than a filtered copy.
				if (s.length() == 0){
					searchList = mData;
				}

				mAdapter.setSearchList(searchList);
				mAdapter.notifyDataSetChanged();

				if (searchList.size()==0){
					tip.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		//防止虚拟软键盘被弹出
		searchWrap.setFocusable(true);
		// Giving focus to the wrapper keeps the EditText from taking focus when the screen opens,
		// so the keyboard does not pop up on its own.
		searchWrap.requestFocus();

		// toggleSoftInput flips the keyboard's current state rather than forcing it hidden.
		// HIDE_NOT_ALWAYS governs only the hide direction.
		app.imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.search_list_view_frame);
		mListView = (ListView) view.findViewById(R.id.search_list_view);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closes the keyboard before the screen is swapped out from under it.
				app.imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

				// The row's map is read from the adapter by position. Its "name" becomes the app
				// address, and the whole map becomes the global point info just below.
				String name = ((Map<String, Object>) mAdapter.getItem(position)).get("name").toString();

				//添加点位到全局参数
				app.setGlobalPointInfo(((Map<String, Object>) mAdapter.getItem(position)));


				// The branch is picked by the static searchType. The casts mean the host must be a
				// MainTabActivity for values 1, 3, 4, 6 and 7, and a VideoActivity for 8. Any
				// value other than 1 and 3 to 15 falls to the last branch, which sets searchType
				// to 2 and opens PointFragment.
				if (MyApplication.searchType == 1){



					MyApplication.searchType = 1;

					((MainTabActivity) getActivity()).hideNavigate(false);

					Fragment fragment = new HomeFragment();
					app.setAddress(name.toString());

					fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"HomeFragment").commit();
				}else if (MyApplication.searchType == 3){
					MyApplication.searchType = 3;

					//隐藏导航栏，禁止点击
					((MainTabActivity) getActivity()).hideNavigate(true);

					Fragment fragment = new ProcessFragment();
					app.setAddress(name.toString());
					fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"ProcessFragment").commit();
				}else if (MyApplication.searchType == 4){
					MyApplication.searchType = 4;

					((MainTabActivity) getActivity()).hideNavigate(false);

					Fragment fragment = new ProcessFragment();
					app.setAddress(name.toString());
					fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"ProcessFragment").commit();
				}else if (MyApplication.searchType == 5){

					Fragment fragment = new ProcessDetailFragment();
					app.setAddress(name.toString());
					fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"ProcessDetailFragment").commit();
				}else if (MyApplication.searchType == 6){
					//隐藏导航栏，禁止点击
					((MainTabActivity) getActivity()).hideNavigate(true);
					Fragment fragment = new LocateFragment();
					app.setAddress(name.toString());
					fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"LocateFragment").commit();

				}else if (MyApplication.searchType == 7){
					((MainTabActivity) getActivity()).hideNavigate(false);
					Fragment fragment = new AlarmFragment();
					app.setAddress(name.toString());
					fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"AlarmFragment").commit();

				}else if (MyApplication.searchType == 8){

					// Type 8 makes no fragment transaction; it tells the hosting VideoActivity to
					// show its video view and run query4video for the newly set address.
					VideoActivity videoActivity = (VideoActivity) getActivity();
					app.setAddress(name.toString());
					videoActivity.showVideo(true);
					((VideoActivity) getActivity()).hideNavigate(false);

					videoActivity.query4video();

				}else if (MyApplication.searchType == 9){
					app.setAddress(name.toString());
					Fragment fragment = new MorePictureFragment();
					// Type 9 is the only branch that replaces the toReplace container instead of
					// main_content.
					fragmentManager.beginTransaction().replace(R.id.toReplace, fragment,"MorePictureFragment").commit();

				}else if (MyApplication.searchType == 10){
					app.setAddress(name.toString());
					Fragment fragment = new SignFragment();
					fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"SignFragment").commit();

				}else if (MyApplication.searchType == 11){
					app.setAddress(name.toString());
					Fragment fragment = new Data_01Fragment();
					fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"Data_01Fragment").commit();

				}else if (MyApplication.searchType == 12){
					app.setAddress(name.toString());
					Fragment fragment = new Chart01_Fragment();
					fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"Chart01_Fragment").commit();

				}else if (MyApplication.searchType == 13){
					app.setAddress(name.toString());
					Fragment fragment = new AlarmCount02Fragment();
					fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"AlarmCount02Fragment").commit();

				}else if (MyApplication.searchType == 14){
					app.setAddress(name.toString());
					Fragment fragment = new Chart02Detail_Fragment();
					fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"Chart02Detail_Fragment").commit();

				}else if (MyApplication.searchType == 15){
					app.setAddress(name.toString());
					Fragment fragment = new WaterWatch01Fragment();
					fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"WaterWatch01Fragment").commit();

				}else {
					// Stores 2 so that the back arrow's dispatch in onClick later returns to
					// PointFragment.
					MyApplication.searchType = 2;
					PointFragment fragment = new PointFragment();
					app.setAddress(name.toString());
					fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"PointFragment").commit();
				}
			}
		});

		initData();
	}

	//处理刷新逻辑
	private LinearLayout tip;
	/**
	 * Created on the thread that builds the fragment, so every case runs on that looper. Messages
	 * 1, 3, 4 and -99 are only handled here; within this class, message 2 is the only one that is
	 * ever sent.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Codes 1 and 2 finish a pull-down refresh, 3 and 4 finish a pull-up load, and -99
			// reports a failed request.
			switch (msg.what) {
				case 1://下拉请求成功 无数据
					ToastUtils.showShort(context,"暂无最新数据");
					if(ptrClassicFrameLayout != null) {
						ptrClassicFrameLayout.loadMoreComplete(true);
						ptrClassicFrameLayout.refreshComplete();
					}
					break;
				case 2:// 下拉请求成功 有数据

					// Clears the query so the full list set below is not hidden behind stale
					// filter text.
					searchInput.setText("");
					tip.setVisibility(View.GONE);

					mAdapter.setSearchList(mData);
					mAdapter.notifyDataSetChanged();


					ptrClassicFrameLayout.refreshComplete();
					// Load-more stays off after a refresh, so only the pull-down gesture reloads
					// this list.
					ptrClassicFrameLayout.setLoadMoreEnable(false);
					break;
				case 3:// 上拉请求成功 无数据
					if(ptrClassicFrameLayout != null) {
						ptrClassicFrameLayout.refreshComplete();
						// With no more pages, pull-up loading is switched off until a case 4 turns
						// it back on.
						ptrClassicFrameLayout.setLoadMoreEnable(false);
					}
					ToastUtils.showShort(context,"无更多数据");
					break;
				case 4:// 上拉请求成功 有数据
					//更新ListView
					mAdapter.setSearchList(mData);
					mAdapter.notifyDataSetChanged();//更新adapter
					if (ptrClassicFrameLayout != null) {
						ptrClassicFrameLayout.loadMoreComplete(true);
						// Re-enabled only after loadMoreComplete, so the next pull-up starts from
						// a finished state.
						ptrClassicFrameLayout.setLoadMoreEnable(true);// 最后设置为true
					}
					break;
				case -99:// 获取数据失败 点击刷新
					// A negative netType means no network. Any other value is taken as the server
					// not answering.
					if(netType <0) {//表示无网络
						ToastUtils.showShort(context, "网络不可用");
					}else { //有网络但服务器无响应
						ToastUtils.showShort(context, "获取数据失败,请稍后再试");
					}
					if(ptrClassicFrameLayout != null) {
						ptrClassicFrameLayout.refreshComplete();
						ptrClassicFrameLayout.loadMoreComplete(true);
					}
					break;
			}
		};
	};



	/**
	 * Appends newList after oldList in a new LinkedList. For old [a, b] and new [c], the result is
	 * [a, b, c].
	 */
	public List<Map<String, Object>> refreshData(List<Map<String, Object>> oldList, List<Map<String, Object>> newList) {
		int oldSize = oldList.size();
		int newSize = newList.size();
		// If either list is empty, newList itself is returned, so old [a] with new [] gives an
		// empty list and old [] with new [c] gives [c].
		if (oldSize == 0 || newSize == 0)
			return newList;
		List<Map<String, Object>> result = new LinkedList<Map<String, Object>>();
		for(int i= 0;i<oldSize;i++) {
			result.add(oldList.get(i));
		}
		for(int j=0;j<newSize; j++) {
			result.add(newList.get(j));
		}
		return result;
	}
	/**
	 * onRefreshBegin replaces this field with app.PointInfoList by reference. After that, this
	 * field and the application's list are the same object.
	 */
	private List<Map<String,Object>> mData = new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> tempList01 = new ArrayList<Map<String, Object>>();
	private List<Map<String,Object>> tempList02 = new ArrayList<Map<String, Object>>();



	private void initData() {

		// Load-more is off from the start, because only a pull-down refresh fills this list.
		ptrClassicFrameLayout.setLoadMoreEnable(false);
		//单独用来控制刷新功能的
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The runnable is posted and runs after initData has returned, so mAdapter is
				// already set when message 2 arrives. Setting isInit first makes this automatic
				// refresh skip the query reset.
				isInit = true;
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 10);

		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
					// No request is made; the refresh reuses the points the application already
					// holds.
					mData = app.PointInfoList;
					// sendEmptyMessage only queues the message. The adapter update and
					// refreshComplete happen after this method returns.
					mHandler.sendEmptyMessage(2);

					// Only a refresh that starts before the scheduled auto-refresh clears the
					// query and hides the keyboard here.
					if (!isInit){
						searchInput.setText("");
						app.imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
					}

			}
		});

		/**
		 * using a OnLoadMoreListener
		 */
		ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
			}
		});
		// The adapter starts on the initial, empty mData. Message 2 later swaps in the loaded list
		// through setSearchList.
		mAdapter = new SearchListAdapter(activity, mData);
		mListView.setAdapter(mAdapter);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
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

		// The back arrow stores the typed query, not a row name, as the app address before
		// returning to the screen for the current searchType.
		if(v.getId() == R.id.leftBack) {

			app.imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

			// The text may be empty or only a partial name. A searchType outside 1 to 15 matches
			// no branch below, so after this line nothing is replaced.
			app.setAddress(searchInput.getText().toString());

			//在点击搜索框返回时判断搜索类型
			if (MyApplication.searchType == 1){

				((MainTabActivity) getActivity()).hideNavigate(false);

				Fragment fragment = new HomeFragment();
				fragmentManager.beginTransaction().replace(R.id.main_content, fragment, "HomeFragment").commit();
			}else if (MyApplication.searchType == 2){
				PointFragment pointFragment = new PointFragment();
				fragmentManager.beginTransaction().replace(R.id.main_content, pointFragment,"PointFragment").commit();
			}else if (MyApplication.searchType == 3){
				//隐藏导航栏，禁止点击
				((MainTabActivity) getActivity()).hideNavigate(true);
				Fragment fragment = new ProcessFragment();
				fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"ProcessFragment").commit();

			}else if (MyApplication.searchType == 4){
				((MainTabActivity) getActivity()).hideNavigate(false);
				Fragment fragment = new ProcessFragment();
				fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"ProcessFragment").commit();

			}else if (MyApplication.searchType == 5){
				((MainTabActivity) getActivity()).hideNavigate(false);
				Fragment fragment = new ProcessDetailFragment();
				fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"ProcessDetailFragment").commit();

			}else if (MyApplication.searchType == 6){
				//隐藏导航栏，禁止点击
				((MainTabActivity) getActivity()).hideNavigate(true);
				Fragment fragment = new LocateFragment();
				fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"LocateFragment").commit();

			}else if (MyApplication.searchType == 7){
				((MainTabActivity) getActivity()).hideNavigate(false);
				Fragment fragment = new AlarmFragment();
				fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"AlarmFragment").commit();

			}else if (MyApplication.searchType == 8){
				((VideoActivity) getActivity()).showVideo(true);
				((VideoActivity) getActivity()).hideNavigate(false);
			}else if (MyApplication.searchType == 9){
				// As in the row-click dispatch, type 9 returns into the toReplace container
				// instead of main_content.
				Fragment fragment = new MorePictureFragment();
				fragmentManager.beginTransaction().replace(R.id.toReplace, fragment,"MorePictureFragment").commit();
			}else if (MyApplication.searchType == 10){
				Fragment fragment = new SignFragment();
				fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"SignFragment").commit();
			}else if (MyApplication.searchType == 11){
				Fragment fragment = new Data_01Fragment();
				fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"Data_01Fragment").commit();
			}else if (MyApplication.searchType == 12){
				Fragment fragment = new Chart01_Fragment();
				fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"Chart01_Fragment").commit();
			}else if (MyApplication.searchType == 13){
				Fragment fragment = new AlarmCount02Fragment();
				fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"AlarmCount02Fragment").commit();
			}else if (MyApplication.searchType == 14){
				Fragment fragment = new Chart02Detail_Fragment();
				fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"Chart02Detail_Fragment").commit();
			}else if (MyApplication.searchType == 15){
				Fragment fragment = new WaterWatch01Fragment();
				fragmentManager.beginTransaction().replace(R.id.main_content, fragment,"WaterWatch01Fragment").commit();
			}

			}

		}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes touches on message_back so they go no further. Touches on any
		// other view return false.
		switch(v.getId()) {
			case R.id.message_back:
				event.getAction();
				return true;
		}
		return false;
	}

	public String getFactoryCode() {
		return factoryCode;
	}
	public void setFactoryCode(String factoryCode) {
		this.factoryCode = factoryCode;
	}
	private String factoryCode;

	public String getAddressTxt() {
		return addressTxt;
	}

	public void setAddressTxt(String addressTxt) {
		this.addressTxt = addressTxt;
	}

	/**
	 * Builds placeholder rows keyed "point". For size 3 the values are "数据节点0" through "数据节点2",
	 * and a size of 0 or less yields an empty list.
	 */
	public List<Map<String, Object>> createData(int size) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("point", "数据节点"+i);

			list.add(map);
		}

		return list;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

}
