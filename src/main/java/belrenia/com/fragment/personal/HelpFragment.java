/*
 * Shows a help screen with a list of 30 locally built help entries and a response button sized to
 * the screen. onCreateView inflates personal_help and runs initView, which fills dataList through
 * initData before handing it to the adapter. Clicks go through onClick into mHandler, where
 * message 0 swaps the personal_content container back to MainFragment. Tapping any list row opens
 * a MessageDetailFragment. The list's vertical scroll bar starts hidden, and onScroll turns it on
 * once its counter passes one.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.adapter.Help2ResponseAdapter;
import belrenia.com.application.MyApplication;
import belrenia.com.entity.Help2Response;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.util.DeviceUtil;
import belrenia.com.util.date.DateUtil;

public class HelpFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener {

    private Activity activity;
    private View view;
    private Context context;
    private MyApplication app;
    private FragmentManager fragmentManager;
    private LinearLayout help_01;
    private ListView help_list;
    private FancyButton response;

    /**
     * Rows shown by the adapter. initData appends to this list and nothing here clears it.
     */
    private List<Help2Response> dataList = new ArrayList<Help2Response>();
    /**
     * One map shared by every item click and passed to MessageDetailFragment. Only its "type" key
     * is written.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int flag = msg.what;
            switch (flag){
                // Tells the host MainTabActivity to use background number 1, then replaces the
                // container with a new MainFragment. The cast throws ClassCastException under any
                // other host activity. Other codes, including 1 from the response button, do
                // nothing.
                case 0:
                    ((MainTabActivity)getActivity()).setBgNum(1);
                    fragmentManager.beginTransaction().replace(R.id.personal_content, new MainFragment(), "PersonalMainFragment").commit();
                    break;
                default:
                    break;
            }
        }
    };

    // 已执行的 onScroll 次数，超过后才显示滚动条
    private int scrollNum = 0 ;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        app= (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.personal_help, container, false);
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
        Log.e("HelpFragment", "HelpFragment----------------onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("HelpFragment", "HelpFragment---------------onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("HelpFragment", "HelpFragment---------------onDestroy");
    }

    /**
     * initData fills dataList before the adapter is built, so the rows exist at first layout
     * without any change notification.
     */
    public void initView(View view){
        help_01 = (LinearLayout) view.findViewById(R.id.help_01);
        help_01.setOnClickListener(this);
        help_list = (ListView) view.findViewById(R.id.help_list);

        initData();

        Help2ResponseAdapter adapter = new Help2ResponseAdapter(activity, dataList);
        help_list.setAdapter(adapter);
        help_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The tapped position and row are not used: every row opens the same detail screen
                // with type "question". The replace has no back-stack entry.
                MessageDetailFragment MessageDetailFragment = new MessageDetailFragment();
                dataMap.put("type", "question");
                MessageDetailFragment.setDataMap(dataMap);
                fragmentManager.beginTransaction().replace(R.id.personal_content,MessageDetailFragment,"MessageDetailFragment").commit();


            }
        });
        // Hidden at first; onScroll enables it after a few callbacks.
        help_list.setVerticalScrollBarEnabled(false);
        help_list.setOnScrollListener(this);
        response = (FancyButton) view.findViewById(R.id.response);
        response.setOnClickListener(this);
        //设置按钮宽度
        int screenWidth = DeviceUtil.getVisibleWidth(getActivity());
        ViewGroup.LayoutParams layoutParams = response.getLayoutParams();
        // LayoutParams width is in pixels. For example, a visible width of 1080 gives a button
        // width of 1005.
        layoutParams.width = screenWidth - 75;
        response.setLayoutParams(layoutParams);


    }

    public void initData(){
        Help2Response helpResponse = null;
        // Builds 30 rows. Even i gets 账号问题？ and odd i gets 应用闪退？, so titles alternate starting
        // with 应用闪退？ at i=1. Each row is stamped with DateUtil.getStringTime() at build time.
        for (int i=1; i<=30; i++){
            helpResponse = new Help2Response();
            helpResponse.setTime(DateUtil.getStringTime());
            helpResponse.setTitle((i%2 == 0) ? "账号问题？": "应用闪退？");
            dataList.add(helpResponse);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.help_01 :
                // The message is posted to the handler rather than acted on here, so the fragment
                // swap runs on a later pass of the main looper.
                mHandler.sendEmptyMessage(0);
                break;
            case R.id.response:
                mHandler.sendEmptyMessage(1);
                break;
            default:
                break;
        }
    }

    /**
     * Consumes touches only for message_back and returns false for every other view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (id){
            case R.id.message_back:
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The check comes before the increment. Calls 1 and 2 see 0 and 1 and leave the bar
        // hidden. Call 3 sees 2 and enables it, and every later call enables it again.
        if (scrollNum > 1){
            help_list.setVerticalScrollBarEnabled(true);
        }
        scrollNum++;
    }
}
