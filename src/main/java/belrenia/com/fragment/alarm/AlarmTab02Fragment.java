/*
 * Builds alarm rule cards entirely in code and appends them to a container. add() only posts
 * message 0; mHandler then asks dynamicAddView for each block type and adds the results in order,
 * and clickNum decides whether a separator precedes the new card. After three add() calls the
 * container holds card, filler, separator, card, filler, separator, card, filler, which is eight
 * children. Several LayoutParams fields are shared by every card built.
 */
package belrenia.com.fragment.alarm;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import belrenia.com.hnengapp.R;
import com.suke.widget.SwitchButton;

/**
 * Builds alarm rule rows at runtime into alarm_add_container, one row per add() call.
 */
public class AlarmTab02Fragment extends Fragment implements View.OnClickListener{

	private View view;
	/**
	 * toAdd is scratch space for the block just built; after each message it holds the last
	 * filler.
	 */
	private LinearLayout alarm_add_container,toAdd;
	/**
	 * Counts the cards added so far. It starts at 0, grows by one per message 0 and is never reset
	 * here.
	 */
	private int clickNum ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.alarm_tab_item02, container, false);
		initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e("AlarmTab02Fragment", "我被重启了");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.e("AlarmTab02Fragment", "我被暂停了");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("AlarmTab02Fragment", "我被销毁了");
	}
	
	public void initView(View view){
		
		alarm_add_container = (LinearLayout) view.findViewById(R.id.alarm_add_container);
		
	}
	@Override
	public void onClick(View v) {
		
	}
	
	//添加
	public void add(){
		
		// The card is built later on mHandler, so the container is still unchanged when add()
		// returns.
		mHandler.sendEmptyMessage(0);
	}
	
	//接收添加onclick
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			
			case 0:
				
				// Skipped on the first add while clickNum is 0, so no separator sits above the
				// first card.
				if(clickNum > 0){
					toAdd = (LinearLayout) dynamicAddView(3);
					alarm_add_container.addView(toAdd);
				}
				
				//最外层线性布局
				toAdd = (LinearLayout) dynamicAddView(1);
				alarm_add_container.addView(toAdd);
				
				toAdd = (LinearLayout) dynamicAddView(4);
				alarm_add_container.addView(toAdd);
				
				clickNum += 1;
				break;
			
			}
		}
	};
	
	/**
	 * These params objects are set on views in every card, and paramsW2W and paramsp292 get their
	 * margins reset to the same values on each build. A change to their sizes or margins therefore
	 * shows on all cards. Heights and margins are in pixels, so each row is 90 px regardless of
	 * screen density.
	 */
	ViewGroup.LayoutParams paramP2W=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	ViewGroup.LayoutParams paramsp29=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,90);
	LinearLayout.LayoutParams paramsp292=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,90);
	LinearLayout.LayoutParams paramsW2W=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	
	//动态布局
	public View dynamicAddView(int fType){
		
		switch(fType){
		
			// A card is a vertical layout holding a title row with a switch, a 1 px divider, and a
			// row with a label and a value.
			case 1:
				
				LinearLayout l1 = new LinearLayout(getContext());
				l1.setOrientation(LinearLayout.VERTICAL);
				l1.setLayoutParams(paramP2W);
					
					//第一层布局
					LinearLayout topLl = new LinearLayout(getContext());
					topLl.setOrientation(LinearLayout.VERTICAL);
					topLl.setLayoutParams(paramP2W);
					
						//第二层布局  左按钮+文字切换开关布局
						LinearLayout topLl01 = new LinearLayout(getContext());
						topLl01.setOrientation(LinearLayout.HORIZONTAL);
						topLl01.setLayoutParams(paramsp29);
						topLl01.setGravity(Gravity.CENTER_VERTICAL);
						
							//左文字布局
							TextView tvTitle = new TextView(getContext());
							// setTextSize takes scaled pixels, unlike the plain-pixel sizes around
							// it.
							tvTitle.setTextSize(16);
							tvTitle.setText("出水水质超标");
							tvTitle.setBackgroundColor(Color.WHITE);
							tvTitle.setTextColor(Color.parseColor("#262626"));
							tvTitle.setGravity(Gravity.LEFT);
							// The later setGravity call sets the whole gravity, so CENTER_VERTICAL
							// replaces LEFT and TextView adds start alignment itself. topLl02 and
							// botLyR likewise end up RIGHT only.
							tvTitle.setGravity(Gravity.CENTER_VERTICAL);
							
							paramsW2W.setMargins(28, 0, 0, 0);
							tvTitle.setLayoutParams(paramsW2W);
							topLl01.addView(tvTitle);
							
							//右切换开关布局
							LinearLayout topLl02 = new LinearLayout(getContext());
							topLl02.setOrientation(LinearLayout.HORIZONTAL);
							paramsp292.setMargins(0, 12, 28, 0);
							topLl02.setLayoutParams(paramsp292);
							topLl02.setGravity(Gravity.CENTER_VERTICAL);
							topLl02.setGravity(Gravity.RIGHT);
							
								//切换开关
								SwitchButton switchButton = new SwitchButton(getContext());
								switchButton.setShadowEffect(true);
								switchButton.setEnabled(true);
								switchButton.setEnableEffect(true);
								switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(SwitchButton view,boolean isChecked) {
									}
								});
							
							topLl02.addView(switchButton);
							
						topLl01.addView(topLl02);
						
					topLl.addView(topLl01);
					
					//横线
					View v = new View(getContext());
					LinearLayout.LayoutParams vParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
					// The 28 px left indent lines the divider up with the title's 28 px margin.
					vParams.setMargins(28, 0, 0, 0);
					v.setBackgroundColor(Color.parseColor("#e9e9e9"));
					v.setLayoutParams(vParams);
					
					topLl.addView(v);
					
					//动态布局
					LinearLayout botLy = new LinearLayout(getContext());
					
					LinearLayout.LayoutParams botLyParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,90);
					
			    	botLy.setOrientation(LinearLayout.HORIZONTAL);
			    	botLy.setLayoutParams(botLyParams);
			    	botLy.setGravity(Gravity.CENTER_VERTICAL);
			    	
			    		//底部左布局
			    		TextView Tvbot = new TextView(getContext());
			    		LinearLayout.LayoutParams TvbotParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						TvbotParams.setMargins(28, 0, 0, 0);
						Tvbot.setTextSize(13);
						Tvbot.setText("出水标准设定");
						Tvbot.setTextColor(Color.parseColor("#999999"));
						Tvbot.setGravity(Gravity.LEFT);
						Tvbot.setGravity(Gravity.CENTER_VERTICAL);
						Tvbot.setLayoutParams(TvbotParams);
					
					botLy.addView(Tvbot);
					
					//底部右布局
					LinearLayout botLyR = new LinearLayout(getContext());
					LinearLayout.LayoutParams botLyRParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,90);
					
					botLyR.setOrientation(LinearLayout.HORIZONTAL);
			    	botLyR.setLayoutParams(botLyRParams);
			    	botLyR.setGravity(Gravity.CENTER_VERTICAL);
			    	botLyR.setGravity(Gravity.RIGHT);
					
			    		TextView TvbotR =new TextView(getContext());
			    		LinearLayout.LayoutParams TvbotRParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						TvbotRParams.setMargins(0, 24, 28, 0);
						TvbotR.setLayoutParams(TvbotRParams);
						TvbotR.setTextSize(13);
						// A fixed value; nothing in this class updates it after the card is built.
						TvbotR.setText("100 mg/L");
						TvbotR.setTextColor(Color.parseColor("#333333"));
						TvbotR.setGravity(Gravity.END);
						
		    		botLyR.addView(TvbotR);
			    	
		    	botLy.addView(botLyR);
		    	
		    l1.addView(topLl);	
			l1.addView(botLy);
			return l1;
			
		// The separator block is a 1 px line, a 20 px gap and another 1 px line, 22 px tall in
		// total. Both lines share params01, which works because they have the same size.
		case 3:
			
			//实例化线性布局
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout ll2 = new LinearLayout(getContext());
			ll2.setOrientation(LinearLayout.VERTICAL);
			ll2.setLayoutParams(params);
			
			//添加 --分割线
				LinearLayout.LayoutParams params01=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
				View vline1 = new View(getContext());
				vline1.setBackgroundColor(Color.parseColor("#d8d8d8"));
				vline1.setLayoutParams(params01);
				
				//添加间隔布局
			    LinearLayout.LayoutParams paramsLine=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,20);
				View vline2 = new View(getContext());
				vline2.setBackgroundColor(Color.parseColor("#edeff1"));
				vline2.setLayoutParams(paramsLine);
				
				//添加分割线
				View vline3 = new View(getContext());
				vline3.setBackgroundColor(Color.parseColor("#d8d8d8"));
				vline3.setLayoutParams(params01);
			
			ll2.addView(vline1);
			ll2.addView(vline2);
			ll2.addView(vline3);
			
			return ll2;
			
		// The filler uses the same gray as the separator gap, and its real height depends on the
		// container it is added to.
		case 4:
			
			//添加 --分割线
			 LinearLayout.LayoutParams params02=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			 LinearLayout ll3 = new LinearLayout(getContext());
			 ll3.setLayoutParams(params02);
			 ll3.setBackgroundColor(Color.parseColor("#edeff1"));
			
			return ll3;
		}
		// Reached only for a type not listed above; the handler passes only 1, 3 and 4.
		return null;
	}
	
}
