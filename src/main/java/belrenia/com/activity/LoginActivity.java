/*
 * Runs the login screen: the user types an account and password, optionally ticks a remember box,
 * and submits. onClick checks that both fields are non-empty and that a network is present, then
 * fills Gparams and userMap and starts MyTask. MyTask posts the credentials to app.validateUrl off
 * the main thread, copies the returned fields into app.GlobalUserInfo, and signals mHandler with
 * what 3 on success or 4 on failure. mHandler runs on the main thread and either saves or clears
 * the remembered login and opens MainTabActivity, or shows an error toast.
 */
package belrenia.com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.jaeger.library.StatusBarUtil;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.util.NoticeDialog;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.InternetUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private LinearLayout checkWrap;
	private EditText accE, passE;
	private MyApplication app;
	private String acc, pass;
	private FancyButton submit;
	/**
	 * Remember-login flag, false until checkWrap is tapped; mHandler reads it after a successful
	 * login to choose between save4Login and clear4Login.
	 */
	private boolean isCheck;
	private Context mContext;
	private ImageView checkImg;
	private final String mPageName = "LoginActivity";
	SharedPreferences preference;
	private ImageView account_delete, password_delete;
	private String id;
	/**
	 * Form body for the validation request; filled in onClick and read in doInBackground, so it
	 * must be populated before MyTask starts.
	 */
	private RequestParams Gparams = new RequestParams();
	/**
	 * Holds the submitted credentials so doInBackground can copy them into GlobalUserInfo without
	 * touching the EditText views.
	 */
	private Map userMap = new HashMap();
	private JSONObject object;
	private int netType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.app = (MyApplication) getApplication();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity);
		StatusBarUtil.setTransparent(this);

		accE = (EditText) findViewById(R.id.account);
		passE = (EditText) findViewById(R.id.password);
		submit = (FancyButton) findViewById(R.id.submit);
		checkWrap = (LinearLayout) findViewById(R.id.checkWrap);
		checkImg = (ImageView) findViewById(R.id.checkImg);

		checkWrap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flipping the flag and swapping the drawable in the same handler keeps the icon
				// matching the stored state.
				isCheck = !isCheck;
				if (isCheck) {
					checkImg.setImageDrawable(getResources().getDrawable(
							R.drawable.chosen));
				} else {
					checkImg.setImageDrawable(getResources().getDrawable(
							R.drawable.frame));
				}

			}
		});

		account_delete = (ImageView) findViewById(R.id.account_delete);
		password_delete = (ImageView) findViewById(R.id.password_delete);

		// When this activity is not the root of its task it closes at once, and the return skips
		// attaching the watchers and click listeners below.
		if (!isTaskRoot()) {
			finish();
			return;
		}

		accE.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon is visible only while the field holds text; on empty it is hidden
				// and the hint colour is reset.
				if (s.length() > 0) {
					account_delete.setVisibility(View.VISIBLE);
					accE.setTextColor(Color.parseColor("#333333"));
				} else {
					account_delete.setVisibility(View.GONE);
					accE.setHintTextColor(Color.parseColor("#bcbcbc"));
				}
			}

		});
		passE.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					password_delete.setVisibility(View.VISIBLE);
					passE.setTextColor(Color.parseColor("#333333"));
				} else {
					password_delete.setVisibility(View.GONE);
					passE.setHintTextColor(Color.parseColor("#bcbcbc"));
				}
			}

		});

		account_delete.setOnClickListener(this);
		password_delete.setOnClickListener(this);

		submit.setOnClickListener(this);
		// Clearing both fields fires the watchers with length 0, so both delete icons start
		// hidden.
		accE.setText("");
		passE.setText("");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onClick(View v) {				
		switch (v.getId()) {
		case R.id.submit:
			// Trimming means input made only of spaces counts as empty and is rejected by the
			// checks below.
			acc = accE.getText().toString().trim();
			pass = passE.getText().toString().trim();

			if ("".equals(acc)) {
				Toast.makeText(getApplicationContext(), "请输入账号",
						Toast.LENGTH_SHORT).show();
			} else if ("".equals(pass)) {
				Toast.makeText(getApplicationContext(), "密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else {

				// Either network check failing shows the tip dialog and returns before any request
				// is built or sent.
				if (!InternetUtil.isNetworkAvailable(LoginActivity.this)) {
					NoticeDialog.TipDialog(LoginActivity.this);
					return;
				}

				netType = NetUtil.getNetWorkState(LoginActivity.this);
				if (netType == -1) {
					NoticeDialog.TipDialog(LoginActivity.this);
					return;
				}

				preference = getSharedPreferences("shared",
						Context.MODE_PRIVATE);
				// Repeated submits put the same keys again, so the values from the latest attempt
				// replace the earlier ones.
				Gparams.put("account", acc);
				Gparams.put("password", pass);
				userMap.put("account", acc);
				userMap.put("password", pass);
				// A fresh task is created on each submit because an AsyncTask instance can be
				// executed only once.
				new MyTask().execute();
			}
			break;
		case R.id.account_delete:
			accE.setText("");
			account_delete.setVisibility(View.GONE);
			accE.setHintTextColor(Color.parseColor("#bcbcbc"));
			break;
		case R.id.password_delete:
			passE.setText("");
			password_delete.setVisibility(View.GONE);
			passE.setHintTextColor(Color.parseColor("#bcbcbc"));
			break;
		default:
			break;
		}
	}

	/**
	 * The background step does not touch views; it reports the outcome through mHandler so that
	 * the UI work happens on the main thread.
	 */
	class MyTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			StyledDialog.buildMdLoading("验证账号中...").show();
		}

		@Override
		protected Object doInBackground(Object... params) {

			JSONObject obj = DataUtil.post(app.validateUrl, "", Gparams);

			try {
				// Only a response whose code equals 20000 takes the success branch; any other code
				// sends message 4.
				if (obj.getInt("code") == 20000) {
					StyledDialog.dismissLoading();
					app.GlobalUserInfo.put("account", userMap.get("account"));
					app.GlobalUserInfo
							.put("password", userMap.get("password"));
					app.GlobalUserInfo.put("token", obj.getString("token"));
					// org.json get and getString throw JSONException when a key is missing, so a
					// response without token, id, name or roleId ends in the failure message,
					// while the fields put before the missing one stay in GlobalUserInfo.
					app.GlobalUserInfo.put("id", obj.get("id")).put("name", obj.get("name")).put("roleId", obj.get("roleId"));
					LoginActivity.this.mHandler.sendEmptyMessage(3);
				} else {
					StyledDialog.dismissLoading();
					LoginActivity.this.mHandler.sendEmptyMessage(4);
				}
			} catch (JSONException e) {
				// An unparsable or incomplete response is reported to the user the same way as
				// wrong credentials.
				e.printStackTrace();
				StyledDialog.dismissLoading();
				LoginActivity.this.mHandler.sendEmptyMessage(4);
			}

			return null;

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the cancel view are consumed by returning true; for every other view it
		// returns false so the normal touch handling still runs.
		switch (v.getId()) {
		case R.id.cancel:
			event.getAction();
			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * Created as a field while the activity is being built on the main thread, so handleMessage
	 * runs there; what 3 means success and 4 means rejection.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				if (isCheck) {
					app.getPInstance().save4Login(acc, pass, isCheck, id);
				} else {
					app.getPInstance().clear4Login();
				}
				app.setAccType(0);
				Intent intent = new Intent(LoginActivity.this,
						MainTabActivity.class);
				LoginActivity.this.startActivity(intent);
				SysApplication.getInstance().addActivity(LoginActivity.this);
				// Finishing removes the login screen from the back stack, so pressing back in
				// MainTabActivity does not return here.
				LoginActivity.this.finish();

				break;
			case 4:
				Toast.makeText(getApplicationContext(), "账号或密码不正确",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
