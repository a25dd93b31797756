/*
 * Shows a menu page of five data rows plus a back button and a search bar, and swaps the main
 * content area to another fragment when the user picks one. initView wires click listeners to the
 * back and search views and touch listeners to the five row wrappers. onTouch changes the touched
 * row's background and, when the finger lifts, calls toList with that row's title, unit and
 * numeric key. toList passes those three values through static fields of Data_02Fragment before
 * replacing this fragment. requestData runs a network GET on its own thread and reports the
 * outcome to mHandler as a message code.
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

public class Data_01Fragment extends Fragment implements View.OnClickListener, View.OnTouchListener{
    private Activity activity;
    private Context context;
    private View view;
    private int netType;

    private TextView searchAddress;

    private LinearLayout search,wrap01,wrap02,wrap03,wrap04,wrap05;
    private ImageView leftBack;

    private TextView p01,p02,p03,p04,p05;

    private FragmentManager fragmentManager;

    private MyApplication app;

    /**
     * Handler() binds to the looper of the thread that creates the fragment, so messages sent from
     * requestData's worker thread are handled on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            switch (msgType){

            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the application object to be a MyApplication; it supplies the stored
        // address and the parts of the request URL.
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        // Every navigation in this class goes through this activity-level manager and replaces
        // whatever is in R.id.main_content.
        fragmentManager = getActivity().getSupportFragmentManager();

        view = inflater.inflate(R.layout.home_data_page01, container, false);
        initView(view);
        return view;
    }

    public void initView(View view){

        leftBack = (ImageView)view.findViewById(R.id.leftBack);
        leftBack.setOnClickListener(this);

        search = (LinearLayout)view.findViewById(R.id.search);
        search.setOnClickListener(this);
        searchAddress = (TextView)view.findViewById(R.id.search_address);
        // Shows the address last stored in the application object, which the search branch of
        // onClick writes back before leaving.
        searchAddress.setText(app.getAddress());

        wrap01 = (LinearLayout)view.findViewById(R.id.wrap01);
        // The rows use touch listeners rather than click listeners so onTouch can change their
        // background as the finger goes down and up.
        wrap01.setOnTouchListener(this);
        p01 = (TextView)view.findViewById(R.id.p01);

        wrap02 = (LinearLayout)view.findViewById(R.id.wrap02);
        wrap02.setOnTouchListener(this);
        p02 = (TextView)view.findViewById(R.id.p02);

        wrap03 = (LinearLayout)view.findViewById(R.id.wrap03);
        wrap03.setOnTouchListener(this);
        p03 = (TextView)view.findViewById(R.id.p03);

        wrap04 = (LinearLayout)view.findViewById(R.id.wrap04);
        wrap04.setOnTouchListener(this);
        p04 = (TextView)view.findViewById(R.id.p04);

        wrap05 = (LinearLayout)view.findViewById(R.id.wrap05);
        wrap05.setOnTouchListener(this);
        p05 = (TextView)view.findViewById(R.id.p05);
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
            case R.id.leftBack:
                ((MainTabActivity)getActivity()).hideNavigate(false);
                HomeFragment homeFragment = new HomeFragment();
                fragmentManager.beginTransaction().replace(R.id.main_content,homeFragment,"HomeFragment").commit();
                break;
            case R.id.search:
                // Sets the shared static before the SearchFragment transaction is committed, so
                // the value is already in place when that fragment starts.
                MyApplication.searchType = 11;
                ((MainTabActivity)getActivity()).hideNavigate(true);
                SearchFragment searchFragment = new SearchFragment();
                // Copies the displayed address back into the application object, where initView
                // reads it on the next visit to this page.
                app.setAddress(searchAddress.getText().toString());
                fragmentManager.beginTransaction().replace(R.id.main_content,searchFragment,"SearchFragment").commit();
                break;
        }
    }

    /**
     * Only ACTION_UP, the end of a tap, calls toList. Returning true consumes the event for the
     * rows handled here, so the whole gesture comes here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.wrap01:
                // Any action other than ACTION_DOWN, including MOVE, UP and CANCEL, resets the
                // background to white, so the changed colour lasts only until the finger moves or
                // lifts.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    wrap01.setBackgroundColor(Color.parseColor("#000000ab"));
                } else {
                    wrap01.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    // Each row passes its own key, 1 to 5, with its own unit; here that is key 1
                    // with unit m.
                    toList("膜池液位","m",1);
                }
                return true;
            case R.id.wrap02:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    wrap02.setBackgroundColor(Color.parseColor("#000000ab"));
                } else {
                    wrap02.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    toList("累计出水量","m³",2);
                }
                return true;
            case R.id.wrap03:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    wrap03.setBackgroundColor(Color.parseColor("#000000ab"));
                } else {
                    wrap03.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    toList("污泥池液位","m",3);
                }
                return true;
            case R.id.wrap04:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    wrap04.setBackgroundColor(Color.parseColor("#000000ab"));
                } else {
                    wrap04.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    toList("每小时出水量","m³/h",4);
                }
                return true;
            case R.id.wrap05:
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    wrap05.setBackgroundColor(Color.parseColor("#000000ab"));
                } else {
                    wrap05.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    toList("压力值","Mpa",5);
                }
                return true;
        }
        // Touches on views other than the five rows are not consumed, so they propagate as usual.
        return false;
    }

    public void toList(String text,String unit,int key){
        Data_02Fragment mData_02Fragment = new Data_02Fragment();
        // The values go into static fields rather than arguments, so every Data_02Fragment shares
        // them; they must be written before commit lets the new fragment run initView, which reads
        // title and unit.
        Data_02Fragment.title = text;
        Data_02Fragment.unit = unit;
        Data_02Fragment.key = key;
        fragmentManager.beginTransaction().replace(R.id.main_content, mData_02Fragment, "Data_02Fragment").commit();
    }


    /**
     * A new thread is used because DataUtil.get is called directly to perform the request; the
     * result comes back to mHandler only as a message code.
     */
    public void requestData(){
        Thread mThread = new Thread(){
            @Override
            public void run() {
                // A negative network state means there is no connection, so message 0 is sent and
                // no request is made.
                if(NetUtil.getNetWorkState(context) < 0){
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                // Looper.prepare gives this worker thread a looper; calling myLooper().quit()
                // before loop() makes loop return at once, so the thread ends after sending its
                // message.
                Looper.prepare();
                // The URL is the controller4start prefix followed by the site_id entry of
                // GlobalPointInfo.
                JSONObject mJsonObject = DataUtil.get(app.controller4start + app.GlobalPointInfo.get("site_id"));
                try{
                    // A code of 0 sends message 3 and any other code sends 2; a JSONException,
                    // such as a missing code field, is only logged and sends nothing.
                    if(mJsonObject.getInt("code") == 0){
                        mHandler.sendEmptyMessage(3);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        };
        mThread.start();
    }

}
