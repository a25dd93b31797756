/*
 * Shows the tab2 layout and offers a background request that checks the network, fetches JSON for
 * the current site and reports the result to the Handler as a message code. onCreateView caches
 * the application, activity, application context and fragment manager before inflating.
 * requestData needs it to have run first so that context is set. Touches on message_back are
 * consumed, and clicks and messages reach only default branches.
 */
package belrenia.com.fragment;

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

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {
	/**
	 * 全局Variate or object
	 */
	private FragmentManager fragmentManager;
	private Activity activity;
	private Context context;
	private View view;
	private MyApplication app;
	private int netType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		app =(MyApplication)getActivity().getApplication();
		activity=getActivity();
		context=getActivity().getApplicationContext();
		fragmentManager = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.tab2, container,false);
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
	public void onClick(View v){
		switch (v.getId()) {
			
			default:break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every action on message_back, so later events of the gesture
		// keep arriving here; other views get false and the event passes on.
		switch (v.getId()) {
			case R.id.message_back:
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_UP:
					
						break;
				}
				break;
			default:
				return false;
		}
		return true;
	}
	
	/**
	 * Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, including 0, 2 and 3 from requestData, lands in this default branch.
			switch (msg.what) {
				
				default:
					break;
			}
		}
	};
	
	
	public void  requestData(){
		new Thread() {
			@Override
			public void run() {
				//判断网络是否可用
				if (NetUtil.getNetWorkState(context) < 0) {
					mHandler.sendEmptyMessage(0);
					return;
				}
				Looper.prepare();
				// The URL is controller4start with the current site_id from GlobalPointInfo
				// appended.
				JSONObject json = DataUtil.get(MyApplication.controller4start + MyApplication.GlobalPointInfo.get("site_id"));
				try {
					// Code 0 sends message 3 and any other code sends 2; a JSONException is only
					// printed, so no message goes out.
					if (json.getInt("code") == 0) {
						mHandler.sendEmptyMessage(3);
					} else {
						mHandler.sendEmptyMessage(2);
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
	 * 初始化页面
	 * @param view
	 */
	public void  initView(View view){}
	
}
