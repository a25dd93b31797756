/*
 * Shows an operation-history list of two locally built records, along with the record count.
 * onCreateView inflates personal_history and runs initView. initView fills dataList through
 * initData, binds it to an OperateHistoryAdapter and writes the list size into recordNum. Clicking
 * history_01 posts message 0 to mHandler. The handler sets the host MainTabActivity's background
 * number and replaces personal_content with a new MainFragment.
 */
package belrenia.com.fragment.personal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.adapter.OperateHistoryAdapter;
import belrenia.com.application.MyApplication;
import belrenia.com.entity.OperateHistory;
import belrenia.com.hnengapp.R;
import belrenia.com.util.date.DateUtil;

public class HistoryFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    private Activity activity;
    private View view;
    private Context context;
    private MyApplication app;
    private FragmentManager fragmentManager;
    private LinearLayout history_01;
    private ListView historyList;
    private TextView recordNum;

    /**
     * Rows for the adapter and the source of the count. initData appends to this list without
     * clearing it.
     */
    private List<OperateHistory> dataList = new ArrayList<>();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int flag = msg.what;
            switch (flag) {
                // The cast requires MainTabActivity as host, otherwise it throws
                // ClassCastException. The new MainFragment replaces this one without a back-stack
                // entry.
                case 0:
                    ((MainTabActivity)getActivity()).setBgNum(1);
                    fragmentManager.beginTransaction().replace(R.id.personal_content, new MainFragment(), "PersonalMainFragment").commit();
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.personal_history, container, false);
        initView(view);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("HistoryFragment", "HistoryFragment----------------onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("HistoryFragment", "HistoryFragment---------------onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("HistoryFragment", "HistoryFragment---------------onDestroy");
    }

    public void initView(View view){
        history_01 = (LinearLayout) view.findViewById(R.id.history_01);
        history_01.setOnClickListener(this);
        historyList = (ListView) view.findViewById(R.id.history_list);

        // Must run before the adapter is built and the count is written, because both read
        // dataList.
        initData();

        OperateHistoryAdapter adapter = new OperateHistoryAdapter(activity, dataList);
        historyList.setAdapter(adapter);
        recordNum = (TextView) view.findViewById(R.id.recordNum);
        // The string concatenation turns the size into text. After one initData call on an empty
        // list, this shows 2.
        recordNum.setText(""+dataList.size());
    }

    public void initData() {
        OperateHistory operate = null;
        // Two records. i=1 is odd and gets the text ending in 2; i=2 gets the longer text ending
        // in 1. Both carry DateUtil.getStringTime() at build time.
        for (int i=1; i<=2; i++){
            operate = new OperateHistory();
            operate.setTime(DateUtil.getStringTime());
            operate.setContent((i%2==0) ? "操作历史操作历史操作历史操作历史" +
                    "操作历史操作历史操作历史操作历史" +
                    "操作历史操作历史操作历史操作历史" +
                    "操作历史操作历史操作历史操作历史" +
                    "操作历史操作历史操作历史操作历史1" : "操作历史操作历史操作历史操作历史" +
                    "操作历史操作历史操作历史操作历史" +
                    "操作历史操作历史操作历史操作历史操作历史2");
            dataList.add(operate);
        }
    }

    /**
     * Only history_01 is handled. Its click goes through the handler, so the swap happens after
     * this callback returns.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.history_01 :
                mHandler.sendEmptyMessage(0);
                break;
            default:
                break;
        }
    }

    /**
     * Consumes touches on history_01 and returns false for every other view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (id){
            case R.id.history_01:
                return true;
            default:
                break;
        }
        return false;
    }

}
