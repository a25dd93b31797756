/*
 * Shows a monitoring tab whose two swipeable pages hold dashboard gauges, refreshed from a server
 * every 3 seconds. onCreateView inflates the tab and calls initView, which picks the page layouts
 * for the factory type, binds the gauges through viewAddListener, wires the LoopViewPager and
 * indicator, and starts the timer. Each timer tick runs on the Timer's thread: it checks the
 * network, posts the factory code, and turns the JSON reply into rounded values with array2List. A
 * copy of that list goes to the main-thread handler, whose notifyData routes each value to a gauge
 * by its dataType. Most state is static, so it is shared by every instance of the fragment.
 */
package belrenia.com.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import belrenia.com.adapter.DashboardPagerAdapter;
import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.dashboard.DashboardView_ANDAN;
import belrenia.com.plugins.dashboard.DashboardView_CL;
import belrenia.com.plugins.dashboard.DashboardView_COD;
import belrenia.com.plugins.dashboard.DashboardView_FLOW;
import belrenia.com.plugins.dashboard.DashboardView_WaterIN;
import belrenia.com.plugins.dashboard.DashboardView_WaterOUT;
import belrenia.com.plugins.viewpage.LoopViewPager;
import belrenia.com.util.StringUtils;
import belrenia.com.util.ToastUtils;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**首页-监控
 */
