/*
 * Hosts the alarm screen for the factory chosen in the application: 0 means Changzhou and anything
 * else means Nanjing. It sets the plant title and builds a two-tab header. The selected tab's
 * fragment goes into the inner tab_change container through the child fragment manager. The add
 * icon is shown only on the second tab, and a finished tap on it calls add() on that tab's
 * fragment. Picking the other plant from the title dropdown saves the new factory type in the
 * application and replaces this fragment with a fresh one, so every field is rebuilt from the
 * saved value.
 */
package belrenia.com.fragment.alarm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.bean.PopuBean;
import com.dou361.dialogui.listener.TdataListener;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.entity.TabEntity;
import belrenia.com.fragment.personal.AlarmMessageListFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.poupwindow.DialogUIUtils;

/**
 *
 * 预警页面主容器
 */
public class AlarmMainContent extends Fragment implements OnTabSelectListener, View.OnClickListener, View.OnTouchListener{

  private Activity activity;
  private View view;
  private MyApplication app;

  //////////// 数据源绑定 //////////////////
  // 工程名称标签、修改按钮
  private TextView addressTxt;
  // 显示数据框
  private ImageView back, dropdown;
  private LinearLayout data_02e, data_02;

  private FragmentTransaction fragmentTransaction;
  private FragmentManager fragmentManager;

  // tab头
  private CommonTabLayout mTabLayout_1;
  /**
   * The two titles set the tab count. Each icon array holds four ids, but the loop below only
   * reads indices 0 and 1.
   */
  private String[] mTitles = {"默认事件","自定义事件"};
  private int[] mIconUnselectIds = {
          R.mipmap.tab_home_unselect, R.mipmap.tab_speech_unselect,
          R.mipmap.tab_contact_unselect, R.mipmap.tab_more_unselect};
  private int[] mIconSelectIds = {
          R.mipmap.tab_home_select, R.mipmap.tab_speech_select,
          R.mipmap.tab_contact_select, R.mipmap.tab_more_select};

