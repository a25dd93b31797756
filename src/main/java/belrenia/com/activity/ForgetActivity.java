/*
 * Forgotten-password screen: the user enters a phone number to get a code, then types the new
 * password twice. A valid number posts message 0 to mHandler, which swaps the phone views for the
 * code views. It also starts a Timer whose task runs on a background thread, writes the shared
 * count field and posts message 2 on every tick and message 1 at the end. Every view change
 * therefore happens on the main thread.
 */
package belrenia.com.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.jaeger.library.StatusBarUtil;

import java.util.Timer;
import java.util.TimerTask;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.util.StringUtils;

public class ForgetActivity extends Activity
		implements View.OnClickListener, View.OnTouchListener, OnItemClickListener, OnDismissListener {

	private MyApplication app;
	private Context mContext;

	private ImageView left_black;

	private EditText pass1;
	private EditText pass2;
	private EditText phone;
	private EditText phoneCode;

	private FancyButton code;
	private FancyButton code2;
	private FancyButton confirm;

	/**
	 * Countdown text written by the timer thread and read by mHandler's message 2; it always has
	 * two digits, e.g. 9 becomes "09".
	 */
	String count;

	/**
	 * 中心对话框
	 */
	NiftyDialogBuilder dialogBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		app = (MyApplication) this.getApplication();
		mContext = this;

		setContentView(R.layout.forget);
		
		StatusBarUtil.setTransparent(this);
		
		initViews();

		SysApplication.getInstance().addActivity(this);
	}

	/**
	 * 初始化界面
	 */
	public void initViews() {
		
		left_black = (ImageView) findViewById(R.id.leftBack);
		left_black.setOnClickListener(this);
		
		pass1 = (EditText) findViewById(R.id.pass1);
		pass2 = (EditText) findViewById(R.id.pass2);
		
		phone = (EditText) findViewById(R.id.phone);
		phoneCode = (EditText) findViewById(R.id.phoneCode);

		code = (FancyButton) findViewById(R.id.code);
		code2 = (FancyButton) findViewById(R.id.code2);
		confirm = (FancyButton) findViewById(R.id.confirm);
		// code2 gets no click handler here; it only displays the countdown text while the code
		// views are shown.
		code.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBack:
			finish();
			break;
		case R.id.code:
			String phone_n = phone.getText().toString();
			// An empty number and a malformed one each get their own toast; only a number passing
			// StringUtils.isMobile starts the countdown.
			if(phone_n.length() == 0){
				app.showToast("手机号不能为空!");
			}else{
				if(!StringUtils.isMobile(phone_n)){
					app.showToast("手机号格式不正确!");
				}else{
					mHandler.sendEmptyMessage(0);
					// Each valid press creates a new Timer; the task cancels its own timer once
					// the count reaches zero.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						// The count is decremented before use, so the first tick shows 59 and the
						// 60th shows 00, which also posts message 1 to restore the phone views.
						// With the 800 ms period below and the first tick at once, the last tick
						// comes about 47 seconds after the press.
						int seconds = 60;
						@Override
						public void run() {
							seconds--;
							if (seconds < 10) {
								count = "0"+seconds;
							} else {
								count = String.valueOf(seconds);
							}
							mHandler.sendEmptyMessage(2);
							if (seconds == 0) {
								mHandler.sendEmptyMessage(1);
								timer.cancel();
							}
						}
					}, 0, 800);
				}
			}
			break;
		case R.id.confirm:
			
			String _pass1 = pass1.getText().toString();
			String _pass2 = pass2.getText().toString();
			
			// Checks run in order: first field blank, second field blank, then mismatch. When both
			// fields match, only a toast is shown; this method sends no request.
			if(!StringUtils.isBlank(_pass1)){
				if(!StringUtils.isBlank(_pass2)){
					if(_pass1.equals(_pass2)){
						app.showToast("服务端更改密码请求");
					}else{
						app.showToast("两次密码输入不一致!");
					}
				}else{
					app.showToast("请再次输入密码!");
				}
			}else{
				app.showToast("密码不能为空!");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs on the main thread, which owns the views. Background code reaches the UI only through
	 * these codes: 0 switches to code entry, 1 switches back, 2 refreshes the countdown label from
	 * count.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				app.showToast("发送验证码...");
				new AlertView("提示", "您的手机号暂未绑定\n请联系管理员重置密码", null, new String[] { "确定" }, null, ForgetActivity.this, AlertView.Style.Alert,
						ForgetActivity.this).show();
				phone.setVisibility(View.GONE);
				code.setVisibility(View.GONE);
				phoneCode.setVisibility(View.VISIBLE);
				code2.setVisibility(View.VISIBLE);
				break;
			case 1:
				phone.setVisibility(View.VISIBLE);
				phoneCode.setVisibility(View.GONE);
				code2.setVisibility(View.GONE);
				code.setVisibility(View.VISIBLE);
				break;
			case 2:
				code2.setText(count + "s 后重新发送");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
	
	@Override
	public void onItemClick(Object o, int position) {
		app.showToast(position+"");
	}

	@Override
	public void onDismiss(Object o) {
		
	}
	
}
