/*
 * Shows a monthly line chart of water output and a ranked station list, each driven by its own
 * year/month picker pair. onCreateView inflates and binds the views once, then starts
 * requestData4Chart and requestData4List. Each request runs a POST on a new thread, stores the
 * JSON in a shared field and posts a code to mHandler. On the main thread, mHandler fills the
 * monthly total and chart (code 1) or the top station and list (code 2). Choosing a date in
 * pickDate rewrites the matching buttons and reruns only that pair's request, whose query reads
 * the buttons' text.
 */
package belrenia.com.fragment.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.ListView;
import android.widget.ScrollView;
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
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import belrenia.com.plugins.button.FancyButton;

import belrenia.com.adapter.ChartAlarm01ListAdapter;
import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.util.DataTransUtils;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

//分析界面，可选择年、月
public class Chart02_Fragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Application context shared by the network check, the list adapter and the marker view; it is
     * set in onCreateView, so threads started later can read it.
     */
    private Context context;
    private int netType;

    private MyApplication app;
    private Activity activity;
    //数据
    private JSONObject GlobalObject;
    private JSONObject GlobalObject2;


    private ImageView back;

    private LineChart mLineChart;
    // ----------------------------------------------------------------
    private ChartAlarm01ListAdapter adapter;
    private ListView listView;
    private ScrollView myScrollView;
    private TextView text_tip;

    // ----------------------------------------------------------------
    private LinearLayout myLoading;  // 加载与加载失败显示
    private TextView top;  // top 站点数据
    private TextView topPoint; // topPoint 站点 Point
    private TextView all;  // 本月累计出水量

    private FragmentManager fragmentManager;
    private TextView detail;//查看详情
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Last date chosen in either picker dialog, in milliseconds. Both pairs share it, so the most
     * recent pick becomes the initial selection of the next dialog; 0 means nothing has been
     * picked yet.
     */
    private long GMillseconds = 0;

    private FancyButton pickYear01, pickMonth01;
    private FancyButton pickYear02, pickMonth02;

    /**
     * Year and month of this value label the second (ranking) pair at start-up.
     */
    private long startMillseconds = System.currentTimeMillis();
    /**
     * One day before construction; its year and month label the first (chart) pair, so on the
     * first of a month the chart opens on the previous month.
     */
    private long endMillseconds = System.currentTimeMillis() - (24 * 60 * 60 * 1000);

    /**
     * Kept across view re-creation so the inflated layout, listeners and adapter are built only
     * once per fragment instance.
     */
    private View rootView;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = activity.getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        // A reused root may still be attached to the container of an earlier view; it must be
        // detached before being returned again, or adding it would fail because it already has a
        // parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.home_chart02, null);
            initView(rootView);
        }
        // Both requests run on every view creation, even when the cached root is reused, so
        // returning to this fragment refreshes the data for the currently shown year and month.
        requestData4Chart();
        requestData4List();
        return rootView;
    }

    //xml组建
    public void initView(View view) {
        myScrollView = (ScrollView) view.findViewById(R.id.myScrollView);
// ---------------- 返回键 -------------------------------------------
        back = (ImageView) view.findViewById(R.id.leftBack);
        back.setOnClickListener(this);
// ---------------- chart start -----------------------------------
        initChart(view);
        // ---------------- detail ----------------------------------------------------
        detail = view.findViewById(R.id.detail);
        detail.setOnClickListener(this);
        // ---------------- 年月选择 ----------------------------------------------------

        pickYear01 = view.findViewById(R.id.pickYear01);
        pickYear01.setOnClickListener(this);
        pickMonth01 = view.findViewById(R.id.pickMonth01);
        pickMonth01.setOnClickListener(this);

        pickYear02 = view.findViewById(R.id.pickYear02);
        pickYear02.setOnClickListener(this);
        pickMonth02 = view.findViewById(R.id.pickMonth02);
        pickMonth02.setOnClickListener(this);

        // getDateToString yields text whose "-"-separated first and second parts are the year and
        // month; the same split is used in the picker callback.
        String d01 = DataTransUtils.getDateToString(endMillseconds);
        String[] d01Arr = d01.split("-");
        pickYear01.setText(d01Arr[0]);
        pickMonth01.setText(d01Arr[1]);

        String d02 = DataTransUtils.getDateToString(startMillseconds);
        String[] d02Arr = d02.split("-");
        pickYear02.setText(d02Arr[0]);
        pickMonth02.setText(d02Arr[1]);
// ---------------- ListView ----------------------------------------------------
        all = (TextView) view.findViewById(R.id.all);
        // ----------------------------------------------------------------
        top = (TextView) view.findViewById(R.id.top);
        topPoint = (TextView) view.findViewById(R.id.topPoint);
        text_tip = (TextView) view.findViewById(R.id.text_tip);
        listView = (ListView) view.findViewById(R.id.topList);
        // ----------------------------------------------------------------
        List mDatas = createData(100);
        // ----------------------------------------------------------------
        adapter = new ChartAlarm01ListAdapter(context, mDatas);
        listView.setAdapter(adapter);
        listView.setEmptyView(text_tip);
        listView.setDividerHeight(0);//设置列表间的间隔
        // ----------------------------------------------------------------
        listView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 按下时禁止外层ScrollView拦截事件
                    myScrollView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    // 抬起时不做处理
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // 取消时恢复外层ScrollView拦截事件
                    myScrollView.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the ListView still handles scrolling
            // and item touches itself.
            return false;
        });
    }

    //图表插件
    public void initChart(View view) {
        mLineChart = view.findViewById(R.id.chart);
        mLineChart.setNoDataText("无数据");
        // ---------------- Legend ----------------------------------------------------
        Legend chartLegend = mLineChart.getLegend();
        chartLegend.setForm(Legend.LegendForm.NONE); // 去标签
        chartLegend.setTextColor(Color.WHITE);       // 字体白色
        // ----------------------------------------------------------------
        Description description = new Description();
        description.setEnabled(false);//隐藏数据标签
        mLineChart.setDescription(description);
        // ---------------- xAxis ----------------------------------------------------
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴显示在下位
        xAxis.setTextColor(Color.BLACK); // 设置字体颜色
        xAxis.setTextSize(10f);          // 设置字体大小
        xAxis.setGridColor(Color.GRAY);  // 设置Grid颜色
        xAxis.setDrawGridLines(true);    // 是否显示坐标轴上的刻度竖线
        xAxis.enableGridDashedLine(10f, 10f, 0f);// 设置虚线
        // ---------------- yAxis ----------------------------------------------------
        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setTextSize(10f);
        // The true flag forces exactly 6 evenly spaced labels on the left axis rather than letting
        // the chart choose rounded steps.
        leftAxis.setLabelCount(6, true); // 设置Y轴数据数量
        leftAxis.setGridColor(Color.GRAY);
        YAxis rightAxis = mLineChart.getAxisRight();
        // Only the left axis is drawn; the right one is disabled, so its settings have no visible
        // effect.
        rightAxis.setEnabled(false);       //右边y轴
        rightAxis.setDrawZeroLine(false);  //底部0刻度
        YAxis yAxis = mLineChart.getAxisLeft();
        yAxis.enableGridDashedLine(10f, 10f, 0f);
        yAxis.setDrawZeroLine(false);      //底部0刻度
        // ----------------------------------------------------------------
        //点击图表点显示的气泡
        MyMarkerView mv = new MyMarkerView(context, R.layout.custom_mark_view);
        mv.setChartView(mLineChart); // For bounds control
        mLineChart.setMarker(mv);    // Set the marker to the chart
//      -----------------------------------------------------------------------------
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            entries.add(new Entry(i, (new Random()).nextInt(300)));
        }
    }

    // ---------------- chart start ----------------------------------------------------
    public void renderChart(List<Entry> entries) {
        // A new data set is built on every response, so setData below replaces the previous
        // month's line rather than appending to it.
        LineDataSet dataSet = new LineDataSet(entries, "Label"); // add entries to dataSet
        dataSet.setLineWidth(0.75f);
        dataSet.enableDashedLine(10f, 10f, 0f);          // 开启虚线
        dataSet.setCircleRadius(3.5f);                     // 设置数据点圆点的半径
        dataSet.setDrawValues(true);                     // 设置是否绘制数据点对应的数值
        // ------------------ Highlight -------------------------------------------------
        dataSet.setColors(new int[]{Color.BLACK});                     // Line Color
        dataSet.setCircleColors(new int[]{Color.parseColor("#FD571D")});  // Dot Color
        dataSet.setCircleHoleColor(Color.TRANSPARENT);
        dataSet.setHighLightColor(Color.BLACK);              //定位线颜色
        // 设置数据点的文字颜色
        dataSet.setValueTextColor(Color.BLACK);
        // ------------------定位线----------------^^^^^^^^^^^^----------------^^^^^^^^^^^^
        dataSet.setHighlightEnabled(true);
        // 设置数据点的文字大小
        dataSet.setValueTextSize(10f);
        // ------------------ BackDrawable --------------------------------------------
        Drawable drawable = activity.getResources().getDrawable(R.drawable.linchart_bg);
        dataSet.setFillDrawable(drawable);                       //渲染颜色
        dataSet.setDrawFilled(true);                             //开启渲染
        // ---------------------------------------------------------------------------------------
        // create a data object with the data sets
        LineData data = new LineData(dataSet);
        // set data
        mLineChart.setData(data);
        mLineChart.invalidate();
        // ---------------------------------------------------------------------------------------
        mLineChart.animateY(2000, Easing.EasingOption.Linear); // 动画 --- easing option.
        mLineChart.animateX(2000, Easing.EasingOption.Linear); // 动画 --- easing option.
        mLineChart.invalidate(); // refresh
    }

    //点击图表点显示的气泡
    public class MyMarkerView extends MarkerView {

        /**
         * Field initializers run after the super constructor has inflated layoutResource, so this
         * lookup finds the text view from that layout.
         */
        private TextView tvContent = (TextView) findViewById(R.id.tvContent);

        public MyMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
        }

        // 每当MarkerView要重绘时调用此回调 – 每当有东西标记时
        @SuppressLint("SetTextI18n")
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            //点击事件响应的内容，在这里，定义成自己需要的样子
            //0表示不保留小数，true表示使用千分位分隔
            if (e instanceof CandleEntry) {
                // Candle entries show their high rather than y. Either way the number gets 0
                // decimals and thousands separators, e.g. 1234 becomes "1,234m³".
                CandleEntry ce = (CandleEntry) e;
                tvContent.setText(Utils.formatNumber(ce.getHigh(), 0, true) + "m³"); // 利用MPAndroidChart的工具将float转为String，与前面一致
            } else {
                tvContent.setText(Utils.formatNumber(e.getY(), 0, true) + "m³");
            }
            super.refreshContent(e, highlight);
        }

        //offset是相对于当前点的偏移量，让内容显示在点的上方而不是覆盖住，所以取负数
        @Override
        public MPPointF getOffset() {
            // Shifts the marker left by half its width and up by its full height, so a 80×40
            // marker sits centered just above the point at offset (-40, -40).
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }

    // ---------------------------------------------------------------------------
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The back and detail buttons swap this fragment out of main_content; the four picker
        // buttons open pickDate, where 1 targets the chart pair and 2 the ranking pair.
        switch (v.getId()) {
            case R.id.leftBack:
                Chart01_Fragment chart01_fragment = new Chart01_Fragment();
                fragmentManager.beginTransaction().replace(R.id.main_content, chart01_fragment, "Chart01_Fragment").commit();
                break;
            case R.id.detail:
                Chart02Detail_Fragment chart02Detail_fragment = new Chart02Detail_Fragment();
                fragmentManager.beginTransaction().replace(R.id.main_content, chart02Detail_fragment, "Chart02Detail_Fragment").commit();
                break;
            case R.id.pickYear01:
                // Seeds the shared picker time with now on first use so the dialog does not open
                // at 0; the second pair's cases pass GMillseconds without this seeding.
                if (GMillseconds == 0) {
                    GMillseconds = System.currentTimeMillis();
                }
                pickDate(GMillseconds, 1);
                break;
            case R.id.pickMonth01:
                if (GMillseconds == 0) {
                    GMillseconds = System.currentTimeMillis();
                }
                pickDate(GMillseconds, 1);
                break;
            case R.id.pickYear02:
                pickDate(GMillseconds, 2);
                break;
            case R.id.pickMonth02:
                pickDate(GMillseconds, 2);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every event only for a view with id message_back; any other view gets false so
        // normal handling continues.
        int id = v.getId();
        switch (id) {
            case R.id.message_back:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case MotionEvent.ACTION_UP:

                        break;
                    case MotionEvent.ACTION_CANCEL:

                        break;
                    default:
                        break;
                }
                return true;
        }
        return false;
    }

    // ---------------- listView ----------------------------------------------------
    public List createData(int size) {
        List mDatas = new ArrayList();
        for (int i = 0; i < size; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("value", i + 1);
            map.put("name", "水务处理厂-" + i);
            mDatas.add(map);
        }
        // After reversing, the first row holds value 100 with name index 99 and the last holds
        // value 1 with index 0, so values run high to low.
        Collections.reverse(mDatas);
        return mDatas;
    }

    /**
     * Fetches the station ranking for the year and month on the second button pair; results reach
     * the UI only through mHandler.
     */
    public void requestData4List() {
        new Thread() {
            public void run() {
                // A negative network state reports code 0 (toast) and ends the thread without a
                // request.
                if (NetUtil.getNetWorkState(context) < 0) {
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                // ---------------------------------------------
                Looper.prepare();
                // The query is built from the buttons' current text, read on this worker thread,
                // with tag=ranking; the result is stored in GlobalObject2 before the message is
                // sent, so the handler finds it there.
                GlobalObject2 = DataUtil.post(app.dailyChartUrl + "?year=" + pickYear02.getText() + "&month=" + pickMonth02.getText() + "&tag=ranking");
                try {
                    // Code 0 means success and posts message 2; any other code posts -99. If the
                    // response lacks "code", the JSONException is only printed and no message is
                    // sent, so the UI is left unchanged.
                    if (GlobalObject2.getInt("code") == 0) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        mHandler.sendEmptyMessage(-99);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // ---------------------------------------------
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Same flow as requestData4List but uses the first button pair, tag=total, GlobalObject and
     * success message 1.
     */
    public void requestData4Chart() {
        new Thread() {
            public void run() {
                if (NetUtil.getNetWorkState(context) < 0) {
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                // ---------------------------------------------
                Looper.prepare();
                GlobalObject = DataUtil.post(app.dailyChartUrl + "?year=" + pickYear01.getText() + "&month=" + pickMonth01.getText() + "&tag=total");
                try {
                    if (GlobalObject.getInt("code") == 0) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(-99);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // ---------------------------------------------
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    // ---------------- 请求结果处理 ----------------------------------------------------
    private Handler mHandler = new Handler() {
        // Created without a looper on the main thread, so handleMessage runs there and may touch
        // views. Codes: 0 offline, -99 server error, 1 chart data in GlobalObject, 2 ranking in
        // GlobalObject2.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    app.showToast("网络不可用!");
                    break;
                case -99:
                    app.showToast("获取数据失败!请稍后再试");
                    break;
                case 1:
                    try {
                        // Expects data.sum (an integer shown as the monthly total) and data.total,
                        // an array of day/value objects.
                        JSONObject js = GlobalObject.getJSONObject("data");
                        Integer sum = js.getInt("sum");
                        all.setText("本月累计出水量" + sum + "m³");
                        List totals = DataTransUtils.getListByArray(Map.class, js.getJSONArray("total").toString());
                        List<Entry> entries = new ArrayList<>();
                        for (int i = 0; i < totals.size(); i++) {
                            // getListByArray returns fastjson objects, hence the cast; a different
                            // element type would throw ClassCastException here.
                            com.alibaba.fastjson.JSONObject t = (com.alibaba.fastjson.JSONObject) totals.get(i);

                            Float day = t.getFloat("day");
                            Float value = t.getFloat("value");
                            // Each item becomes one point, e.g. {"day":3,"value":120} is plotted
                            // at x=3, y=120; the points keep the array's order.
                            entries.add(new Entry(day, value));
                        }
                        // ---------------------------------------------
                        renderChart(entries);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        // data.ranking is read as maps carrying "value" and "name", the same keys
                        // as the generated rows.
                        List<Map> ranks = DataTransUtils.getListByArray(Map.class, GlobalObject2.getJSONObject("data").getJSONArray("ranking").toString()); //Top
                        // With an empty ranking the header shows 0 and a no-data text, and the
                        // adapter receives the empty list, so the list's empty view appears.
                        if (ranks.size() == 0) {
                            top.setText("0");
                            topPoint.setText("无站点数据");
                        } else {
                            Map r0 = ranks.get(0);
                            top.setText(r0.get("value").toString());
                            topPoint.setText(r0.get("name").toString());
                            // The first entry is shown only in the header, so it is removed before
                            // the list is filled; three ranks give one header entry and two list
                            // rows.
                            ranks.remove(0);
                        }
                        // ---------------------------------------------
                        adapter.setmData(ranks);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public void pickDate(long startTime, int type) {
        // Opens a year/month picker starting at startTime; type 1 updates the chart pair and
        // reloads the chart, any other value updates the ranking pair and reloads the list.
        TimePickerDialog pickerDialog = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("日期选择")
                .setYearText("年")
                .setMonthText("月")
                // ----------------------
                .setCyclic(false)
                //----------------------
                .setMinMillseconds(System.currentTimeMillis() - (long) 2 * 365 * 24 * 60 * 60 * 1000) // ------------------- 设置最小时间
                .setMaxMillseconds(System.currentTimeMillis() + (long) 40 * 365 * 24 * 60 * 60 * 1000) // ------------------- 设置最大时间
                // -----------------------
                .setCurrentMillseconds(startTime) // ------------------- 默认选中时间
                // ----------------------
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))  // ------------------- 选中颜色
                .setType(Type.YEAR_MONTH)          // ------------------- 选择类型
                // ---------------------- 标题颜色
                .setToolBarTextColor(Color.parseColor("#666666"))
                // -----------------------
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(Color.parseColor("#666666"))
                .setWheelItemTextSize(13)
                // ----------------------- 回调函数
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long dateStr) {
                        // Stored so the next dialog, for either pair, opens on this month.
                        GMillseconds = dateStr;
                        String dateStr0 = DataTransUtils.getDateToString(GMillseconds);
                        String[] d01Arr = dateStr0.split("-");
                        // The buttons are updated before the request starts because the request
                        // thread builds its query from their text.
                        if (type == 1) {
                            pickYear01.setText(d01Arr[0]);
                            pickMonth01.setText(d01Arr[1]);
                            requestData4Chart();//图标数据
                        } else {
                            pickYear02.setText(d01Arr[0]);
                            pickMonth02.setText(d01Arr[1]);
                            requestData4List();//站点数据
                        }
                    }
                }).build();
        // The dialog is shown through the activity's fragment manager under the tag "year_month";
        // the callback fires only when a date is confirmed.
        pickerDialog.show(fragmentManager, "year_month");
    }
}
