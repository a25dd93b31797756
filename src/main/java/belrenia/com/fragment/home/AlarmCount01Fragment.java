/*
 * Shows alarm statistics for one year and month: a pie chart of three processing states with the
 * total in its centre, the top-ranked site, and a ranking list. onCreateView inflates the layout
 * and hands it to initView. initView wires the views, sets the picker buttons to the current year
 * and month, and fills the list with generated rows. initChart then draws a placeholder pie and
 * calls requestData. requestData posts on a worker thread, using the button texts as query values,
 * and stores the reply in GlobalObject before signalling mHandler, which parses the reply and
 * redraws everything. Choosing a date in pickDate's dialog rewrites the buttons and requests
 * again.
 */
package belrenia.com.fragment.home;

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
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belrenia.com.plugins.button.FancyButton;

import belrenia.com.adapter.ChartAlarm01ListAdapter;
import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.util.DataTransUtils;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmCount01Fragment extends Fragment implements View.OnClickListener, View.OnTouchListener{
    private View view;
    private Context context;
    private Activity activity;
    private MyApplication app;
    private FragmentManager fragmentManager; //菜单切换页面管理

    private ImageView leftBack; //回退按钮
    private ScrollView myScrollView;

    private TextView curTime; //更新当前时间
    private TextView text_tip; //**listView 的空数据提示**

    private PieChart mPieChart;
    private TextView Unprocessed; //未处理
    private TextView Processing; //处理中
    private TextView Processed; //已处理

    private FancyButton pickYear; //年选择
    private FancyButton pickMonth; //月选择

    private ChartAlarm01ListAdapter adapter; //list适配器
    private TextView top01; //集团第一名报警次数
    private TextView topPoint; //集团第一名站点
    private ListView topList; //站点排名列表

    private TextView detail; //详情

    /**
     * Written by the worker thread in requestData and read by mHandler when message 1 arrives, so
     * each new request replaces the data the next message 1 will parse.
     */
    private JSONObject GlobalObject; //请求数据返回至全局
    private int netType; //网络状态

    /**
     * Shared by getDateToString, whose "yyyy-MM-dd" output onDateSet splits on "-" to get the year
     * at index 0 and the two-digit month at index 1.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Zero means no date has been chosen yet; onClick then substitutes the current time, and
     * onDateSet later stores the chosen one.
     */
    private long GMillseconds = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        // The application context is what the adapter and the network check in requestData
        // receive.
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.home_chart_alarm01,container,false);
        initView(view);

        return view;
    }

    public void initView(View view){
        myScrollView = (ScrollView) view.findViewById(R.id.myScrollView);
        leftBack = (ImageView)view.findViewById(R.id.leftBack);
        leftBack.setOnClickListener(this);

        curTime = (TextView)view.findViewById(R.id.curTime);
        // Stamped once when the view is built; requestData and the handler never change it, so it
        // does not move when another month is picked.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        String str = "更新时间: " + formatter.format(date);
        curTime.setText(str);

        Unprocessed = (TextView)view.findViewById(R.id.Unprocessed);
        Processing = (TextView)view.findViewById(R.id.Processing);
        Processed = (TextView)view.findViewById(R.id.Processed);

        /*加入年月日选择器*/
        pickYear = (FancyButton)view.findViewById(R.id.pickYear);
        pickYear.setOnClickListener(this);
        pickMonth = (FancyButton)view.findViewById(R.id.pickMonth);
        pickMonth.setOnClickListener(this);
        Calendar c = Calendar.getInstance();
        int pickY = c.get(Calendar.YEAR);
        pickYear.setText(String.valueOf(pickY));
        // Calendar.MONTH counts from 0, hence the +1, and the text is zero-padded, e.g. 3 becomes
        // "03", because these texts go straight into the request URL.
        int pickM = c.get(Calendar.MONTH)+1;
        pickMonth.setText(pickM<10?"0"+String.valueOf(pickM):String.valueOf(pickM));


        top01 = (TextView)view.findViewById(R.id.top01);
        topPoint = (TextView)view.findViewById(R.id.topPoint);

        topList = (ListView)view.findViewById(R.id.topList);
        text_tip = (TextView)view.findViewById(R.id.text_tip);
        // Placeholder rows shown until the handler swaps in the server's ranking.
        List posts = createData(100);
        adapter = new ChartAlarm01ListAdapter(context, posts);
        topList.setAdapter(adapter);
        // text_tip appears whenever the adapter reports no rows, e.g. when the ranking holds only
        // the top site.
        topList.setEmptyView(text_tip);
        topList.setDividerHeight(0);

        topList.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops the enclosing ScrollView from taking over the gesture so the list
                        // can scroll itself; the lock is lifted only on ACTION_CANCEL.
                        myScrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        myScrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves the event to the ListView's own scrolling and clicks.
                return false;
            }
        });


        detail = (TextView)view.findViewById(R.id.detail);
        detail.setOnClickListener(this);

        // Last, because its request reads the picked year and month and its answer fills the
        // views above.
        initChart(view);
    }



    /**
     *初始化饼图
     */
    private void initChart(View view){
        mPieChart = (PieChart) view.findViewById(R.id.pieChart);
        // Slices are drawn as shares of their sum, so 70, 20 and 10 render as 70%, 20% and 10%
        // with the PercentFormatter set in setData.
        mPieChart.setUsePercentValues(true);
        Description description = new Description();
        description.setText("");
        mPieChart.setDescription(description);
        // 表格内部文字的偏移
        mPieChart.setExtraOffsets(5, 10, 5, 5);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        //内部圆圈中间的字体设置
        mPieChart.setCenterTextColor(Color.parseColor("#3471FF"));
        mPieChart.setCenterText("报警总数\n100个"); // 此时虽然value为零，但为了效果还是定有数值，为了内部中心字体显示来用

        //表格内部圆圈设置
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.TRANSPARENT);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        // Alpha 0 makes the 75% transparent ring invisible, leaving only the transparent 48% hole.
        mPieChart.setTransparentCircleAlpha(0);
        mPieChart.setHoleRadius(48f);
        mPieChart.setTransparentCircleRadius(75f);
        mPieChart.setDrawCenterText(true);
        mPieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mPieChart.setRotationEnabled(true);
        // Tapping a slice does not highlight it; touch only rotates the chart.
        mPieChart.setHighlightPerTapEnabled(false);

        // 给表格每块着色，并赋值
        ArrayList<PieEntry> entries = new ArrayList<>();
        // Three entries in the same order as the three colours below; PieDataSet pairs colours
        // with entries by index.
        entries.add(new PieEntry(70f, "")); // 这里只是填充占位
        entries.add(new PieEntry(20f, ""));
        entries.add(new PieEntry(10f, ""));

        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#FF0000"));
        colors.add(Color.parseColor("#00FFAE"));
        colors.add(Color.parseColor("#3471FF"));
        dataSet.setColors(colors);

        setData(dataSet);

        // 设置动画
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        //表格中的字体展示设置
        Legend l = mPieChart.getLegend(); // 饼图模块下原点下文字
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setEnabled(false);//隐藏饼图下方的标签

        /*请求数据*/
        requestData();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.leftBack:
                Chart01_Fragment myFragment = new Chart01_Fragment();
                // Both back and detail replace whatever sits in main_content, so this fragment is
                // discarded rather than kept on a back stack.
                fragmentManager.beginTransaction().replace(R.id.main_content, myFragment, "Chart01_Fragment").commit();
                break;
            case R.id.detail:
                AlarmCount02Fragment myFragment2 = new AlarmCount02Fragment();
                fragmentManager.beginTransaction().replace(R.id.main_content, myFragment2, "AlarmCount02Fragment").commit();
                break;
            case R.id.pickYear:
                // Reusing the last chosen time makes the dialog reopen on the previous selection
                // instead of today.
                if(GMillseconds==0){
                    GMillseconds = System.currentTimeMillis();//获取当前时间
                }
                pickDate(GMillseconds);
                break;
            case R.id.pickMonth:
                if(GMillseconds==0){
                    GMillseconds = System.currentTimeMillis();//获取当前时间
                }
                pickDate(GMillseconds);
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(v.getId()){
            case R.id.message_back:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return true;
        }
        return false;
    }

    /*设置并显示饼图*/
    public void setData(PieDataSet dataSet) {
        // Wraps the set with white 12sp percentage labels and calls invalidate so the new data is
        // drawn immediately.
        PieData data = new PieData(dataSet);
        data.setDrawValues(true);
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.parseColor("#ffffff"));
        data.setValueFormatter(new PercentFormatter());
        mPieChart.setData(data);
        mPieChart.invalidate();
    }

    /**
     * Builds num maps with count i+1 and point name suffix i, then reverses them so the highest
     * count comes first: num 3 gives counts 3, 2, 1 with suffixes 2, 1, 0.
     */
    public List createData(int num){
        List list = new ArrayList();
        for(int i = 0; i<num; i++){
            Map m = new HashMap();
            m.put("count", i + 1);
            m.put("point", "水务处理厂-" + i);
            list.add(m);
        }
        Collections.reverse(list);
        return list;
    }


    /*获取数据*/
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    //运行结果
                    List pieList = null;
                    try {
                        JSONObject json = GlobalObject.getJSONObject("data");
                        // Both arrays are read from the "data" object; a missing key throws
                        // JSONException and ends up in the catch below.
                        pieList = DataTransUtils.getListByArray(Map.class,json.getJSONArray("process").toString());
                        List topList = DataTransUtils.getListByArray(Map.class,json.getJSONArray("ranking").toString());

                        // An empty ranking shows zero and a "no site data" label.
                        if(topList.size()==0){
                            top01.setText("0");
                            topPoint.setText("无站点数据");
                        }else{
                            // The first ranking entry fills the top fields and is removed, so a
                            // ranking of five shows one leader plus four list rows.
                            Map newMap = (Map)topList.get(0);
                            top01.setText(newMap.get("value").toString());
                            topPoint.setText(newMap.get("name").toString());
                            topList.remove(0);
                        }

                        // This local list shadows the ListView field of the same name; the adapter
                        // gets the ranking without its first entry.
                        adapter.setmData(topList);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Without readable data there is no pie to draw.
                        app.showToast("获取数据失败,请稍后再试");
                        // Leaving the switch here keeps the pie, counts and centre text from
                        // before.
                        break;
                    }

                    //饼图运行
                    ArrayList<PieEntry> entries = new ArrayList<>();
                    ArrayList<Integer> colors = new ArrayList<>();
                    int num = 0;
                    // Each process entry picks its colour by name, so colours follow the reply's
                    // order; any name other than the first two is treated as processed and drawn
                    // blue.
                    for(int i=0;i<pieList.size();i++){
                        Map map = (Map)pieList.get(i);
                        Float value = Float.parseFloat(map.get("value").toString());
                        String name = map.get("name").toString();
                        String val = map.get("value").toString();
                        if(name.equals("未处理")){
                            colors.add(Color.parseColor("#FF0000"));
                            Unprocessed.setText(val+"个");
                        }else if(name.equals("处理中")){
                            colors.add(Color.parseColor("#00FFAE"));
                            Processing.setText(val+"个");
                        }else{
                            Processed.setText(val+"个");
                            colors.add(Color.parseColor("#3471FF"));
                        }
                        // The centre total is summed as integers while slices use floats, e.g.
                        // values 3, 5 and 2 give "10" in the centre and slices of 30%, 50% and
                        // 20%.
                        num = num + Integer.parseInt(map.get("value").toString());
                        entries.add(new PieEntry(value, ""));
                    }

                    mPieChart.setCenterText("报警总数\n"+String.valueOf(num)+"个");

                    PieDataSet dataSet = new PieDataSet(entries, "");
                    dataSet.setColors(colors);

                    setData(dataSet);
                    break;
                case 0:
                    app.showToast("网络不可用");
                    break;
                case -99:
                    app.showToast("获取数据失败,请稍后再试");
                    break;
            }

        }
    };


    //请求数据
    public void requestData(){
        new Thread(){
            @Override
            public void run() {
                // A negative network state skips the request entirely and reports "network
                // unavailable" through message 0.
                if(NetUtil.getNetWorkState(context)<0){
                    mHandler.sendEmptyMessage(0);
                }else{
                    // The looper is quit before loop is entered, so loop returns at once and the
                    // thread ends after this single request.
                    Looper.prepare();
                    // The query is built from the picker button texts, e.g. "?year=YYYY&month=03",
                    // so those buttons must already hold the desired period.
                    GlobalObject = DataUtil.post(MyApplication.alarmCountUrl+"?year="+pickYear.getText()+"&month="+pickMonth.getText());
                    try {
                        // Code 0 is success; any other code sends -99, and a reply without a
                        // readable code is only logged and sends no message.
                        int code = GlobalObject.getInt("code");
                        if(code==0){
                            mHandler.sendEmptyMessage(1);
                        }else{
                            mHandler.sendEmptyMessage(-99);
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


    public void pickDate(final long millseconds) {

        //以传入的时间作为时间选择器的初始显示
        TimePickerDialog mDialogYearMonth = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("日期选择")
                .setYearText("年")
                .setMonthText("月")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - (long) 2 * 365 * 24 * 60 * 60 * 1000)
                .setMaxMillseconds(System.currentTimeMillis() + (long) 40 * 365 * 24 * 60 * 60 * 1000)
                .setCurrentMillseconds(millseconds)
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.YEAR_MONTH)
                .setToolBarTextColor(Color.parseColor("#666666"))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(Color.parseColor("#666666"))
                .setWheelItemTextSize(13)
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Remembering the chosen time lets the next dialog open on it.
                        GMillseconds = millseconds;

                        String dateValue = getDateToString(GMillseconds);
                        String[] day = dateValue.split("-");

                        // The buttons must be updated before requestData, which reads them to
                        // build its query.
                        pickYear.setText(day[0]);
                        pickMonth.setText(day[1]);

                        requestData();
                    }
                })
                .build();

        // Shown through the activity's fragment manager under the tag "year_month".
        mDialogYearMonth.show(fragmentManager, "year_month");

    }

    /**
     * Formats with the shared sf pattern, so the result always has the year, two-digit month and
     * two-digit day separated by "-".
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }
}