  private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      int what = msg.what;
    }
  };

  // 标签页面
  private AlarmTab01Fragment tab01Fragment;
  /**
   * These hold the most recently created tab fragments; loadTab replaces them with new instances
   * on every switch, so tab state is not kept.
   */
  private AlarmTab02Fragment tab02Fragment;

  private ImageView alarm_add;

  //工厂的读取
  private String fCode;
  //工厂的类别
  private int factoryType;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    app = (MyApplication) getActivity().getApplication();

    // Any value other than 0 gives "nj", so 1 and any other number both select Nanjing.
    factoryType=app.getFactoryType();//常州0  南京1
    if (factoryType==0){
      fCode="cz";//常州
    }else{
      fCode="nj";//南京
    }

    // This manager holds this fragment and replaces the outer main_content. The tabs in the inner
    // tab_change container belong to this fragment's child manager.
    fragmentManager = getFragmentManager();

    // 数据源设定
    view = inflater.inflate(R.layout.alarm_main_content, container, false);

    // This must run before loadTab(0), which reads alarm_add assigned here. It also relies on
    // factoryType being read just above for the title text.
    initView(view);

    // tab头
    mTabLayout_1 = (CommonTabLayout) view.findViewById(R.id.tl_4);
    // The list is a field, so clearing it stops a second onCreateView on the same instance from
    // appending duplicate tabs.
    mTabEntities.clear();
    for (int i = 0; i < mTitles.length; i++) {
      mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
    }

    mTabLayout_1.setTabData(mTabEntities);
    mTabLayout_1.setOnTabSelectListener(this);
    // 默认进入设置
    mTabLayout_1.setCurrentTab(0);
    // The first tab's fragment is loaded directly, matching the index just set, so the container
    // is filled as soon as the view is built.
    loadTab(0);

    // This binds the same views a second time; each call only overwrites the fields and listeners
    // set by the first.
    initView(view);
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    activity = getActivity();
  }

  @Override
  public void onResume() {
    super.onResume();

    Log.e("AlarmMainContent", "AlarmMainContent----------------我被重启了");
  }

  @Override
  public void onPause() {
    super.onPause();
    Log.e("AlarmMainContent", "AlarmMainContent---------------我被暂停了");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.e("AlarmMainContent", "AlarmMainContent---------------我被销毁了");
  }

  public void initView(View view) {

    back = (ImageView) view.findViewById(R.id.back);
    back.setOnClickListener(this);

    alarm_add= (ImageView) view.findViewById(R.id.alarm_add) ;
    alarm_add.setOnTouchListener(this);

    // Only fac_01 listens for clicks; fac_02 is the view the factory popup is shown against.
    data_02e = (LinearLayout) view.findViewById(R.id.fac_01);
    data_02e.setOnClickListener(this);
    data_02 = (LinearLayout) view.findViewById(R.id.fac_02);

    addressTxt = (TextView) view.findViewById(R.id.data_address);
    if (factoryType==0){
      addressTxt.setText("常州夹山垃圾填埋场渗滤液工厂");
    }else{
      addressTxt.setText("南京水阁垃圾填埋场渗滤液工厂");
    }

    dropdown = (ImageView) view.findViewById(R.id.data_dropdown);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.back:

        ((MainTabActivity) getActivity()).hideNavigate(false);
        AlarmMessageListFragment messageFragment = new AlarmMessageListFragment();
        messageFragment.setFrom(0);
        // The replace goes into the outer main_content with no back-stack entry, so this container
        // is discarded.
        fragmentManager.beginTransaction().replace(R.id.main_content, messageFragment, "listFragment").commit();
        break;




      case R.id.fac_01:
        DialogUIUtils.showPopuWindow(dropdown, getContext(), ViewGroup.LayoutParams.MATCH_PARENT, 2, data_02, new TdataListener() {
          @Override
          public void initPupoData(List<PopuBean> data) {
            // The popup lists one entry, the plant whose title is not shown. Its id is 0 when
            // offering Nanjing and 1 when offering Changzhou.
            PopuBean popuBean = new PopuBean();
            if (addressTxt.getText().equals("常州夹山垃圾填埋场渗滤液工厂")) {
              popuBean.setTitle("南京水阁垃圾填埋场渗滤液工厂");
              popuBean.setId(0);

            } else {
              popuBean.setTitle("常州夹山垃圾填埋场渗滤液工厂");
              popuBean.setId(1);
            }
            data.add(popuBean);
          }

          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position) {

            // The new type is worked out from the displayed title, which initView set from
            // factoryType. A Changzhou title (type 0) switches to 1, and anything else switches to
            // 0.
            if (addressTxt.getText().equals("常州夹山垃圾填埋场渗滤液工厂")) {
              mHandler.sendEmptyMessage(3);
              factoryType=1;
            } else {
              mHandler.sendEmptyMessage(2);
              factoryType=0;
            }
            // The type is saved before the replace because the new instance reads it from the
            // application in its onCreateView.
            app.setFactoryType(factoryType); //保存工厂类别
            // 切换工厂后重建页面
            AlarmMainContent alarmMainContent = new AlarmMainContent();
            // Replacing with a new AlarmMainContent rebuilds the title, fCode and tabs for the
            // chosen plant, and always opens on tab 0.
            fragmentManager.beginTransaction().replace(R.id.main_content, alarmMainContent, "AlarmMainContent").commit();
          }
        });
        break;


    }
  }


///////// tab 头部处理
  ///////////////////////////////////////////////////////////////////////////

  @Override
  public void onTabSelect(int position) {
    Log.e("TabNum:", position+"---------------");
    loadTab(position);
  }

  @Override
  public void onTabReselect(int position) {
  }

  /**
   * Position 0 hides the add icon and loads tab 1's fragment. Any other position shows the icon
   * and loads tab 2's fragment, which it keeps in tab02Fragment so the add icon can reach it.
   */
  public void loadTab(int pos) {
    if (pos == 0) {
      alarm_add.setVisibility(View.GONE);
      tab01Fragment = new AlarmTab01Fragment();
      // The child manager is used because tab_change lies inside this fragment's own view.
      getChildFragmentManager().beginTransaction().replace(R.id.tab_change, tab01Fragment, "alarmTab01Fragment").commit();
    } else {
      alarm_add.setVisibility(View.VISIBLE);
      tab02Fragment = new AlarmTab02Fragment();
      getChildFragmentManager().beginTransaction().replace(R.id.tab_change, tab02Fragment, "alarmTab02Fragment").commit();
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    int id = v.getId();
    switch (id) {
      case R.id.alarm_add:
        // ACTION_DOWN shows the pressed icon. Every other action, including move and cancel,
        // restores the normal icon; ACTION_UP, the end of the tap, calls add() once.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          alarm_add.setImageDrawable(getResources().getDrawable(R.drawable.alarm_customize_icon_add_h));
        } else {
          alarm_add.setImageDrawable(getResources().getDrawable(R.drawable.alarm_customize_icon_add_n));
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
          // 自定义预警添加
          if (tab02Fragment==null){
            tab02Fragment= new AlarmTab02Fragment();
          }
          tab02Fragment.add();
        }
        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this listener, so ACTION_UP arrives and add() can run.
        return true;
    }
    return false;
  }
}
