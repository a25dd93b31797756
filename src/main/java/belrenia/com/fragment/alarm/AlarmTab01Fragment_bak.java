/*
 * Shows an alarm settings tab with switches and two in-place editors: a single value (val01,
 * editText01, icon edit01) and a high/low pair (val02 and val03, editText02 and editText03, icon
 * edit02). A click posts message 0 or 1 to mHandler, which does the work after onClick returns.
 * Each message first commits the other group if it is open, then toggles its own group between
 * display and edit mode, so at most one editor is open at a time.
 */
package belrenia.com.fragment.alarm;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.suke.widget.SwitchButton;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;

public class AlarmTab01Fragment_bak extends Fragment implements View.OnClickListener{
	
	private View view;
	private EditText editText01,editText02,editText03;
	private TextView val01,val02,val03,val04,val05;
	private ImageView edit01,edit02;
	private SwitchButton switchButton01,switchButton02,switchButton03;
	/**
	 * Factory type read in onCreateView: 0 picks alarm_tab_item01 and any other value picks
	 * alarm_tab_item01_01. Both layouts must contain every id that initView looks up, or
	 * findViewById returns null and the calls on the result throw.
	 */
	private int fType;
	private Activity activity;
	private MyApplication app;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// 获取工厂机型
		app   = (MyApplication) getActivity().getApplication();
		fType = app.getFactoryType();
		if(fType == 0){
			view = inflater.inflate(R.layout.alarm_tab_item01,container, false);
		}
		else{
			view = inflater.inflate(R.layout.alarm_tab_item01_01,container, false);
		}
		
