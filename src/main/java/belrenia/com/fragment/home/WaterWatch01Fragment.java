/*
 * Shows a line chart of 100 random points whose tap marker reads the value in mg/L, with a back
 * button that returns to Chart01_Fragment and a search bar that opens SearchFragment. onCreateView
 * fills the context fields, then initView wires the listeners and calls initChart, which sets up
 * the axes and marker and passes the generated entries to renderChart. The shared MyApplication
 * carries the search type and current address across fragment swaps, since the replacing fragments
 * get no arguments. requestData fetches on a worker thread and reports a result code to mHandler.
 */
package belrenia.com.fragment.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import belrenia.com.plugins.button.FancyButton;

import belrenia.com.application.MyApplication;
import belrenia.com.fragment.SearchFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WaterWatch01Fragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
	private MyApplication app;
	private FragmentManager fragmentManager;
	private Activity activity;
	private Context context;
	private View view;
	private int netType;
	private ImageView back;
	private LineChart mLineChart;
	private LinearLayout search;
	private FancyButton pBtn, andanBtn, codBtn;
	private TextView detail,search_address;
	private LinearLayout myLoading;
	/**
	 * Gets result codes from requestData's worker thread: 0 when offline, 3 when the reply's code
	 * is 0, 2 otherwise; only 3 has a case, and its body is empty.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:

				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These fields must be set before initView runs, because initView reads app.getAddress()
		// and renderChart reads activity's resources.
		app = ((MyApplication) getActivity().getApplication());
		activity = getActivity();
		context = getActivity().getApplicationContext();
		fragmentManager = getActivity().getSupportFragmentManager();
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.home_chart_water4watch, container, false);
		initView(view);
		
		return view;
	}
	
	public void initView(View view) {
		back = (ImageView) view.findViewById(R.id.leftBack);
		back.setOnClickListener(this);
		initChart(view);
		detail = (TextView) view.findViewById(R.id.detail);
		detail.setOnClickListener(this);
		search = (LinearLayout) view.findViewById(R.id.search);
		search.setOnClickListener(this);
		search_address= (TextView) view.findViewById(R.id.search_address);
		// Shows the address saved in the application, so a search started here opens with the same
		// text.
		search_address.setText(app.getAddress());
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftBack:
				// The back button swaps a new Chart01_Fragment into main_content with no
				// back-stack entry, so this screen is rebuilt from scratch if it is shown again.
				Chart01_Fragment fragment = new Chart01_Fragment();
				fragmentManager.beginTransaction().replace(
						R.id.main_content, fragment, "Chart01_Fragment").commit();
				break;
			case R.id.search:
				// The search target is handed over through the shared application, with searchType
				// 15 and the shown address, not through fragment arguments.
				app.searchType = 15;
				SearchFragment fragment1 = new SearchFragment();
				app.setAddress(search_address.getText().toString());
				fragmentManager.beginTransaction().replace(
						R.id.main_content, fragment1, "SearchFragment").commit();
				break;
			case R.id.detail:
				break;
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a touch on the message_back view is consumed (true); any other view gets false and
		// keeps its normal touch handling.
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
	
	public void initChart(View view){
		mLineChart = (LineChart) view.findViewById(R.id.chart);
		// This text is drawn until setData gives the chart entries.
		mLineChart.setNoDataText("无数据");
		Legend mLegend = mLineChart.getLegend();
		// Form NONE hides the legend's colour swatch, but the dataset label is still drawn in
		// white.
		mLegend.setForm(Legend.LegendForm.NONE);
		mLegend.setTextColor(Color.WHITE);
		Description description = new Description();
		description.setEnabled(false);
		mLineChart.setDescription(description);
		
		XAxis xAxis = mLineChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextColor(Color.BLACK);
		xAxis.setTextSize(10);
		xAxis.setGridColor(Color.GRAY);
		xAxis.setDrawGridLines(true);
		xAxis.enableGridDashedLine(10f, 10f, 0f);
		
		YAxis leftAxis = mLineChart.getAxisLeft();
		leftAxis.setTextColor(Color.BLACK);
		leftAxis.setTextSize(10);
		// With force set to true, exactly six evenly spaced labels span the axis from minimum to
		// maximum.
		leftAxis.setLabelCount(6, true);
		leftAxis.setGridColor(Color.GRAY);
		
		YAxis rightAxis = mLineChart.getAxisRight();
		// Only the left axis is used, so the right one is turned off completely.
		rightAxis.setEnabled(false);
		rightAxis.setDrawZeroLine(false);
		
		YAxis axis = mLineChart.getAxisLeft();
		axis.enableGridDashedLine(10f, 10f, 0f);
		axis.setDrawZeroLine(false);
		// The marker is inflated with the application context saved in onCreateView.
		MyMarkerView mv = new MyMarkerView(context, R.layout.custom_mark_view);
		mv.setChartView(mLineChart);
		mLineChart.setMarker(mv);
		// 设置数据
		List<Entry> entries = new ArrayList<Entry>();
		// x runs from 0 to 99, and each y is a whole number from 0 to 299 because the bound of
		// nextInt is exclusive.
		for (int i = 0; i < 100; i++) {
			entries.add(new Entry(i, new Random().nextInt(300)));
		}
		renderChart(entries);
	}
	
	//渲染数据图表
	public void renderChart(List<Entry> entries) {
		// Each call builds a single dataset and replaces all data on the chart.
		LineDataSet dataSet1 = new LineDataSet(entries, "Label");
		dataSet1.setLineWidth(0.75f);
		dataSet1.enableDashedLine(10f, 10f, 0f);
		dataSet1.setCircleRadius(3.5f);
		dataSet1.setDrawValues(true);
		// A one-element colour array applies that colour to every line segment and every circle.
		dataSet1.setColors(new int[]{Color.BLACK});
		dataSet1.setCircleColors(new int[]{Color.parseColor("#FD571D")});
		dataSet1.setCircleHoleColor(Color.TRANSPARENT);
		dataSet1.setHighLightColor(Color.BLACK);
		dataSet1.setValueTextColor(Color.BLACK);
		dataSet1.setHighlightEnabled(true);
		dataSet1.setValueTextSize(10);
		// The gradient drawable fills the area under the line, and it is drawn only because
		// setDrawFilled(true) follows.
		dataSet1.setFillDrawable(activity.getResources().getDrawable(R.drawable.linchart_bg));
		
		dataSet1.setDrawFilled(true);
		
		LineData lineData = new LineData(dataSet1);
		mLineChart.setData(lineData);
		mLineChart.invalidate();
		
		//动画从左到右
		mLineChart.animateY(2000, Easing.EasingOption.Linear);
		mLineChart.animateX(2000, Easing.EasingOption.Linear);
		mLineChart.invalidate();
	}
	
	// Demonstrates how to use a custom MarkerView
	public class MyMarkerView extends MarkerView {
		/**
		 * This is the single text view in custom_mark_view, and it is rewritten on every redraw.
		 */
		private TextView tvContent;
		
		public MyMarkerView(Context context, int layoutResource) {
			super(context, layoutResource);
			
			// this markerview only displays a textview
			tvContent = (TextView) findViewById(R.id.tvContent);
		}
		
		// callbacks every time the MarkerView is redrawn, can be used to update the
		// content (user-interface)
		@Override
		public void refreshContent(Entry e, Highlight highlight) {
			
			// A candle entry shows its high, and any other entry shows its y, with no decimals and
			// a unit suffix; for example, y = 187 shows "187mg/L".
			if (e instanceof CandleEntry) {
				
				CandleEntry ce = (CandleEntry) e;
				
				tvContent.setText(Utils.formatNumber(ce.getHigh(), 0, true)+"mg/L");
			} else {
				
				tvContent.setText(Utils.formatNumber(e.getY(), 0, true)+"mg/L");
			}
			
			// The super call measures and lays out the marker, so it has to run after the text is
			// set for the size to fit the new text.
			super.refreshContent(e, highlight);
		}
		
		@Override
		public MPPointF getOffset() {
			// The offset centres the marker over the point and puts its bottom edge on the point;
			// for example, a 120×60 view gives (-60, -60).
			return new MPPointF(-(getWidth() / 2), -getHeight());
		}
	}
	
	/**
	 * Returns size maps whose value is i+1 and whose name ends in i, then reverses them; for
	 * example, size 3 gives values 3, 2, 1 with names ending -2, -1, -0.
	 */
	public List createData(int size){
		List<Map<String,Object>> result = new ArrayList<>();
		for(int i=0;i<size;i++){
			Map<String,Object> e = new HashMap<>();
			e.put("value",i+1);
			e.put("name","水务处理厂-"+i);
			result.add(e);
		}
		Collections.reverse(result);
		return result;
	}
	
	public void requestData() {
		new Thread(){
			public void run() {
				int netType = NetUtil.getNetWorkState(context);
				// A negative network state counts as offline, so the worker sends 0 and returns
				// before any request is made.
				if (netType < 0) {
					mHandler.sendEmptyMessage(0);
					return;
				}
				Looper.prepare();
				// The request URL is the application's controller4start prefix plus the selected
				// site's site_id.
				String controller = app.controller4start + app.GlobalPointInfo.get("site_id");
				JSONObject jsonObject = DataUtil.get(controller);
				try {
					// If the reply has no integer "code", the exception is only printed and no
					// message reaches mHandler.
					int mycode = jsonObject.getInt("code");
					if (mycode == 0) {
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
}
