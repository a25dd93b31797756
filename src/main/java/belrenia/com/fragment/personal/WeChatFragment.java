/*
 * Shows the WeChat binding screen inside the personal_content container. onCreateView captures the
 * activity, context and fragment manager, then initView finds the views and switches the labels
 * and button to the bound state when wechatStr holds text. The back button swaps this screen for
 * AccountSafetyFragment. The binding button opens an iOS-style confirm dialog whose two buttons
 * each show a toast.
 */
package belrenia.com.fragment.personal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.util.StringUtils;

/**
 * 微信绑定
 *
 */
public class WeChatFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

	//Fragment管理器
	private FragmentManager fragmentManager;
	//上下文
	private Context context;
	//当前页面界面
	private View view;

	//微信绑定状态
	private TextView bindingTip01;//绑定状态提示
	private TextView bindingTip02;//绑定状态下提示

	private FancyButton bind;//绑定按钮
	private ImageView back;

	private MyApplication app;
	private String wechatStr;

	public WeChatFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These fields are assigned before initView attaches the click listeners, because onClick
		// and the dialog callbacks read fragmentManager and activity.
		app = (MyApplication) getActivity().getApplication();
		activity = getActivity();
		context = getActivity().getApplicationContext();
		fragmentManager = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.personal_wechat, container, false);
		initView(view);
		return view;
	}

	public void initView(View view) {
		back = (ImageView) view.findViewById(R.id.back);
		back.setOnClickListener(this);
		bindingTip01 = (TextView) view.findViewById(R.id.bindingTip01);
		bindingTip02 = (TextView) view.findViewById(R.id.bindingTip02);
		bind = (FancyButton) view.findViewById(R.id.binding);
		bind.setOnClickListener(this);
		// A blank or null wechatStr leaves the unbound texts from the layout unchanged. Any other
		// value is shown as the bound account in larger blue text.
		if (!StringUtils.isBlank(wechatStr)) {
			bindingTip01.setText("已绑定微信号:");
			bindingTip02.setText(wechatStr);
			bindingTip02.setTextSize(24);
			bindingTip02.setTextColor(Color.parseColor("#3582ed"));
			bind.setText("解绑微信号");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("ChartFragment", "ChartFragment----------------onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("ChartFragment", "ChartFragment---------------onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("ChartFragment", "ChartFragment---------------onDestroy");
	}

	private Activity activity;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			final int i = msg.what;
		}
	};

	/**
	 * 事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back://WeChatFragment---->AccountSafetyFragment
				// replace removes this fragment from personal_content instead of stacking the new
				// one on top. With no addToBackStack call, the system back key does not return
				// here.
				fragmentManager.beginTransaction()
						.replace(R.id.personal_content,new AccountSafetyFragment(),"AccountSafetyFragment")
						.commit();
				break;
			case R.id.binding://解绑微信号
				// setBtnText lists "取消" then "确定", so onFirst is the cancel button and onSecond
				// the confirm button.
				StyledDialog.buildIosAlert("系统提示", "解除绑定后,将不能接收微信推送消息", new MyDialogListener() {
					@Override
					public void onFirst() {
						Toast.makeText(activity, "取消", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSecond() {
						Toast.makeText(activity, "确定", Toast.LENGTH_SHORT).show();
					}
				}).setBtnText("取消", "确定").show();
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true only for message_back, which consumes the event. Every other view returns
		// false so normal touch handling goes on.
		switch (v.getId()) {
			case R.id.message_back:
				event.getAction();
				break;
			default:
				return false;
		}
		return true;
	}
}
