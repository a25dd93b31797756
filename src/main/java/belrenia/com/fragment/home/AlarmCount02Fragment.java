/*
 * Shows alarm counts for one site between a start date and an end date, lets the user change those
 * dates and reload, and moves back or to the search screen. initView fills the list with random
 * placeholder rows, sets both date rows from a default range covering the last day, and starts one
 * request at once. The six date buttons open a shared picker through pickDate, whose callback
 * writes startMillseconds or endMillseconds; confirm checks their order and calls requestData.
 * requestData posts the range on a worker thread, stores the reply in jsonObject and signals
 * mHandler, which swaps the adapter's rows.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import belrenia.com.plugins.button.FancyButton;

import belrenia.com.adapter.ChartAlarm02ListAdapter;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.SearchFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.DataTransUtils;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks and touches each go through one switch on the view id.
 */
public class AlarmCount02Fragment extends Fragment implements View.OnClickListener,View.OnTouchListener{

    private View view;
    private MyApplication app;
    private Activity activity;
    private Context context;
    private FragmentManager fragmentManager;

    private ImageView leftBack;//左侧返回
    private TextView search_address;//地理位置搜索
    private LinearLayout search;
    private int netType;//网络状况

    //设置查询查询时间
    private FancyButton startYear;
    private FancyButton startMonth;
    private FancyButton startDay;
    private FancyButton endYear;
    private FancyButton endMonth;
    private FancyButton endDay;
    private ListView listView;
    private TextView text_tip;
    private FancyButton confirm;