		this.initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Lifecycle callbacks only log at error level. No state is saved or restored, so an edit
		// in progress lives only in the views.
		Log.e("AlarmTab01Fragment", "我被重启了");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.e("AlarmTab01Fragment", "我被暂停了");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("AlarmTab01Fragment", "我被销毁了");
	}
	
	public void initView(View view){
		
		switchButton01 = (SwitchButton) view.findViewById(R.id.switch_button01);
		switchButton02 = (SwitchButton) view.findViewById(R.id.switch_button02);
		switchButton03 = (SwitchButton) view.findViewById(R.id.switch_button03);
		// setChecked(true) is followed by two toggles, each flipping the state once, so changing
		// any one of these lines changes the switch's starting state.
		switchButton01.setChecked(true);
		switchButton01.isChecked();
		
		switchButton01.toggle();     //switch state
		switchButton01.toggle(false);//switch without animation
		switchButton01.setShadowEffect(true);
		switchButton01.setEnabled(true);
		switchButton01.setEnableEffect(true);
		switchButton01.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton view,boolean isChecked) {
			}
		});
		
		//切换到编辑模式
		val01 = (TextView) view.findViewById(R.id.alarm_val01);
		val02 = (TextView) view.findViewById(R.id.alarm_val02);
		val03 = (TextView) view.findViewById(R.id.alarm_val03);
		// A value routes to the same code as its icon: val01 to 0, val02 and val03 to 1. Tapping a
		// value therefore behaves exactly like tapping its icon.
		val01.setOnClickListener(this);
		val02.setOnClickListener(this);
		val03.setOnClickListener(this);
		
		edit01 = (ImageView) view.findViewById(R.id.alarm_editimg01);
		edit01.setOnClickListener(this);
		editText01 = (EditText) view.findViewById(R.id.alarm_editTxt01);
		
		editText02 = (EditText) view.findViewById(R.id.alarm_editTxt02);
		editText03 = (EditText) view.findViewById(R.id.alarm_editTxt03);
		edit02 = (ImageView) view.findViewById(R.id.alarm_editimg02);
		edit02.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		
		case R.id.alarm_editimg01:
			mHandler.sendEmptyMessage(0);
			break;
		
		case R.id.alarm_editimg02:
			mHandler.sendEmptyMessage(1);
			break;
		
		case R.id.alarm_val01:
			mHandler.sendEmptyMessage(0);
			break;
		
		case R.id.alarm_val02:
			mHandler.sendEmptyMessage(1);
			break;
		
		case R.id.alarm_val03:
			mHandler.sendEmptyMessage(1);
			break;
			
		default:
			break;
		}
	}
	/**
	 * The default Handler constructor binds to the Looper of the thread that constructs the
	 * fragment, and every view change below runs there.
	 */
	private Handler mHandler=new Handler(){
		
		
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			
			case 0:
				
				// An open pair is committed before the single value toggles. If the pair fails
				// validation, return leaves the pair open and skips the toggle, so two editors are
				// never open together.
				if(editText02.getVisibility()==View.VISIBLE){
					
					String text02 = editText02.getText().toString();
					String text03 = editText03.getText().toString();
					// editText02 holds the maximum and editText03 the minimum. For example, a
					// maximum of 50 and a minimum of 80 are rejected. The check is skipped if
					// either field is empty; text that parseInt cannot read, such as 3000000000
					// or a lone sign, is rejected first.
					if(!isInt(text02) || !isInt(text03)){
						Toast.makeText(getActivity(), "请输入正确的数值", Toast.LENGTH_SHORT).show();
						return;
					}
					if(text02.length() > 0 && text03.length() > 0 &&  
							 Integer.parseInt(text02) < Integer.parseInt(text03))
							{
								Toast.makeText(getActivity(), "最高值不能小于最低值", Toast.LENGTH_SHORT).show();
								return;
							}
					
					editText02.setVisibility(View.GONE);
					val02.setVisibility(View.VISIBLE);
					// An empty field keeps the previously shown value instead of blanking it. For
					// example, clearing the high field and saving keeps the old high value.
					if(text02.length()>0)
						val02.setText(text02);
					
					editText03.setVisibility(View.GONE);
					val03.setVisibility(View.VISIBLE);
					if(text03.length()>0)
						val03.setText(text03);
					
					// The icon mirrors the mode: the amend image means display mode and the save
					// image means edit mode.
					Drawable drawable =getResources().getDrawable(R.drawable.alarm_customize_icon_amend_n);
					edit02.setImageDrawable(drawable);
				}
				if(val01.getVisibility()==View.VISIBLE){
					
					String text01 = val01.getText().toString();
					editText01.setText(text01);
					editText01.setVisibility(View.VISIBLE);
					
					val01.setVisibility(View.GONE);
					Drawable drawable =getResources().getDrawable(R.drawable.alarm_customize_icon_save_n);
					edit01.setImageDrawable(drawable);
					
				}else{
					
					String text01 = editText01.getText().toString();
					editText01.setVisibility(View.GONE);
					
					val01.setVisibility(View.VISIBLE);
					if(text01.length()>0)
						val01.setText(text01);
					
					Drawable drawable =getResources().getDrawable(R.drawable.alarm_customize_icon_amend_n);
					edit01.setImageDrawable(drawable);
					
				}
				break;
			case 1:
				
				// The single value is committed without any check, so it can never block the pair
				// from opening.
				if(editText01.getVisibility()==View.VISIBLE){
					
					String text01 = editText01.getText().toString();

					editText01.setVisibility(View.GONE);
					
					val01.setVisibility(View.VISIBLE);
					if(text01.length()>0)
						val01.setText(text01);
					
					Drawable drawable =getResources().getDrawable(R.drawable.alarm_customize_icon_amend_n);
					edit01.setImageDrawable(drawable);
				}
				
				// Entering edit mode loads high and low into their editors together, and the two
				// always open and close as one pair.
				if(val02.getVisibility()==View.VISIBLE){
					
					String text02 = val02.getText().toString();
					editText02.setText(text02);
					editText02.setVisibility(View.VISIBLE);
					val02.setVisibility(View.GONE);
					
					String text03 = val03.getText().toString();
					editText03.setText(text03);
					editText03.setVisibility(View.VISIBLE);
					val03.setVisibility(View.GONE);

					Drawable drawable =getResources().getDrawable(R.drawable.alarm_customize_icon_save_n);
					edit02.setImageDrawable(drawable);
					
				}else{
					
					String text02 = editText02.getText().toString();
					
					String text03 = editText03.getText().toString();
			        
					 if(!isInt(text02) || !isInt(text03)){
						 Toast.makeText(getActivity(), "请输入正确的数值", Toast.LENGTH_SHORT).show();
						 // On either failed check the pair stays in edit mode with the typed text
						 // kept for correction. This break acts like the return in case 0 because
						 // nothing follows the switch.
						 break;
					 }
					 if(text02.length() > 0 && text03.length() > 0 &&  
							 Integer.parseInt(text02) < Integer.parseInt(text03))
					 {
						 Toast.makeText(getActivity(), "最高值不能小于最低值", Toast.LENGTH_SHORT).show();
					 }
					 else{
						editText02.setVisibility(View.GONE);
						val02.setVisibility(View.VISIBLE);
						if(text02.length()>0)
							val02.setText(text02);
						
						editText03.setVisibility(View.GONE);
						val03.setVisibility(View.VISIBLE);
						if(text03.length()>0)
							val03.setText(text03);
						
						Drawable drawable =getResources().getDrawable(R.drawable.alarm_customize_icon_amend_n);
						edit02.setImageDrawable(drawable);
					 }
					
				}
				break;
			}
		}

		
	};

	/** An empty entry or an int; a lone sign or a value past the int range is not. */
	private static boolean isInt(String text) {
		try {
			// The empty string passes without parsing, which matches the callers: they skip the
			// comparison and keep the old value when a field is empty.
			if(text.length() > 0)
				Integer.parseInt(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

}
