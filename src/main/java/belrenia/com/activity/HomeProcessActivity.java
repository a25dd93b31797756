/*
 * Process screen for the current site: a web page from app.processUrl shown through AgentWeb, a
 * parameter list and buttons that send PLC control commands. initViews starts two background
 * requests: requestData loads start and reset states into GJsonobject, and requestData2 loads the
 * parameter rows into dList. The control buttons confirm through an AlertView, then requestData3
 * posts the command. Worker threads report only by posting numbered messages to mHandler, which
 * updates views and shows toasts on the main thread. GJsonobject and dList stay null until their
 * request succeeds.
 */
package belrenia.com.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.daasuu.bl.BubbleLayout;
import com.hss01248.dialog.StyledDialog;
import com.jaeger.library.StatusBarUtil;
import com.just.library.AgentWeb;
import com.just.library.AgentWebSettings;
import com.just.library.ChromeClientCallbackManager;
import com.just.library.DownLoadResultListener;
import com.just.library.LogUtils;
import com.just.library.WebDefaultSettingsManager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belrenia.com.adapter.HomeProcessAdapter;
import belrenia.com.adapter.SearchListAdapter;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.home.ProcessDetailFragment2;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.util.CommonUtil;
import belrenia.com.util.StringUtils;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeProcessActivity extends AppCompatActivity
		implements View.OnClickListener, View.OnTouchListener {

	private LinearLayout wrap;
	private BubbleLayout poup;
	private FancyButton btn01;
	private FancyButton btn02;
	private FancyButton btn03;
	
	private FragmentManager fragmentManager;
	
	private ImageView back;
	
	private EditText searchInput;
	private LinearLayout searchWrap;
	private PtrClassicFrameLayout search_list_view_frame;
	private ListView listView;
	private ListView mListView;
	private SearchListAdapter mAdapter;
	
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> tempList01 = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> tempList02 = new ArrayList<Map<String, Object>>();

	private int page = 1;
	private int code;
	
	RequestParams params = new RequestParams();
	
	private JSONArray jsonArray;
	/**
	 * Parameter rows from requestData2. The adapter and the item click handler both index this
	 * same list, so a row position maps directly to its map.
	 */
	private List dList;
	
	private LinearLayout main_content;
	
	private LinearLayout leftBack;
	
	private LinearLayout myLoading;
	
	private Context mContext;
	
	private TextView point;
	
	private boolean isInit;
	
	private int netType;
	
	private String message;
	
	private MyApplication app;
	
	private String lastDataId;
	
	private int type;
	
	private JSONObject jsonObject = new JSONObject();
	
	/**
	 * State object from the start request, holding "allStart" and "resetMembrane" entries that
	 * each carry "id" and "value". The btn02 and btn03 handlers check it for null before use.
	 */
	private JSONObject GJsonobject;
	
	/**
	 * 加载总布局
	 */
	protected AgentWeb mAgentWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (MyApplication) getApplication();
		mContext = this;
		
		fragmentManager = getSupportFragmentManager();
		
		// requestWindowFeature has to run before setContentView below, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarUtil.setTransparent(this);
		StatusBarUtil.setColor(this, Color.parseColor("#3480FF"));
		
		setContentView(R.layout.home_process_activity);

		SysApplication.getInstance().addActivity(this);
		
		initViews();
	}

	/**
	 * 初始化界面
	 */
	public void initViews() {
		
		myLoading = (LinearLayout) findViewById(R.id.myLoading);
		
		main_content = (LinearLayout) findViewById(R.id.main_content);
		
		leftBack = (LinearLayout) findViewById(R.id.leftBack);
		leftBack.setOnClickListener(this);
		
		point = (TextView) findViewById(R.id.point);
		// The header keeps its layout text when the app has no stored address.
		if(!StringUtils.isBlank(app.getAddress())){
			point.setText(app.getAddress());
		}
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		btn01 = (FancyButton) findViewById(R.id.btn01);
		btn01.setOnClickListener(this);
		
		btn02 = (FancyButton) findViewById(R.id.btn02);
		btn02.setOnClickListener(this);
		
		btn03 = (FancyButton) findViewById(R.id.btn03);
		btn03.setOnClickListener(this);
		
		wrap = (LinearLayout) findViewById(R.id.WebView);
		
		poup = (BubbleLayout) findViewById(R.id.poup);
		
		listView = (ListView) findViewById(R.id.dataList);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The map reaches the fragment through a static field on ProcessDetailFragment2,
				// so it is set before the transaction commits. replace removes any detail fragment
				// already shown in main_content.
				Map map = (Map) dList.get(position);
				
				ProcessDetailFragment2 detailFragment = new ProcessDetailFragment2();
				main_content.setVisibility(View.VISIBLE);
				ProcessDetailFragment2.dataMap = map;
				
				fragmentManager.beginTransaction().replace(R.id.main_content,detailFragment,"ProcessDetailFragment2").commit();
			}
		});
		
		AgentWeb.PreAgentWeb preAgentWeb = AgentWeb.with(this)
				.setAgentWebParent(wrap,new LinearLayout.LayoutParams(-1, -1))
				.useDefaultIndicator()
				.setIndicatorColorWithHeight(Color.parseColor("#5C9EFF"), 2)
				.setWebViewClient(mWebViewClient)
				.setWebChromeClient(mWebChromeClient)
				.setReceivedTitleCallback(mCallback)
				.createAgentWeb()
				.ready();
		
		// mWebViewClient hides the myLoading overlay when this page finishes loading.
		mAgentWeb = preAgentWeb.go(app.processUrl+"/1");
		
		// Both requests run on their own threads and may finish in either order; each one updates
		// only its own part of the screen.
		requestData();
		
		requestData2();
	}
	
	@Override
	protected void onResume() {
		// Forwards the resume to the WebView before the activity's own resume.
		mAgentWeb.getWebLifeCycle().onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Tears down the WebView first, then lets the activity finish its own destroy.
		mAgentWeb.destroyAndKill();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBack:
			finish();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.btn01:
			// btn01 only toggles the bubble popup and sends no request.
			if(poup.getVisibility() == View.VISIBLE){
				poup.setVisibility(View.GONE);
			}else{
				poup.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn02:
			
			String tips = "";
			// The button label also serves as the current state: "一键启动" means the next command
			// starts, and any other label means it stops. Message 3 sets the label from the server
			// value, and message 4 flips it after a success.
			if(btn02.getText().toString().equals("一键启动")){
				tips = "确定执行一键启动操作？";
			}else{
				tips = "确定执行一键关闭操作？";
			}
			
			new AlertView("PLC反控提示", tips, "取消", new String[]{"确定"}, null,
					this, null, new OnItemClickListener() {
				@Override
				public void onItemClick(Object o, int position) {
					// Position 0 is the single "确定" entry; the cancel button triggers nothing
					// here.
					if(position == 0){
						
						// 状态数据尚未加载
						if(GJsonobject == null){
							app.showToast("当前不可操作!");
							return;
						}
						
						try {
							
							JSONObject tempJson = GJsonobject.getJSONObject("allStart");
							
							if(tempJson == null){
								app.showToast("当前不可操作!");
								return;
							}
							
							int id = tempJson.getInt("id");
							
							// Label "一键启动" sends value 1, otherwise 0, with type 1, so a success
							// flips the label through message 4.
							if(btn02.getText().toString().equals("一键启动")){
								requestData3(id,1,1);
							}else{
								requestData3(id,0,1);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}).show();
			
			break;
		case R.id.btn03:
			new AlertView("PLC反控提示", "确定执行膜堵塞复位操作？", "取消", new String[]{"确定"}, null,
					this, null, new OnItemClickListener() {
				@Override
				public void onItemClick(Object o, int position) {
					if(position == 0){
						// 状态数据尚未加载
						if(GJsonobject == null){
							app.showToast("当前不可操作!");
							return;
						}
						try {
							JSONObject tempJson = GJsonobject.getJSONObject("resetMembrane");
							if(tempJson == null){
								app.showToast("当前不可操作!");
								return;
							}
							// Sends the stored reset value unchanged, with type 2. On success
							// message 5 flips the stored value between 0 and 1, so the next press
							// sends the other value.
							int id = (int) tempJson.get("id");
							requestData3(id,tempJson.getInt("value"),2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	/**
	 * Message codes from the worker threads: 0 no network, 1 list loaded, 2 load failed, 3 start
	 * state loaded, 4 start/stop succeeded, 5 reset succeeded, 6 command failed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				app.showToast("网络不可用!");
				break;
			case 1:
				HomeProcessAdapter mAdapter = new HomeProcessAdapter(StyledDialog.context, dList);
				listView.setAdapter(mAdapter);
				break;
			case 2:
				app.showToast("获取参数列表失败!");
				break;
			case 3:
				try {
					// An allStart value of 0 shows "一键启动"; any other value shows "一键关闭".
					int num = GJsonobject.getJSONObject("allStart").getInt("value");
					if(num == 0){
						btn02.setText("一键启动");
					}else{
						btn02.setText("一键关闭");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				// 点击一键启动的真机成功-把按钮文字-归一
				if(btn02.getText().toString().equals("一键关闭")){
					btn02.setText("一键启动");
				}else{
					btn02.setText("一键关闭");
				}
				
				app.showToast("操作成功!");
				break;
			case 5:
				// 点击反控复位更具1-0
				try {
					JSONObject tempJson = GJsonobject.getJSONObject("resetMembrane");
					Double value = tempJson.getDouble("value");
					int result = 0;
					// Example: a stored 0.0 becomes 1 and 1.0 becomes 0; any nonzero value becomes
					// 0.
					if(value == 0){
						result = 1;
					}else{
						result = 0;
					}
					tempJson.put("value", result);;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				app.showToast("操作成功!");
				break;
			case 6:
				app.showToast("操作失败!");
				break;
			default:
				break;
			}
		}
	};
	
	public String getUrl(){
		return "";
	}
	
	protected WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}
	};
	
	/**
	 * 代理weiview.client 不需要的话，不用这个配置
	 */
	protected WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Delegates to the String overload so both platform callbacks apply the same rule.
			return shouldOverrideUrlLoading(view, ""+ request.getUrl());
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.i("Info", "mWebViewClient shouldOverrideUrlLoading:" + url);
			if (url.startsWith("intent://") && url.contains("com.youku.phone")) {
				return true;
			}
			return false;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i("Info", "url:" + url + " onPageStarted  target:" + getUrl());
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			myLoading.setVisibility(View.GONE);
		}
	};
	
	//设置 Web 视图的配置管理器
	public AgentWebSettings getSettings() {
		return WebDefaultSettingsManager.getInstance();
	}
	
	protected DownLoadResultListener mDownLoadResultListener = new DownLoadResultListener() {
		@Override
		public void success(String path) { }
		@Override
		public void error(String url, String path, String cause, Throwable e) { }
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to AgentWeb so a file picker opened by the page can deliver its
		// choice.
		mAgentWeb.uploadFileResult(requestCode, resultCode, data);
	}
	
	protected ChromeClientCallbackManager.ReceivedTitleCallback mCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
		@Override
		public void onReceivedTitle(WebView view, String title) { }
	};
	
	/**
	 * Builds placeholder rows. For example, total 3 gives maps whose type runs "参数设置-0" to
	 * "参数设置-2" with index 0 to 2, and a total of 0 or less gives an empty list.
	 */
	public List<Map> createData(int total) {
		List<Map> list = new ArrayList<Map>();
		for (int i = 0; i < total; i++) {
			Map map = new HashMap<>();
			map.put("type", "参数设置-" + i);
			map.put("index", i);

			list.add(map);
		}

		return list;
	}
	
	/**
	 * Hides or shows the container that hosts the detail fragment opened from the list.
	 */
	public void hideDetail(boolean hide) {
		if (hide) {
			main_content.setVisibility(View.GONE);
		} else {
			main_content.setVisibility(View.VISIBLE);
		}
	}
	
	public void requestData(){
		new Thread() {
			@Override
			public void run() {
				// A negative network state posts message 0 and ends the thread without a request.
				if(NetUtil.getNetWorkState(StyledDialog.context) < 0){
					mHandler.sendEmptyMessage(0);
					return;
				}else{
					
					RequestParams params = new RequestParams();
					
					// The site id comes from the app's global point info; requestData2 builds its
					// list URL from the same key.
					params.put("id", app.GlobalPointInfo.get("site_id"));
					
					Looper.prepare();
					
					JSONObject jSON = DataUtil.post(app.controller4start, params);
					
					try {
						// A code of 0 means success. A missing key raises a JSON error that only
						// prints a stack trace and posts nothing, so the button keeps its layout
						// label.
						if(jSON.getInt("code") == 0){
							
							GJsonobject = jSON.getJSONObject("data");
							
							mHandler.sendEmptyMessage(3);
							
						}else{
							mHandler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// quit is called before loop, so loop returns at once and the worker thread
					// can end.
					Looper.myLooper().quit();
					Looper.loop();
				}
			}
		}.start();
	}
	
	public void requestData2(){
		new Thread() {
			@Override
			public void run() {
				if(NetUtil.getNetWorkState(StyledDialog.context) < 0){
					mHandler.sendEmptyMessage(0);
					return;
				}else{
					Looper.prepare();
					
					// The site id is appended directly to the URL instead of being sent as a
					// parameter.
					String url = app.parameterListUrl +app.GlobalPointInfo.get("site_id");
					
					JSONObject jSON = DataUtil.post(url);
					try {
						if(jSON.getInt("code") == 0){
							
							// Converts the data array into a List of Maps before message 1 builds
							// the adapter on the main thread.
							dList = CommonUtil.getListByArray(Map.class, jSON.getJSONArray("data").toString());
							
							mHandler.sendEmptyMessage(1);
							
						}else{
							mHandler.sendEmptyMessage(2);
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
	
	/**
	 * type picks the success message: 1 for start/stop (message 4), anything else for membrane
	 * reset (message 5).
	 */
	public void requestData3(final int deviceId,final int value,final int type){
		new Thread() {
			@Override
			public void run() {
				if(NetUtil.getNetWorkState(StyledDialog.context) < 0){
					mHandler.sendEmptyMessage(0);
					return;
				}else{
					RequestParams params = new RequestParams();
					
					params.put("id", deviceId);
					
					params.put("value", String.valueOf(value));
					
					try {
						// If the user id is missing, only a stack trace is printed and the request
						// is still sent without it.
						params.put("userId", app.GlobalUserInfo.getInt("id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					Looper.prepare();
					
					JSONObject jSON = DataUtil.post(app.controller4plc, params);
					
					try {
						if(jSON.getInt("code") == 0){
							
							if(type == 1){
								// 点击启动的真机成功-把按钮文字-归一
								mHandler.sendEmptyMessage(4);
							}else{
								mHandler.sendEmptyMessage(5);
							}
						}else{
							mHandler.sendEmptyMessage(6);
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
	
}
