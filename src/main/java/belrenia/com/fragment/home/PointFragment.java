/*
 * Shows the stored address and lets the user move from this screen to the home, search, process or
 * locate fragment, each of which replaces the main_content container. Before each switch, the
 * address text on screen is written back through app.setAddress. app.searchType is also set: 1 for
 * home, 2 for search, 3 for process, while locate leaves it unchanged. The next fragment can read
 * that shared application state. The back path shows the activity's navigation again, and process
 * and locate hide it.
 */
package belrenia.com.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import belrenia.com.plugins.button.FancyButton;

/**
 * 落点设置
 */
public class PointFragment extends Fragment implements View.OnClickListener,View.OnTouchListener{

    private MyApplication app;
    private Activity activity;
    private Context context;
    private FragmentManager fragmentManager;

    private View view;
    private TextView search_address;
    private ImageView back;

    private FancyButton btn01,btn02,btn03;
    private int netType;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // app must be set before initView, because the address text is filled from
        // app.getAddress().
        app = (MyApplication) getActivity().getApplication();
        activity = getActivity();
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();

        view = layoutInflater.inflate(R.layout.home_point, viewGroup, false);


        initView(view);

        return view;
    }

    /*
    * 初始化页面元素
    * */
    public void initView(View view){

        back = (ImageView)view.findViewById(R.id.leftBack);

        LinearLayout searchLayout = (LinearLayout)view.findViewById(R.id.search);
        searchLayout.setOnClickListener(this);

        search_address = (TextView)view.findViewById(R.id.search_address);
        // The text starts as the application's stored address, and each navigation writes the
        // current text back, so the value carries across fragment switches.
        search_address.setText(app.getAddress());

        btn01 = (FancyButton)view.findViewById(R.id.process);
        btn02 = (FancyButton)view.findViewById(R.id.locate);
        btn03 = (FancyButton)view.findViewById(R.id.checkInput);

        // Back, the search layout, the address text and all three buttons send their clicks to
        // onClick below, which branches on the view id.
        back.setOnClickListener(this);
        search_address.setOnClickListener(this);
        btn01.setOnClickListener(this);
        btn02.setOnClickListener(this);
        btn03.setOnClickListener(this);

    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }


    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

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
            // Back: the navigation is shown again, searchType becomes 1, and HomeFragment replaces
            // this fragment under the tag "HomeFragment".
            case R.id.leftBack:
                // 取消右侧导航的隐藏
                ((MainTabActivity) getActivity()).hideNavigate(false);
                app.searchType = 1;

                HomeFragment homeFragment = new HomeFragment();
                // 存储值
                app.setAddress(search_address.getText().toString());
                // 替换
                fragmentManager.beginTransaction().replace(R.id.main_content, homeFragment,"HomeFragment").commit();
                break;

            // A tap on the search layout and a tap on the address text are handled the same way,
            // with searchType 2 and SearchFragment.
            case R.id.search:
            case R.id.search_address:

                app.searchType = 2;

                SearchFragment searchFragment = new SearchFragment();
                // 存储值
                app.setAddress(search_address.getText().toString());
                // 替换
                fragmentManager.beginTransaction().replace(R.id.main_content, searchFragment,"SearchFragment")
                        .commit();
                break;

            // Process: the navigation is hidden and searchType becomes 3 before ProcessFragment
            // takes the container.
            case R.id.process:

                // 隐藏导航
                ((MainTabActivity) getActivity()).hideNavigate(true);

                app.searchType = 3;

                ProcessFragment processFragment = new ProcessFragment();

                // 存储值
                app.setAddress(search_address.getText().toString());
                // 替换
                fragmentManager.beginTransaction()
                        .replace(R.id.main_content,
                                processFragment,"ProcessFragment")
                        .commit();

                break;

            // Locate hides the navigation like process does, but it leaves app.searchType at its
            // earlier value.
            case R.id.locate:

                // 隐藏导航
                ((MainTabActivity) getActivity()).hideNavigate(true);

                LocateFragment locateFragment = new LocateFragment();

                // 存储值
                app.setAddress(search_address.getText().toString());
                // 替换
                fragmentManager.beginTransaction()
                        .replace(R.id.main_content,
                                locateFragment,"LocateFragment")
                        .commit();

                break;

            case R.id.checkInput:

                break;

        }
    }


    /**
     * For message_back, every action is consumed by returning true; touches on any other view
     * return false, so their normal handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {

            case R.id.message_back:

                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;

                    default:
                        break;
                }

                return true;
        }
        return false;
    }
}
