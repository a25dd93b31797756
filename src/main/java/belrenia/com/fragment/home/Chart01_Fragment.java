/*
 * Home chart menu screen: five tappable rows each open another fragment in main_content. The back
 * arrow returns to HomeFragment with the navigation menu shown, and the search bar opens
 * SearchFragment with it hidden. initView sets click listeners on back and search, touch listeners
 * on the rows, and shows the address held by the application. onTouch highlights a row while it is
 * pressed and navigates on release. requestData fetches a reply on a worker thread and posts a
 * result code to mHandler.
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
import android.widget.TextView;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.SearchFragment;
import belrenia.com.fragment.mainmenu.HomeFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Chart01_Fragment extends Fragment implements View.OnClickListener,View.OnTouchListener {

    private View view;
    private MyApplication app;
    private Activity activity;
    private Context context;
    private FragmentManager fragmentManager;

    private ImageView leftBack;//左侧返回
    private LinearLayout search;//地址搜索
    private LinearLayout wrap01;
    private LinearLayout wrap02;
    private LinearLayout wrap03;
    private LinearLayout wrap04;
    private LinearLayout wrap05;

    private TextView searchAddress;//显示选择地址。
    private int netType;//网络状况


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application and support fragment manager are read once per view creation and reused
        // by the click and touch handlers.
        app= (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        //注意在Fragment中的getFragmentManager需要更改为getSupportFragmentManager
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.home_chart01, container, false);
        //初始化页面
        initView(view);
        return view;
    }

    public void initView(View view){
        leftBack = view.findViewById(R.id.leftBack);
        leftBack.setOnClickListener(this);

        search = view.findViewById(R.id.search);
        search.setOnClickListener(this);

        searchAddress = view.findViewById(R.id.search_address);
        // Shows whatever address the application currently holds, such as one saved by an earlier
        // search click.
        searchAddress.setText(app.getAddress());


        //跳转到Chart02_Fragment
        wrap01 = view.findViewById(R.id.wrap01);
        // Rows get touch listeners rather than click listeners; onTouch both recolors them and
        // navigates.
        wrap01.setOnTouchListener(this);
        //跳转到Chart03_Fragment
        wrap02 = view.findViewById(R.id.wrap02);
        wrap02.setOnTouchListener(this);
        //跳转到告警统计
        wrap03 = view.findViewById(R.id.wrap03);
        wrap03.setOnTouchListener(this);
        //跳转到WaterWatch01Fragment
        wrap04 = view.findViewById(R.id.wrap04);
        wrap04.setOnTouchListener(this);
        //跳转到WaterOut01Fragment
        wrap05 = view.findViewById(R.id.wrap05);
        wrap05.setOnTouchListener(this);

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
            //左上返回键，切换到菜单页面
            case R.id.leftBack:
                ((MainTabActivity)getActivity()).hideNavigate(false);//显示菜单
                HomeFragment nextFragment = new HomeFragment();
                fragmentManager.beginTransaction().replace(R.id.main_content,nextFragment,"HomeFragment").commit();
                break;
            //搜索键
            case R.id.search:
                // This screen uses searchType 12, while the alarm detail screen uses 13; the shown
                // address is saved in the application before the transaction.
                app.searchType = 12;
                ((MainTabActivity)getActivity()).hideNavigate(true);//隐藏菜单
                SearchFragment searchFragment = new SearchFragment();
                app.setAddress(searchAddress.getText().toString());
                fragmentManager.beginTransaction().replace(R.id.main_content,searchFragment,"SearchFragment").commit();
                break;
        }
    }


    /**
     * Each handled row returns true, which consumes the ACTION_DOWN, so the whole gesture comes
     * here. The replace runs once, on ACTION_UP at the end of the tap.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.wrap01:
                // Only ACTION_DOWN sets the pressed color, and every other action, including MOVE,
                // UP and CANCEL, sets white, so a cancelled press clears the highlight without
                // navigating. For example, DOWN, MOVE, UP gives pressed, white, white, then the
                // replace.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    wrap01.setBackgroundColor(Color.parseColor("#000000ab"));
                }else{
                    wrap01.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    Chart02_Fragment chart02_fragment = new Chart02_Fragment();
                    fragmentManager.beginTransaction().replace(R.id.main_content,chart02_fragment,"Chart02_Fragment").commit();
                }
                return true;
            // Same press handling as wrap01; release opens Chart03_Fragment.
            case R.id.wrap02:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    wrap02.setBackgroundColor(Color.parseColor("#000000ab"));
                }else{
                    wrap02.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    Chart03_Fragment chart03_fragment = new Chart03_Fragment();
                    fragmentManager.beginTransaction().replace(R.id.main_content,chart03_fragment,"Chart03_Fragment").commit();
                }
                return true;
            // Same press handling; release opens AlarmCount01Fragment.
            case R.id.wrap03:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    wrap03.setBackgroundColor(Color.parseColor("#000000ab"));
                }else{
                    wrap03.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    AlarmCount01Fragment alarmCount01Fragment = new AlarmCount01Fragment();
                    fragmentManager.beginTransaction().replace(R.id.main_content,alarmCount01Fragment,"AlarmCount01Fragment").commit();
                }
                return true;
            // Same press handling; release opens WaterWatch01Fragment.
            case R.id.wrap04:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    wrap04.setBackgroundColor(Color.parseColor("#000000ab"));
                }else{
                    wrap04.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    WaterWatch01Fragment waterWatch01Fragment = new WaterWatch01Fragment();
                    fragmentManager.beginTransaction().replace(R.id.main_content,waterWatch01Fragment,"WaterWatch01Fragment").commit();
                }
                return true;
            // Same press handling; release opens WaterOut01Fragment.
            case R.id.wrap05:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    wrap05.setBackgroundColor(Color.parseColor("#000000ab"));
                }else{
                    wrap05.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    WaterOut01Fragment waterOut01Fragment = new WaterOut01Fragment();
                    fragmentManager.beginTransaction().replace(R.id.main_content,waterOut01Fragment,"WaterOut01Fragment").commit();
                }
                return true;
        }

        // Views not listed return false, leaving their touch events to other handling.
        return false;
    }

    //消息暂不处理
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    public void requestData(){

        // Each call starts a separate thread, and nothing in this class waits for it.
        new Thread(){
            @Override
            public void run() {
                // A negative network state sends 0 and skips the request.
                if(NetUtil.getNetWorkState(context) <0){
                    mHandler.sendEmptyMessage(0);//网络异常

                }else{
                    //网络正常，请求一次数据
                    Looper.prepare();
                    // The GET address is app.controller4start with the site id appended directly;
                    // this line adds no separator.
                    JSONObject jsonObject = DataUtil.get(app.controller4start+app.GlobalPointInfo.get("site_id"));
                    try {
                        int code = jsonObject.getInt("code");

                        // Code 0 sends 3 and any other code sends 2; a reply whose code can't be
                        // read only prints the exception and sends nothing.
                        if(code ==0){
                            //请求数据成功。
                            mHandler.sendEmptyMessage(3);
                        }else{
                            //数据请求失败
                            mHandler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Quitting before loop makes loop return at once, so the thread can finish.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }
        }.start();
    }

}
