/*
 * Shows a date-range screen whose list rows come from the server for the current site. initView
 * wires the date buttons and confirm, fills the buttons from the default range of the last 24
 * hours, and starts a first request. pickDate changes the start or end of the range and updates
 * the matching buttons. Confirm checks the order of the range, shows a loading dialog and calls
 * requestData, which posts on a worker thread, stores the reply in the shared jsonObject field and
 * signals mHandler, which then fills the adapter. Search and back replace this fragment inside
 * main_content.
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

import belrenia.com.adapter.Chart02DetailListAdapter;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.SearchFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.DataTransUtils;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Chart02Detail_Fragment extends Fragment implements View.OnClickListener, View.OnTouchListener{

    private View view;
    private MyApplication app;
    private Activity activity;
    private Context context;
    private FragmentManager fragmentManager;
    private FancyButton startYear,startMonth,startDay,endYear,endMonth,endDay,confirm;
    private int netType;
    private ImageView leftBack;
    private LinearLayout search;
    private TextView search_address,text_tip;
    private ListView listView;
    private JSONObject jsonObject;
    private Chart02DetailListAdapter chart02DetailListAdapter;
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Last date picked in either picker; 0 means nothing has been picked yet, so the picker opens
     * at the current time.
     */
    private long GMillseconds = 0;
    /**
     * Both bounds are fixed when the fragment instance is built, so the start is 24 hours before
     * the end, e.g. an end of 1,000,000,000 ms gives a start of 913,600,000 ms.
     */
    private long startMillseconds = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
    private long endMillseconds = System.currentTimeMillis();

    /**
     * Built without a Looper argument, so it is bound to the thread that constructs the fragment,
     * and messages sent from requestData's worker thread are handled there: 1 means success, 0
     * means no network and -99 means failure.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message m) {
            // Every answer, and no network, ends the loading that confirm opened.
            StyledDialog.dismissLoading();
            switch (m.what) {
                case 1:
                    try {
                        // Reads the jsonObject that the worker stored before it sent message 1,
                        // turns its "data" array into a list of maps and swaps that list in as the
                        // adapter's rows.
                        List list = DataTransUtils.getListByArray(Map.class, jsonObject.getJSONArray("data").toString());
                        chart02DetailListAdapter.setmData(list);
                        chart02DetailListAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        // A missing or malformed "data" array only prints the error, and the list
                        // keeps its previous rows.
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    app.showToast("网络不可用!");
                    break;
                case -99:
                    app.showToast("获取数据失败!请稍后再试");
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The application, activity, application context and fragment manager are cached before
        // initView, which needs app and context.
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.home_chart02_detail_fragment, container, false);

        initView(view);
        return view;
    }

    public void initView(View view) {
        leftBack = (ImageView) view.findViewById(R.id.leftBack);
        leftBack.setOnClickListener(this);
        search = (LinearLayout)view.findViewById(R.id.search);
        search.setOnClickListener(this);
        search_address = (TextView)view.findViewById(R.id.search_address);
        search_address.setText(app.getAddress());
        startYear = (FancyButton)view.findViewById(R.id.startYear);
        startYear.setOnClickListener(this);
        startMonth = (FancyButton)view.findViewById(R.id.startMonth);
        startMonth.setOnClickListener(this);
        startDay = (FancyButton)view.findViewById(R.id.startDay);
        startDay.setOnClickListener(this);
        endYear = (FancyButton)view.findViewById(R.id.endYear);
        endYear.setOnClickListener(this);
        endMonth = (FancyButton)view.findViewById(R.id.endMonth);
        endMonth.setOnClickListener(this);
        endDay = (FancyButton)view.findViewById(R.id.endDay);
        endDay.setOnClickListener(this);
        listView = (ListView)view.findViewById(R.id.listView);
        text_tip = (TextView)view.findViewById(R.id.text_tip);
        // While the adapter has no rows, text_tip is shown in place of the list.
        listView.setEmptyView(text_tip);
        // createData(0) returns an empty list, so the empty view shows until the first reply
        // arrives.
        List list = createData(0);
        chart02DetailListAdapter = new Chart02DetailListAdapter(context, list);
        listView.setAdapter(chart02DetailListAdapter);
        confirm = (FancyButton)view.findViewById(R.id.confirm);
        confirm.setOnClickListener(this);

        String startDateString = DataTransUtils.getDateToString(startMillseconds);
        // The date string is split on "-" and its parts go to the year, month and day buttons in
        // that order, so getDateToString must return three dash-separated parts.
        String[] startStrings = startDateString.split("-");
        startYear.setText(startStrings[0]);
        startMonth.setText(startStrings[1]);
        startDay.setText(startStrings[2]);

        String endDateString = DataTransUtils.getDateToString(endMillseconds);
        String[] endStrings = endDateString.split("-");
        endYear.setText(endStrings[0]);
        endMonth.setText(endStrings[1]);
        endDay.setText(endStrings[2]);

        // The first request runs at view creation with the default range, and no loading dialog is
        // opened for it.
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
            case R.id.search:
                // The current address text is saved into app before this fragment is replaced by
                // SearchFragment. The replace is not added to a back stack.
                app.searchType = 14;
                Fragment fragment = new SearchFragment();
                app.setAddress(search_address.getText().toString());
                fragmentManager.beginTransaction().replace(R.id.main_content, fragment, "SearchFragment").commit();
                break;
            case R.id.leftBack:
                Fragment fragment1 = new Chart02_Fragment();
                fragmentManager.beginTransaction().replace(R.id.main_content,fragment1,"Chart02_Fragment").commit();
                break;
            case R.id.startYear:
                // All six date buttons open the picker at the shared GMillseconds, so after any
                // pick both pickers start from the last picked date. Type 1 targets the start and
                // type 2 targets the end.
                if (GMillseconds == 0)
                    GMillseconds = System.currentTimeMillis();
                pickDate(GMillseconds, 1);
                break;
            case R.id.startMonth:
                if (GMillseconds == 0)
                    GMillseconds = System.currentTimeMillis();
                pickDate(GMillseconds, 1);
                break;
            case R.id.startDay:
                if (GMillseconds == 0)
                    GMillseconds = System.currentTimeMillis();
                pickDate(GMillseconds, 1);
                break;
            case R.id.endYear:
                if (GMillseconds == 0)
                    GMillseconds = System.currentTimeMillis();
                pickDate(GMillseconds, 2);
                break;
            case R.id.endMonth:
                if (GMillseconds == 0)
                    GMillseconds = System.currentTimeMillis();
                pickDate(GMillseconds, 2);
                break;
            case R.id.endDay:
                if (GMillseconds == 0)
                    GMillseconds = System.currentTimeMillis();
                pickDate(GMillseconds, 2);
                break;
            case R.id.confirm:
                // An equal start and end pass this check. A reversed range only shows a toast and
                // sends no request.
                if (startMillseconds > endMillseconds) {
                    app.showToast("起始时间不能大于截止时间!");
                }else {
                    StyledDialog.buildMdLoading("请求数据中...").show();
                    requestData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on message_back are consumed. Every other view gets false, so its normal
        // touch handling continues.
        if (v.getId() != R.id.message_back) {
            return false;
        }
        event.getAction();
        return true;
    }

    public void requestData() {
        new Thread() {
            @Override
            public void run() {
                // Any state of 0 or above counts as connected. A negative state skips the request
                // and sends message 0.
                if( NetUtil.getNetWorkState(context) >= 0 ) {
                    RequestParams params = new RequestParams();
                    // Both bounds are sent as epoch milliseconds. siteId comes from the "site_id"
                    // entry of app.GlobalPointInfo.
                    params.put("startTime", startMillseconds);
                    params.put("endTime", endMillseconds);
                    params.put("siteId",app.GlobalPointInfo.get("site_id"));
                    // The worker thread gets its own looper before DataUtil.post runs. Each
                    // request uses a new thread, so prepare is never called twice on the same
                    // thread.
                    Looper.prepare();
                    jsonObject = DataUtil.post(app.dailyChartDetailUrl, params);

                    // If "code" is missing, the failure is reported and the list keeps its previous
                    // rows.
                    try {
                        // A code of 0 is treated as success; any other code is reported as
                        // failure.
                        if (jsonObject.getInt("code") == 0) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(-99);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(-99);
                    }
                    // Because quit is called first, loop returns at once and the worker thread can
                    // end.
                    Looper.myLooper().quit();
                    Looper.loop();
                } else { // 无网络
                    mHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Builds number rows, each holding today's date as yyyy/MM/dd and a total from 10 to 20.
     * nextInt(20) gives 0–19, and % 11 + 10 maps that into 10–20, e.g. 15 gives 4 + 10 = 14. Here
     * it is only called with 0.
     */
    public List createData(int number) {
        List infoList = new ArrayList();
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");
        String time = format1.format(new Date());
        for (int i = 0; i < number; i++) {
            Map map = new HashMap();
            Random r = new Random();  //使用随机数生成故障数测试数据
            int temp = r.nextInt(20);
            int total = temp % 11 + 10;
            map.put("day", time);
            map.put("total", total);
            infoList.add(map);
        }
        return infoList;
    }

    /**
     * begin sets the wheel's first position. A type of 1 writes the start; any other value writes
     * the end.
     */
    public void pickDate(final long begin, final int type) {
        // The allowed range runs from 730 days before now to 14,600 days after now. The long casts
        // are needed because 730 days in milliseconds is 63,072,000,000, which is past the int
        // limit of 2,147,483,647.
        TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("日期选择")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - (long)730 * 24 * 60 * 60 * 1000)
                .setMaxMillseconds(System.currentTimeMillis() + (long)(365 * 40) * 24 * 60 * 60 * 1000)
                .setCurrentMillseconds(begin)
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.YEAR_MONTH_DAY)
                .setToolBarTextColor(Color.parseColor("#666666"))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(Color.parseColor("#666666"))
                .setWheelItemTextSize(13)
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long milliseconds) {
                        // The picked value becomes GMillseconds so the next picker opens there.
                        // The three buttons and the matching range bound are updated together, so
                        // the next confirm sends what is shown.
                        GMillseconds = milliseconds;
                        String dateString = DataTransUtils.getDateToString(GMillseconds);
                        String[] dateStrings = dateString.split("-");

                        if (type == 1) {
                            startYear.setText(dateStrings[0]);
                            startMonth.setText(dateStrings[1]);
                            startDay.setText(dateStrings[2]);
                            startMillseconds = milliseconds;
                        }else {
                            endYear.setText(dateStrings[0]);
                            endMonth.setText(dateStrings[1]);
                            endDay.setText(dateStrings[2]);
                            endMillseconds = milliseconds;
                        }
                    }
                }).build();
        // Shown through the activity's fragment manager under the tag "year_month_day".
        mDialogYearMonthDay.show(fragmentManager, "year_month_day");
    }
}