public class MainTab01Fragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Static and set again in each onCreateView, so the most recently created instance overwrites
     * what earlier instances stored.
     */
    private static Activity activity;
    private static Context context;
    private static View view;
    private static int netType;
    private static JSONArray jsonArray;
    //存放监控数据map的集合
    private static List<Map<String,String>> dataList = new LinkedList<>();
    //临时存放监控数据信息的map
    private static Map<String,String> tempMap = new HashMap();
    //用来存仪表板展示的数值
    private List<Float> fList = new LinkedList<>();

    //dashboard相关对象
    private static FragmentManager fragmentManager;
    private static DashboardPagerAdapter adapter;
    private static LoopViewPager viewpager;
    private static CircleIndicator indicator;
    /**
     * Passed unchanged to DashboardPagerAdapter along with vList, which always holds exactly two
     * pages.
     */
    private static int count = 2;
    private static int factoryType;
    /**
     * Read once, when the class loads, so a later change to MyApplication.dashboardUrl is not
     * picked up.
     */
    private static String url = MyApplication.dashboardUrl;

    /**
     * One shared params object; each tick overwrites its factoryCode key before posting.
     */
    static RequestParams params = new RequestParams();
    private View cz_v1;
    private View nj_v1;
    private View cz_v2;
    private View nj_v2;
    private static String factoryCode;
    private RelativeLayout wrap;
    private LinearLayout vWrap;
    private List<View> vList = new ArrayList<View>();

    private static JSONObject jsonObject = new JSONObject();
    private static int code;

    /**
     * Filled by viewAddListener. Factory type 0 sets cod, cl, andan and flow; any other type sets
     * in, cl, in02 and out.
     */
    private static DashboardView_COD mDashboardView_cod;
    private static DashboardView_CL mDashboardView_cl;
    private static DashboardView_WaterIN mDashboardView_in;
    private static DashboardView_WaterIN mDashboardView_in02;
    private static DashboardView_WaterOUT mDashboardView_out;
    private static DashboardView_ANDAN mDashboardView_andan;
    private static DashboardView_FLOW mDashboardView_flow;

    private static boolean flag;
    private MyApplication app;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that startTimerTask can hand the new Timer to the application; it must be set
        // before initView runs.
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.main_tab_item01,container,false);
        initView(view);
        return view;
    }


    public void initView(View view) {

        // All four page layouts are inflated with the application context and no parent, but only
        // the two for the current factory type reach vList.
        cz_v1 = View.inflate(context,R.layout.dash_board_cz01,null);
        cz_v2 = View.inflate(context,R.layout.dash_board_cz02,null);
        nj_v1 = View.inflate(context,R.layout.dash_board_nj01,null);
        nj_v2 = View.inflate(context,R.layout.dash_board_nj02,null);

        // factoryType is static and is read only here, when the view is built. setFactoryType must
        // therefore be called before onCreateView; a later change does not swap the pages.
        // A recreated view starts the page list afresh.
        vList.clear();
        if(factoryType==0){
            vList.add(cz_v1);
            vList.add(cz_v2);
        }else{
            vList.add(nj_v1);
            vList.add(nj_v2);
        }

        // Must follow the inflation and page choice above, because it looks the gauges up inside
        // those page views.
        viewAddListener();

        viewpager = (LoopViewPager) view.findViewById(R.id.mainTabItemViewpage);
        viewpager.setBoundaryLooping(false);
        adapter = new DashboardPagerAdapter(context, count,factoryType,vList);
        viewpager.setAdapter(adapter);

        //将viewpager和indicator绑定
        indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(viewpager);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        vWrap = (LinearLayout) view.findViewById(R.id.vWrap);
        // Before layout getHeight is normally 0. measure(0, 0) passes UNSPECIFIED specs, which
        // makes the layout compute its natural size into its measured dimensions.
        Log.w("h","-----------"+vWrap.getHeight());
        vWrap.measure(0, 0);
        //设置数据更新器，每3秒钟请求一次
        startTimerTask();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("MainTab01Fragment","MainTab01Fragment----------------onResume");
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.i("MainTab01Fragment","MainTab01Fragment---------------onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("MainTab01Fragment","MainTab01Fragment---------------onDestroy");
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on message_back are consumed by returning true. Any other view gets false,
        // so its normal touch handling goes on.
        if (v.getId() != R.id.message_back) {
            return false;
        }
        event.getAction();
        return true;
    }

    /**设置当前所属的工厂信息用来在同步数据时识别是哪家厂的数据
     * @param factoryType 0为cz厂、1为nj厂
     */
    public void setFactoryType(int factoryType) {
        // Writes the static field through this, which affects every instance. The timer also reads
        // it on each tick to choose factoryCode, so a later call changes which data is requested
        // even though the pages stay the same.
        this.factoryType = factoryType;
    }


    /**
     * Static and replaced by each startTimerTask call, so cancelTimer reaches only the timer
     * created most recently.
     */
    private static TimerTask dataTask;
    private static Timer dataTimer;
    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * constructs the fragment. handleMessage therefore runs there, not on the Timer thread, and
     * gauge updates go only through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // what 0 refreshes the gauges from the copy of dataList it carries. what 2 reports a
            // failure. With no network the list is also cleared.
            switch (msg.what) {
                case 0:
                    notifyData((List<Map<String, String>>) msg.obj);
                    break;
                case 1:

                    break;
                case 2:
                    // netType was written by the timer thread just before it sent this message, so
                    // it still tells the two kinds of failure apart.
                    if (netType < 0) {
                        ToastUtils.showShort(context, "网络不可用");
                        dataList.clear();
                    } else {
                        ToastUtils.showLong(context, "仪表盘查询数据失败");
                    }
                    break;
            }
        }
    };


    /**开始数据检测
     *
     */
    public void startTimerTask(){

        Log.w("dataTimer","-----------开始运行");
        dataTask= new TimerTask() {
            @Override
            public void run() {
                Log.w("netTask","----------:"+NetUtil.getNetWorkState(context));
                //每次请求数据前先清空list
                dataList.clear();
                // With netType below 0 no request is made, and the handler shows the no-network
                // toast.
                netType = NetUtil.getNetWorkState(context);
                //netType<0代表网络没有连接上
                if (netType < 0) {
                    mHandler.sendEmptyMessage(2);
                } else {
                    // Type 0 maps to "cz" and every other value maps to "nj", matching the page
                    // choice in initView.
                    if(factoryType==0){
                        factoryCode="cz";
                    }else{
                        factoryCode="nj";
                    }
                    params.put("factoryCode", factoryCode);
                    // This call runs synchronously on the timer thread. A Timer runs its tasks one
                    // at a time, so a request slower than 3 s pushes later ticks back rather than
                    // overlapping them.
                    jsonObject = DataUtil.post(url,params);
                    try {
                        // getInt throws JSONException if code is missing or not numeric. The catch
                        // below then ends the tick without any message, and the gauges keep their
                        // last values.
                        code = jsonObject.getInt("code");
                        if(code==1){
                            // dataList ends up as the same static instance, refilled by
                            // array2List, which is why the handler is given a copy.
                            jsonArray = jsonObject.getJSONArray("dataList");
                            dataList = array2List(jsonArray);
                            // The handler gets its own copy, which the next tick does not clear.
                            mHandler.obtainMessage(0, new ArrayList<Map<String, String>>(dataList)).sendToTarget();
                        }else{
                            mHandler.sendEmptyMessage(4);
                        }
                    } catch (JSONException e) {
                        // The failure is only logged. The next tick retries after 3 s.
                        e.printStackTrace();
                    }
                }
            }
        };

        dataTimer = new Timer();
        Log.w("dataTimer","---------开启仪表盘定时器");
        // The timer is also registered with the application object, besides the static dataTimer
        // field.
        app.setDashTimer(dataTimer);
        // A delay of 0 makes the first fetch run at once. After that the schedule is fixed-delay,
        // with 3000 ms between runs.
        dataTimer.schedule(dataTask, 0, 3000);
    }


    /**
     * Timer.cancel stops future runs but lets a tick already running finish. A cancelled Timer
     * cannot be rescheduled, which is why startTimerTask always creates a new one.
     */
    public static void cancelTimer(){
        if (dataTimer!= null) {
            dataTimer.cancel();
        }
    }


    /**
     * Clears and refills the shared static dataList and returns that same list, so the caller's
     * assignment keeps the same instance. Each value is rounded half-up to two decimals, e.g.
     * "3.14159" becomes 3.14. An entry whose JSON read fails, or whose value is no number, is
     * skipped and the rest are still added.
     */
    public static List array2List(JSONArray res){
        dataList.clear();
        for (int i = 0; i < res.length(); i++) {

            try {

                JSONObject obj = (JSONObject) res.get(i);
                String value = obj.getString("device_value");
                String type = obj.getString("dataType");
                Float f = Float.parseFloat(value);
                // new BigDecimal(float) takes the exact binary value of the float. A value that
                // looks like an exact half at the third decimal may therefore lie slightly below
                // it and round down.
                BigDecimal bd = new BigDecimal(f);
                float f1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                // This local map shadows the static tempMap, so each list entry is a separate map.
                Map<String, String> tempMap = new HashMap<>();
                tempMap.put("dataType",type);
                // Stored as a string; notifyData parses it back with Float.parseFloat.
                tempMap.put("dataValue",String.valueOf(f1));

                dataList.add(tempMap);

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return dataList;
    }


    /**
     * Runs on the handler's thread. Each entry with a blank type or value is skipped, each other
     * value is appended to fList, and the value is routed to a gauge by its dataType. The
     * tank-level type goes to mDashboardView_cl for type 0 and for type 1 through two separate
     * branches. The inflow type drives both WaterIN gauges. Types that match no branch are only
     * added to fList.
     */
    public void notifyData(List<Map<String,String>> list) {
        for(int i = 0;i<list.size();i++){
            // Reassigns the shared static tempMap each time round the loop.
            tempMap = list.get(i);
            String value = tempMap.get("dataValue");
            String type = tempMap.get("dataType");
            if(StringUtils.isBlank(type)||StringUtils.isBlank(value)){
                continue;
            }
            // The value was produced by String.valueOf(float) in array2List, so for list entries
            // built there it parses back to the same rounded number.
            float a = Float.parseFloat(value);
            fList.add(a);
            if(type.equals("COD")){
                mDashboardView_cod.setCreditValue(a);
            }else if(type.equals("超滤清液罐液位")&&factoryType==0){
                mDashboardView_cl.setCreditValue(a);
            }else if(type.equals("氨氮")){
                mDashboardView_andan.setCreditValue(a);
            }else if(type.equals("流量")){
                mDashboardView_flow.setCreditValue(a);
            }else if(type.equals("进水流量")){
                mDashboardView_in.setCreditValue(a);
                mDashboardView_in02.setCreditValue(a);
            }else if(type.equals("出水液位")){
                mDashboardView_out.setCreditValue(a);
            }else if(type.equals("超滤清液罐液位")&&factoryType==1){
                mDashboardView_cl.setCreditValue(a);
            }
        }
    }



    public void viewAddListener(){
        // The ids dashboard_view_1 to 4 repeat across the layouts, so each lookup must search the
        // right page view. For example, dashboard_view_2 on the second nj page is a second WaterIN
        // gauge, not a CL gauge.
        if(factoryType==0){
            mDashboardView_cod = (DashboardView_COD) cz_v1.findViewById(R.id.dashboard_view_1);
            mDashboardView_cod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(context,"COD");
                }
            });

            mDashboardView_cl = (DashboardView_CL) cz_v1.findViewById(R.id.dashboard_view_2);
            mDashboardView_cl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(context,"超滤清液罐液位");
                }
            });

            mDashboardView_andan = (DashboardView_ANDAN) cz_v2.findViewById(R.id.dashboard_view_3);
            mDashboardView_andan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(context,"氨氮");
                }
            });

            mDashboardView_flow = (DashboardView_FLOW) cz_v2.findViewById(R.id.dashboard_view_4);
            mDashboardView_flow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(context,"流量");
                }
            });

        }else{

            mDashboardView_in = (DashboardView_WaterIN) nj_v1.findViewById(R.id.dashboard_view_1);
            mDashboardView_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(context,"进水水量");
                }
            });

            mDashboardView_cl = (DashboardView_CL) nj_v1.findViewById(R.id.dashboard_view_2);
            mDashboardView_cl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(context,"超滤清液罐液位");
                }
            });

            mDashboardView_in02 = (DashboardView_WaterIN) nj_v2.findViewById(R.id.dashboard_view_2);
            mDashboardView_in02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(context,"进水水量");
                }
            });
            mDashboardView_out = (DashboardView_WaterOUT) nj_v2.findViewById(R.id.dashboard_view_3);
            mDashboardView_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(context,"出水液位");
                }
            });


        }

    }

    public void setFlag(boolean flag){
        // Writes the static flag through this, so the value is shared by every instance.
        this.flag = flag;
    }
}
