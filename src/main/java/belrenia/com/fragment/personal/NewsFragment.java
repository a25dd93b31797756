/*
 * Shows the personal message menu and, on each tap, replaces the personal content area with the
 * screen that was picked. onCreateView registers this fragment as the click listener for the back,
 * setting, alarm and daily views. onClick maps the clicked id to a new fragment and swaps it into
 * R.id.personal_content. The alarm, daily and setting screens receive the stored fromType, so
 * setFromType has to run before a click for the value to reach them.
 */
package belrenia.com.fragment.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import belrenia.com.hnengapp.R;

/**
 * 我的消息: 报警消息、生产日报, 右上角进入消息设置
 */
public class NewsFragment extends Fragment implements View.OnClickListener {
    /**
     * Passed on unchanged to the next screen. It stays null if setFromType is never called.
     */
    private String fromType;

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_news, container, false);
        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(this);
        ImageView setting = (ImageView) view.findViewById(R.id.setting);
        setting.setOnClickListener(this);
        LinearLayout alarmWrap = (LinearLayout) view.findViewById(R.id.alarmWrap);
        alarmWrap.setOnClickListener(this);
        LinearLayout dailyWrap = (LinearLayout) view.findViewById(R.id.dailyWrap);
        dailyWrap.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        // The back arrow has no case of its own, so it falls into default and shows MainFragment.
        switch (v.getId()) {
            case R.id.alarmWrap:
                AlarmMessageListFragment alarmFragment = new AlarmMessageListFragment();
                alarmFragment.setFromType(fromType);
                fragment = alarmFragment;
                break;
            case R.id.dailyWrap:
                DailyChartListFragment dailyFragment = new DailyChartListFragment();
                dailyFragment.setFromType(fromType);
                fragment = dailyFragment;
                break;
            case R.id.setting:
                NewsSettingFragment settingFragment = new NewsSettingFragment();
                settingFragment.setFromType(fromType);
                fragment = settingFragment;
                break;
            default:
                fragment = new MainFragment();
                break;
        }
        // No back-stack entry is added, so this swap cannot be undone with the system back key.
        getFragmentManager().beginTransaction().replace(R.id.personal_content, fragment).commit();
    }
}