    /**
     * Written by the request thread before it sends message 1, and read by mHandler when that
     * message arrives; each request overwrites it.
     */
    private JSONObject jsonObject;
    private ChartAlarm02ListAdapter chartAlarm02ListAdapter;
    /**
     * Used by getDateToString; its pattern gives year, month and day joined by hyphens, which
     * initView and the picker callback split across the three buttons of a row.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
    /**
     * Zero means no date has been picked yet; after a pick it holds that date, so the next picker,
     * for start or end, opens on it.
     */
    private long GMillseconds = 0;//页面公共时间
    /**
     * Defaults to one day, 24 * 60 * 60 * 1000 ms, before creation, so the first request covers
     * the last 24 hours.
     */
    private long startMillseconds = System.currentTimeMillis()-(24 * 60 * 60 * 1000);//起始时间
    private long endMillseconds = System.currentTimeMillis();//截止时间

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application and fragment manager are read once per view creation; onClick and
        // pickDate use the stored fragmentManager.
        app= (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        //注意在Fragment中的getFragmentManager需要更改为getSupportFragmentManager
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.home_chart_alarm02,container,false);
        initView(view);
        return view;
    }

    public void initView(View view){
        leftBack = view.findViewById(R.id.leftBack);
        leftBack.setOnClickListener(this);

        //地址搜索
        search = view.findViewById(R.id.search);
        search.setOnClickListener(this);

        search_address = view.findViewById(R.id.search_address);
        search_address.setText(app.getAddress());

        //时间选择控制
        startYear =view.findViewById(R.id.startYear);
        startYear.setOnClickListener(this);

        startMonth =view.findViewById(R.id.startMonth);
        startMonth.setOnClickListener(this);

        startDay =view.findViewById(R.id.startDay);
        startDay.setOnClickListener(this);

        endYear =view.findViewById(R.id.endYear);
        endYear.setOnClickListener(this);

        endMonth =view.findViewById(R.id.endMonth);
        endMonth.setOnClickListener(this);

        endDay =view.findViewById(R.id.endDay);
        endDay.setOnClickListener(this);

        //ListView内容
        listView =view.findViewById(R.id.listView);
        text_tip =view.findViewById(R.id.text_tip);
        // When the adapter has no rows, the list hides itself and text_tip shows instead.
        listView.setEmptyView(text_tip);

        //初始化数据
        List chartAlarm02Data = createData(50);
        chartAlarm02ListAdapter = new ChartAlarm02ListAdapter(context,chartAlarm02Data);
        listView.setAdapter(chartAlarm02ListAdapter);

        //查询搜索点击
        confirm =view.findViewById(R.id.confirm);
        confirm.setOnClickListener(this);

        //默认初始化时间
        String dates[] = getDateToString(startMillseconds).split("-");
        startYear.setText(dates[0]);
        startMonth.setText(String.valueOf(dates[1]));
        startDay.setText(String.valueOf(dates[2]));
        String datee[] = getDateToString(endMillseconds).split("-");
        endYear.setText(datee[0]);
        endMonth.setText(String.valueOf(datee[1]));
        endDay.setText(String.valueOf(datee[2]));

        //自动请求一次数据
        requestData();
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
        switch (v.getId()){
            case R.id.confirm:
                // Both values carry the time of day the picker returned, so whole instants are
                // compared; equal values pass and are requested.
                if(startMillseconds > endMillseconds){
                    app.showToast("起始时间不能大于截止时间!");
                }else{
                    StyledDialog.buildMdLoading("请求数据中...").show();
                    requestData();
                }
                break;
            case R.id.startYear:
                // Each date button opens the picker on GMillseconds, seeding it with the current
                // time on first use; type 1 fills the start row and 2 the end row.
                if(GMillseconds == 0){
                    GMillseconds = System.currentTimeMillis();
                }
                pickDate(GMillseconds,1);
                break;
            case R.id.startMonth:
                if(GMillseconds == 0){
                    GMillseconds = System.currentTimeMillis();
                }
                pickDate(GMillseconds,1);
                break;
            case R.id.startDay:
                if(GMillseconds == 0){
                    GMillseconds = System.currentTimeMillis();
                }
                pickDate(GMillseconds,1);
                break;
            case R.id.endYear:
                if(GMillseconds == 0){
                    GMillseconds = System.currentTimeMillis();
                }
                pickDate(GMillseconds,2);
                break;
            case R.id.endMonth:
                if(GMillseconds == 0){
                    GMillseconds = System.currentTimeMillis();
                }
                pickDate(GMillseconds,2);
                break;
            case R.id.endDay:
                if(GMillseconds == 0){
                    GMillseconds = System.currentTimeMillis();
                }
                pickDate(GMillseconds,2);
                break;
            case R.id.leftBack:
                AlarmCount01Fragment alarmCount01Fragment = new AlarmCount01Fragment();
                // Swaps the main_content container for a new AlarmCount01Fragment under its tag.
                fragmentManager.beginTransaction().replace(R.id.main_content,alarmCount01Fragment,"AlarmCount01Fragment").commit();
                break;
            case R.id.search:
                //判断搜索内容选择查询范围
                app.searchType = 13;
                SearchFragment nextFragment = new SearchFragment();
                app.setAddress(search_address.getText().toString());
                fragmentManager.beginTransaction().replace(R.id.main_content,nextFragment,"SearchFragment").commit();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true only for message_back, consuming its events; any other view gets false and
        // keeps its normal touch handling.
        switch (v.getId()){
            case R.id.message_back:
                int action = event.getAction();
                return true;
        }
        return false;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment, and messages from the request thread are handled there. 0 means no network, 1
     * success, -99 a failed or unreadable reply.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every answer, and no network, ends the loading that confirm opened.
            StyledDialog.dismissLoading();
            switch (msg.what){
                case 0:
                    app.showToast("网络不可用!");
                    break;
                case 1:
                    try {
                        // The reply's "data" array becomes a list of maps that replaces the
                        // adapter's rows; if "data" is missing, the exception is printed and the
                        // old rows stay.
                        List<Map> waterOut03Data = DataTransUtils.getListByArray(Map.class,jsonObject.getJSONArray("data").toString());
                        chartAlarm02ListAdapter.setmData(waterOut03Data);
                        chartAlarm02ListAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -99:
                    app.showToast("获取数据失败!请稍后再试");
                    break;
            }
        }
    };

    /**
     * 请求更新数据
     */
    public void requestData(){

        // Each call starts a new thread, so calls can overlap, and the last reply to arrive sets
        // jsonObject and the rows.
        new Thread(){
            @Override
            public void run() {
                // A negative network state skips the request and sends only message 0.
                if(NetUtil.getNetWorkState(context) <0){
                    mHandler.sendEmptyMessage(0);//网络异常

                }else{
                    //请求数据接口
                    RequestParams requestParams = new RequestParams();
                    // Times are sent as epoch milliseconds, not as the yyyy-MM-dd text on the
                    // buttons.
                    requestParams.put("startTime",startMillseconds);
                    requestParams.put("endTime",endMillseconds);
                    requestParams.put("siteId",app.GlobalPointInfo.get("site_id"));

                    // Looper.prepare runs once on this fresh thread; a second call on the same
                    // thread would throw.
                    Looper.prepare();
                    jsonObject = DataUtil.post(app.alarmCountDetailUrl,requestParams);
                    try {
                       int code = jsonObject.getInt("code");
                       // Only code 0 counts as success; any other code, or a reply whose code
                       // can't be read, sends -99.
                       if(code == 0){
                           mHandler.sendEmptyMessage(1);//请求成功
                       }else{
                           mHandler.sendEmptyMessage(-99);//请求失败
                       }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(-99);
                    }
                    // The looper is quit first, so loop() returns and the thread ends after the
                    // reply has been dispatched.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }
        }.start();
    }

    /**
     * ListView数据源
     * @param n
     * @return
     */
    public List createData(int n){
        List list =new ArrayList();
        String day ="";
        // Every row gets today's date, written with slashes, unlike the hyphenated dates on the
        // buttons.
        day =new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        for (int i = 0; i <n ; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            Random r=new Random();
            // nextInt(20) gives 0 to 19, % 11 folds that to 0 to 10, and + 10 gives 10 to 20; for
            // example 15 becomes 4, then 14. Each count is drawn on its own, so total need not
            // equal the sum of the others, and n of 0 gives an empty list.
            int total = r.nextInt(20)%11+10;
            int notProcessed = r.nextInt(20)%11+10;
            int inProcessing = r.nextInt(20)%11+10;
            int processed = r.nextInt(20)%11+10;
            map.put("day",day);
            map.put("total",total);
            map.put("notProcessed",notProcessed);
            map.put("inProcessing",inProcessing);
            map.put("processed",processed);
            list.add(map);
        }
        return list;
    }

    /**
     * 公共日期选择
     */
    public void pickDate(long dt,final int type){
        // Builds a year-month-day picker that opens on dt and is limited to a fixed window around
        // the current time; type is final so the callback can read it.
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("日期选择")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - 63072000000L)
                .setMaxMillseconds(System.currentTimeMillis()+ 1261440000000L)
                .setCurrentMillseconds(dt)
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.YEAR_MONTH_DAY)
                .setToolBarTextColor(Color.parseColor("#666666"))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(Color.parseColor("#666666"))
                .setWheelItemTextSize(13)
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The picked time becomes the opening point for later pickers, then fills
                        // the row chosen by type; any type other than 1 goes to the end row.
                        GMillseconds = millseconds;
                        String dateString = getDateToString(GMillseconds);
                        String dates[] = dateString.split("-");
                        if(type ==1){
                            startYear.setText(dates[0]);
                            startMonth.setText(String.valueOf(dates[1]));
                            startDay.setText(String.valueOf(dates[2]));
                            startMillseconds = millseconds;
                        }else{
                            endYear.setText(dates[0]);
                            endMonth.setText(String.valueOf(dates[1]));
                            endDay.setText(String.valueOf(dates[2]));
                            endMillseconds = millseconds;
                        }
                    }
                })
                .build();
        // Shown through the activity's support fragment manager under the tag year_month_day.
        mDialogAll.show(fragmentManager, "year_month_day");
    }

    /**
     * Date转Str
     * @param time
     * @return
     */
    public String getDateToString(long time) {
        // SimpleDateFormat uses the device's default time zone, so the day shown for a given
        // millisecond value depends on it.
        Date d = new Date(time);
        String style = sf.format(d);
        return style;
    }

}
