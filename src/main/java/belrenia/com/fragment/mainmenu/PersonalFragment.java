/*
 * Shows the personal profile tab. When creating its view on Android M or later, it requests camera
 * and storage permission through AndPermission if write-external-storage access is missing, then
 * binds the views and fills the name and account from MyApplication.GlobalUserInfo. Each onResume
 * ensures the avatar directory exists and shows avatar.png from it as a round bitmap. Tapping the
 * avatar opens a bottom menu that launches PictureActivity with extras pointing at the same avatar
 * folder and file name. Touching the phone, password or settings rows highlights them, and on
 * release replaces main_content with the matching screen.
 */
package belrenia.com.fragment.mainmenu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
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
import android.widget.Toast;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.List;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.activity.PictureActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.personal.PasswordFragment;
import belrenia.com.fragment.personal.PhoneSetting;
import belrenia.com.fragment.personal.SettingFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.PermissionUtil;
import belrenia.com.util.pick4img.AvatarUtil;

import org.json.JSONException;

import sakura.bottommenulibrary.bottompopfragmentmenu.BottomMenuFragment;
import sakura.bottommenulibrary.bottompopfragmentmenu.MenuItem;

public class PersonalFragment extends Fragment implements View.OnTouchListener,View.OnClickListener{

    /**
     * Cast to MainTabActivity in onTouch, so the host must be that activity.
     */
    private Activity activity;
    private MyApplication app;
    private LinearLayout phoneWrap,passwordWrap,settingWrap;
    private FragmentManager fragmentManager;
    //顶部
    private TextView name_,account_,phone_;
    //绑定/修改手机 及 密码
    private TextView bindPhone;
    //头像
    private ImageView avatar,edit;
    /**
     * Both are set in onResume; avatarPath becomes <normal file path>/avatar/avatar.png.
     */
    private String filePath,avatarPath;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_main,container,false);
        // app and activity are set before the permission request because its callbacks and
        // rationale dialog use them.
        app = (MyApplication) getActivity().getApplication();
        activity = this.getActivity();

        //请求用于更换头像的权限
        int hasWriteContactsPermission = PermissionUtil.checkPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        // 这里进行权限申请，向用户申请授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                AndPermission.with(this)
                        .requestCode(101)
                        .permission(Permission.CAMERA,Permission.STORAGE)
                        .callback(permissionListener)
                        .rationale(new RationaleListener() {
                            @Override
                            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                // 使用AndPermission默认对话框
                                AndPermission.rationaleDialog(activity, rationale).show();
                            }
                        }).start();
            }
        }

        initView(view);
        // Uses the activity's support fragment manager, so the row handlers replace the
        // activity-level main_content container.
        fragmentManager = getActivity().getSupportFragmentManager();
        return view;
    }

    public void initView(View view){
        avatar = (ImageView) view.findViewById(R.id.avatar);
        avatar.setOnClickListener(this);
        edit = (ImageView) view.findViewById(R.id.edit);
        edit.setOnClickListener(this);

        name_ = (TextView) view.findViewById(R.id.name);

        // GlobalUserInfo.get throws JSONException for a missing key. If "name" is missing, the
        // account view is neither bound nor filled, because its lookup is inside the same try.
        try {
            name_.setText(MyApplication.GlobalUserInfo.get("name").toString());

            account_ = (TextView) view.findViewById(R.id.account);
            account_.setText(MyApplication.GlobalUserInfo.get("account").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        phoneWrap = (LinearLayout) view.findViewById(R.id.phoneWrap);
        // The rows use touch listeners rather than click listeners so that onTouch can draw the
        // pressed colour itself.
        phoneWrap.setOnTouchListener(this);
        phone_ = (TextView) view.findViewById(R.id.phone);

        passwordWrap = (LinearLayout) view.findViewById(R.id.passwordWrap);
        passwordWrap.setOnTouchListener(this);
        bindPhone = (TextView) view.findViewById(R.id.bindPhone);

        settingWrap = (LinearLayout) view.findViewById(R.id.settingWrap);
        settingWrap.setOnTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //检查相册文件夹
        filePath = app.getNormal_FILE_PATH();
        File fileDir = new File(filePath + File.separator + "avatar");
        //判断文件夹是否存在，没有则创建
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        //获取头像路径
        avatarPath = filePath + File.separator + "avatar" + File.separator + "avatar" + ".png";
        Bitmap avatarBmp = AvatarUtil.getDiskBitmap(avatarPath);
        if (avatarBmp != null) {
            Bitmap tempBmp = AvatarUtil.toRoundBitmap(avatarBmp);
            avatar.setImageBitmap(tempBmp);
        }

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
        // Only the avatar id has an action: it opens the photo source menu.
        int id = v.getId();
        switch (id){
            case R.id.avatar:
                showBottom();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (id) {
            case R.id.phoneWrap:
                // Only ACTION_DOWN highlights the row. Every other action, including MOVE and
                // CANCEL, restores white; ACTION_UP also navigates. Returning true consumes the
                // whole gesture, so these rows never get onClick.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    phoneWrap.setBackgroundColor(Color.parseColor("#e3e3e3"));
                } else {
                    phoneWrap.setBackgroundColor(Color.parseColor("#ffffff"));
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((MainTabActivity) activity).setBgNum(2);
                        fragmentManager.beginTransaction().replace(R.id.main_content, new PhoneSetting(), "PhoneSetting").commit();
                    }
                }
                return true;
            // This row works like the phone row but opens PasswordFragment; both call setBgNum(2)
            // on the host before the replace.
            case R.id.passwordWrap:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    passwordWrap.setBackgroundColor(Color.parseColor("#e3e3e3"));
                } else {
                    passwordWrap.setBackgroundColor(Color.parseColor("#ffffff"));
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((MainTabActivity) activity).setBgNum(2);
                        fragmentManager.beginTransaction().replace(R.id.main_content, new PasswordFragment(), "PasswordFragment").commit();
                    }
                }
                return true;
            // Unlike the other two rows, the settings row hides the host's navigation and slides
            // SettingFragment in with custom enter and exit animations.
            case R.id.settingWrap:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    settingWrap.setBackgroundColor(Color.parseColor("#e3e3e3"));
                } else {
                    settingWrap.setBackgroundColor(Color.parseColor("#ffffff"));
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((MainTabActivity) activity).hideNavigate(true);
                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.fragment_slide_left_enter,R.anim.fragment_slide_left_exit)
                                .replace(R.id.main_content, new SettingFragment(), "SettingFragment").commit();
                    }
                }
                return true;
        }
        // For views without a case, returning false leaves the event to default handling.
        return false;
    }

    //权限处理
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                case 100:

                    break;
                // Reads the same avatar.png path that onResume uses. avatar is null-checked
                // because the request starts in onCreateView before initView binds the views.
                case 101:

                    String fileName = "avatar";
                    String savePath = app.getNormal_FILE_PATH();
                    File filedir = new File(savePath + File.separator + fileName);
                    //判断文件夹是否存在，没有则创建
                    if (!filedir.exists()) {
                        filedir.mkdirs();
                    }
                    Bitmap bitMap = AvatarUtil.getDiskBitmap(savePath + File.separator + fileName + File.separator + "avatar.png");
                    if (bitMap != null) {
                        if (avatar != null) {
                            Bitmap roundBitmap = AvatarUtil.toRoundBitmap(bitMap);
                            avatar.setImageBitmap(roundBitmap);
                        }
                    }

                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 100:
                    Toast.makeText(activity, "failure", Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    Toast.makeText(activity, "读取头像文件失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                // 权限被永久拒绝时，提示去设置中开启
                AndPermission.defaultSettingDialog(activity, 300).show();
            }
        }
    };
    /**
     * 弹窗
     */
    public void showBottom() {
        // The menu items are the two photo sources. The tapped item's trimmed text becomes the
        // "type" extra for PictureActivity.
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment(activity)
                .addMenuItems(new MenuItem("拍照"))
                .addMenuItems(new MenuItem("从手机相册选择"));
        bottomMenuFragment.setOnItemClickListener(new BottomMenuFragment.OnItemClickListener() {
            @Override
            public void onItemClick(TextView textView, int pos) {
                Bundle bundle = null;
                String type = textView.getText().toString().trim();
                bundle = new Bundle();
                bundle.putString("type", type);
                // "avatar" as both folder and file name matches the path that onResume and the
                // permission callback read back.
                bundle.putString("path", "avatar");
                bundle.putString("fileName", "avatar");
                Intent intent = new Intent(activity, PictureActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }).show();
    }
}
