/*
 * Shows four type/value/unit rows and a back button that returns to Chart01_Fragment. onCreateView
 * inflates a fresh layout each time and binds the twelve text views; requestData can fetch
 * controller data for the site in the application's GlobalPointInfo on a background thread and
 * report the outcome through mHandler.
 */
package belrenia.com.fragment.home;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.TextView;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Chart03_Fragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    private Context context;
    private int netType;

    private MyApplication app;
    private Activity activity;

    private ImageView leftBack;
    private FragmentManager fragmentManager;
    private View view;

    private TextView type01, type02, type03, type04;
    private TextView value01, value02, value03, value04;
    private TextView unit01, unit02, unit03, unit04;


    /**
     * Unlike Chart02_Fragment, no root view is cached; each call inflates a new layout attached to
     * container's layout params, and no request is started here.
     */
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = activity.getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.home_chart03, container, false);
        initView(view);
        return view;
    }

    //xml组建
    public void initView(View view) {
        leftBack = view.findViewById(R.id.leftBack);
        leftBack.setOnClickListener(this);

        type01 = view.findViewById(R.id.type01);
        value01 = view.findViewById(R.id.value01);
        unit01 = view.findViewById(R.id.unit01);
        type02 = view.findViewById(R.id.type02);
        value02 = view.findViewById(R.id.value02);
        unit02 = view.findViewById(R.id.unit02);
        type03 = view.findViewById(R.id.type03);
        value03 = view.findViewById(R.id.value03);
        unit03 = view.findViewById(R.id.unit03);
        type04 = view.findViewById(R.id.type04);
        value04 = view.findViewById(R.id.value04);
        unit04 = view.findViewById(R.id.unit04);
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

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // Replacing main_content with a new Chart01_Fragment drops this fragment's view.
        switch (v.getId()) {
            case R.id.leftBack:
                Chart01_Fragment chart01_fragment = new Chart01_Fragment();
                fragmentManager.beginTransaction().replace(R.id.main_content, chart01_fragment, "Chart01_Fragment").commit();
                break;
        }
    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes all events only for a view with id message_back; other views get false so their
        // own handling continues.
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


    // ---------------------------------------------------------------------------
    private Handler mHandler = new Handler() {
        // Runs on the main thread. Both 2 and 3 break without acting, and the 0 sent when offline
        // falls to default.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    break;
                case 3:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * GETs controller4start with the site_id from GlobalPointInfo appended; code 0 posts 3, any
     * other code posts 2, and a missing "code" only prints the exception.
     */
    public void requestData() {
        new Thread() {
            public void run() {
                if (NetUtil.getNetWorkState(context) < 0) {
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                // ---------------------------------------------
                Looper.prepare();
                JSONObject jo = DataUtil.get(app.controller4start + app.GlobalPointInfo.get("site_id"));
                try {
                    if (jo.getInt("code") == 0) {
                        mHandler.sendEmptyMessage(3);
                    } else {
                        mHandler.sendEmptyMessage(2);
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

}
