/*
 * Shows the user's profile page: a round avatar read from a file under the app's normal file path,
 * a display name, and rows that open avatar picking, name editing or account safety. Touches drive
 * every control except the logout button, which uses onClick to clear login data and finish the
 * activity. The avatar and name are loaded in initView and again in onResume, so a change made
 * while another screen was in front shows on return. Name editing and account safety replace
 * personal_content through getFragmentManager(), while the back route goes through mHandler and
 * the activity's support manager.
 */
package belrenia.com.fragment.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import belrenia.com.activity.AvatarActivity;
import belrenia.com.activity.MainTabActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.util.DeviceUtil;
import belrenia.com.util.StringUtils;
import belrenia.com.util.pick4img.AvatarUtil;

/**
 * 用户信息
 */
public class PersonInfoFragment extends Fragment implements View.OnTouchListener,View.OnClickListener{

    private LinearLayout avatar,name,account,safe;
    private ImageView avatarImg,back;
    private TextView personInfo_name,personInfo_account,personInfo_authority;
    private MyApplication app;
    private FancyButton logout;
    /**
     * Set through setName before the view is built. When it is blank, initView falls back to a
     * fixed default, so it holds text once initView has run.
     */
    private String nameStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_info_container, container, false);
        app = (MyApplication) getActivity().getApplication();
        initView(view);
        return view;
    }

    public void initView(View view) {
        back = (ImageView) view.findViewById(R.id.personInfo_back);
        back.setOnTouchListener(this);
        avatar = (LinearLayout) view.findViewById(R.id.personInfo_avatar_layout);
        avatar.setOnTouchListener(this);
        avatarImg = (ImageView) view.findViewById(R.id.personInfo_avatar);
        String PATH = app.getNormal_FILE_PATH();
        // The avatar directory is created if it is missing; the image itself is avatar/avatar.png
        // under the same path.
        File file = new File(PATH+File.separator+"avatar");
        if(!file.exists()){
            file.mkdirs();
        }
        Bitmap bitmap = AvatarUtil.getDiskBitmap(PATH+File.separator+"avatar"+File.separator+"avatar.png");
        // When no bitmap comes back, the ImageView keeps whatever the layout gave it; otherwise
        // the bitmap is cropped round before it is shown.
        if(bitmap != null){
            bitmap = AvatarUtil.toRoundBitmap(bitmap);
            avatarImg.setImageBitmap(bitmap);
        }
        name = (LinearLayout) view.findViewById(R.id.personInfo_name_layout);
        name.setOnTouchListener(this);
        account = (LinearLayout) view.findViewById(R.id.personInfo_account_layout);
        safe = (LinearLayout) view.findViewById(R.id.personInfo_safe_layout);
        safe.setOnTouchListener(this);
        personInfo_name = (TextView) view.findViewById(R.id.personInfo_name);
        if(StringUtils.isBlank(nameStr)){
            nameStr = "牧云数据";
        }
        personInfo_name.setText(nameStr);
        personInfo_account = (TextView) view.findViewById(R.id.personInfo_account);
        personInfo_authority = (TextView) view.findViewById(R.id.personInfo_authority);

        logout = (FancyButton) view.findViewById(R.id.logout);
        logout.setOnClickListener(this);
        // lp.width is in pixels, and the button is set to the visible width less 60; for example
        // 1080 gives 1020.
        int width = DeviceUtil.getVisibleWidth(getActivity());
        ViewGroup.LayoutParams lp = logout.getLayoutParams();
        lp.width = width-60;
        logout.setLayoutParams(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the avatar load from initView, so a file written while this fragment was paused,
        // such as during AvatarActivity, is shown.
        String PATH = app.getNormal_FILE_PATH();
        File file = new File(PATH+File.separator+"avatar");
        if(!file.exists()){
            file.mkdirs();
        }
        Bitmap bitmap = AvatarUtil.getDiskBitmap(PATH+File.separator+"avatar"+File.separator+"avatar.png");
        if(bitmap != null){
            bitmap = AvatarUtil.toRoundBitmap(bitmap);
            avatarImg.setImageBitmap(bitmap);
        }
        // Re-applies the name. The blank test leaves the text already set by initView in place.
        if(!StringUtils.isBlank(nameStr)){
            personInfo_name.setText(nameStr);
        }
        Log.e("PersonInfoFragment", "PersonInfoFragment------------------------onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("PersonInfoFragment", "PersonInfoFragment------------------------我被暂停啦");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("PersonInfoFragment", "PersonInfoFragment------------------------我被销毁啦");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The back, avatar, name and safe rows register this listener. Each returns true, so the
        // fragment keeps receiving the rest of the gesture after ACTION_DOWN.
        switch(v.getId()){
            case R.id.personInfo_back:
                // On ACTION_DOWN the host's background index is set to 1 and message 1 posts the
                // switch back to MainFragment; the later actions of the gesture do nothing.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((MainTabActivity) getActivity()).setBgNum(1);
                    mHandler.sendEmptyMessage(1);
                }
                return true;

            case R.id.personInfo_avatar_layout:
                // ACTION_DOWN only applies the pressed colour. Every other action, including MOVE
                // and CANCEL, restores white; only UP, the end of a tap, runs the row's action. The
                // name and safe rows follow the same rule.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    avatar.setBackgroundColor(Color.parseColor("#e3e3e3"));
                }else{
                    avatar.setBackgroundColor(Color.parseColor("#ffffff"));
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //选择头像页面
                        Intent intent = new Intent(getActivity(), AvatarActivity.class);
                        startActivity(intent);
                    }
                }
                return true;

            case R.id.personInfo_name_layout:
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    name.setBackgroundColor(Color.parseColor("#e3e3e3"));
                }else{
                    name.setBackgroundColor(Color.parseColor("#ffffff"));
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The current name is handed to the editor, so it opens with the value
                        // shown here.
                        NameSettingFragment nameSettingFragment = new NameSettingFragment();
                        nameSettingFragment.setName(nameStr);
                        getFragmentManager().beginTransaction().replace(R.id.personal_content, nameSettingFragment, "NameSettingFragment").commit();
                    }
                }
                return true;

            case R.id.personInfo_safe_layout:
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    safe.setBackgroundColor(Color.parseColor("#e3e3e3"));
                }else{
                    safe.setBackgroundColor(Color.parseColor("#ffffff"));
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        getFragmentManager().beginTransaction().replace(R.id.personal_content, new AccountSafetyFragment(), "AccountSafetyFragment").commit();
                    }
                }
                return true;

            case R.id.logout:
                if(event.getAction() == MotionEvent.ACTION_DOWN) {

                }else{
                    getActivity().finish();
                }
                return true;
        }
        return false;
    }

    /**
     * Message 1 replaces personal_content with MainFragment under the tag "PersonalMainFragment".
     * It runs on the Looper of the thread that built this fragment.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.personal_content, new MainFragment(), "PersonalMainFragment").commit();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the logout button has this click listener, so any click here clears the stored
        // login through the application's instance and then closes the activity.
        app.getPInstance().clear4Login();
        getActivity().finish();
    }

    public void setName(String name){
        this.nameStr = name;
    }
}
