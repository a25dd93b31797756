/*
 * Sets up a screen from the tab2 layout that does nothing on input: initView adds no views or
 * listeners, and onClick handles no ids. onTouch consumes every touch on the message_back view
 * without acting on it. requestData checks the network on a worker thread, then sends a GET to
 * app.controller4start with the current site id appended. It sends code 3 when the response code
 * is 0 and 2 otherwise. mHandler's only case is 0, the code the offline branch sends, and that
 * case does nothing.
 */
package belrenia.com.fragment.home;

import android.app.Activity;
import android.content.Context;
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

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WaterOut01Fragment extends Fragment implements View.OnClickListener, View.OnTouchListener{
    private Activity activity;
    private Context context;
    private MyApplication app;
    private int netType;
    private FragmentManager fragmentManager;
    private View view;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) this.getActivity().getApplication();
        activity = this.getActivity();
        context = this.getActivity().getApplicationContext();
        fragmentManager = this.getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.tab2, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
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
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for message_back consumes the whole gesture, so no click for that view
        // reaches onClick; other views return false.
        if (v.getId() == R.id.message_back) {
            if(event.getAction()==MotionEvent.ACTION_DOWN){// 按下
            }else{//其它操作
            }
            return true;
        }
        return false;
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    break;

                default:
                    break;
            }
        }
    };

    public void requestData(){
        new Thread(){
            @Override
            public void run() {
                // 提交服务器的时候
                if(NetUtil.getNetWorkState(context) <0){
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                // Same worker pattern as the sign screen: prepare a looper, make the blocking
                // request, then quit the looper so loop returns at once.
                Looper.prepare();
                JSONObject response = DataUtil.get(app.controller4start + app.GlobalPointInfo.get("site_id"));
                try {
                    if (response.getInt("code") == 0) {
                        mHandler.sendEmptyMessage(3);
                    } else {

                        mHandler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    // A JSON error is only logged and sends no code.
                    e.printStackTrace();
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }
}
