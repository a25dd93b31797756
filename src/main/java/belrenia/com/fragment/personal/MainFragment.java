/*
 * Shows the user's profile screen. It has name and account text from the application's
 * GlobalUserInfo, a round avatar loaded from avatar.png in an avatar folder under the app's normal
 * file path, and a bottom menu for picking a new picture. On API 23 and up, if external-storage
 * write access is missing, onCreateView requests camera and storage with code 101.
 * permissionListener then reloads the avatar on success; on failure it shows a toast and, when a
 * permission is permanently denied, a settings dialog. onResume also reloads the avatar, and
 * tapping the avatar opens the menu, whose choice is sent to PictureActivity.
 */
package belrenia.com.fragment.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

import belrenia.com.activity.PictureActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.util.PermissionUtil;
import belrenia.com.util.pick4img.AvatarUtil;

import org.json.JSONException;

import sakura.bottommenulibrary.bottompopfragmentmenu.BottomMenuFragment;
import sakura.bottommenulibrary.bottompopfragmentmenu.MenuItem;

public class MainFragment extends Fragment implements View.OnTouchListener,View.OnClickListener {

    private Activity activity;
    private MyApplication app;
    private FragmentManager fragmentManager;
    private ImageView edit;
    private ImageView avatar;
    private LinearLayout phoneWrap;
    private TextView phone_;
    private LinearLayout passwordWrap;
    private TextView bindPhone;
    private LinearLayout settingWrap;

    private String filePath;        //公共私有目录
    private String avatarPath;      //头像文件
    private TextView name_;
    private TextView account_;

    /**
     * Message 0 and all others fall through with no action.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int flag = msg.what;
            switch (flag){
                case 0: break;
                default: break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.personal_main, container, false);
        app= (MyApplication) getActivity().getApplication();
        activity = getActivity();
        //Android 6.0 特殊权限
        int result = PermissionUtil.checkPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runtime permissions exist only from API 23 on, hence the version check. The grant check
        // looks at write-storage alone, but the request asks for the camera and storage groups
        // together.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (result != PackageManager.PERMISSION_GRANTED)){
            AndPermission.with(this)
                    .requestCode(101)
                    .permission(Permission.CAMERA, Permission.STORAGE)
                    .callback(permissionListener)
                    // rationale作用是：用户拒绝一次权限，再次申请时候告诉用户为何必须授予此权限
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            AndPermission.rationaleDialog(activity, rationale).show();
                        }
                    })
                    .start();
        }
        // initView runs after the request has started. The callback can arrive later, and
        // onSucceed checks avatar for null before using it.
        initView(view);
        fragmentManager = getActivity().getSupportFragmentManager();
        return view;
    }

    public void initView(View view) {
        avatar = (ImageView) view.findViewById(R.id.avatar);
        avatar.setOnClickListener(this);
        edit = (ImageView) view.findViewById(R.id.edit);
        edit.setOnClickListener(this);
        name_ = (TextView) view.findViewById(R.id.name);
        account_ = (TextView) view.findViewById(R.id.account);
        // Both lookups share one try. If the name lookup throws JSONException, the account text is
        // left unset as well.
        try{
            name_.setText(app.GlobalUserInfo.get("name").toString());
            account_.setText(app.GlobalUserInfo.get("account").toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        phoneWrap = (LinearLayout) view.findViewById(R.id.phoneWrap);
        phoneWrap.setOnClickListener(this);
        phone_ = (TextView) view.findViewById(R.id.phone);
        passwordWrap = (LinearLayout) view.findViewById(R.id.passwordWrap);
        passwordWrap.setOnClickListener(this);
        bindPhone = (TextView) view.findViewById(R.id.bindPhone);
        settingWrap = (LinearLayout) view.findViewById(R.id.settingWrap);
        settingWrap.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume. mkdirs creates the avatar folder and any missing parents. A
        // null bitmap leaves the current image as it is.
        filePath = app.getNormal_FILE_PATH();
        File file = new File(filePath + File.separator + "avatar");
        if( !file.exists()){
            file.mkdirs();
        }
        // For example, a base path P gives P/avatar/avatar.png. The same path is built again in
        // onSucceed.
        avatarPath = filePath+ File.separator + "avatar" +  File.separator + "avatar.png";
        Bitmap bitmap = AvatarUtil.getDiskBitmap(avatarPath);
        if (bitmap !=null){
            Bitmap circleBitmap = AvatarUtil.toRoundBitmap(bitmap);
            avatar.setImageBitmap(circleBitmap);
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

    /**
     * Only the avatar opens the menu. edit, phoneWrap, passwordWrap and settingWrap also have this
     * listener, but their ids fall to default.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.avatar: showBottom(); break;
            default:break;
        }
    }

    /**
     * Consumes touches on phoneWrap and returns false for any other view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (id){
            case R.id.phoneWrap:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Declared after onCreateView, but as an instance field it is initialised when the fragment is
     * constructed, so it is non-null when the request at onCreateView is built.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            if (requestCode == 101){
                //先在此判断存储卡上是否有目录文件
                String normalFilePath = app.getNormal_FILE_PATH();
                // Repeats onResume's folder-and-avatar load, so the picture appears as soon as
                // access is granted without waiting for another resume.
                File file = new File(normalFilePath + File.separator + "avatar");
                if( !file.exists()){
                    file.mkdirs();
                }
                Bitmap bitmap = AvatarUtil.getDiskBitmap(normalFilePath + File.separator + "avatar" +  File.separator + "avatar.png");
                if ((bitmap !=null) && (avatar!=null)){
                    Bitmap circleBitmap = AvatarUtil.toRoundBitmap(bitmap);
                    avatar.setImageBitmap(circleBitmap);
                }
            }
        }
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if(requestCode == 100){
                // Codes 100 and 101 each get their own toast. The dialog check below runs for any
                // code.
                Toast.makeText(activity, "failure", Toast.LENGTH_SHORT).show();
            }
            if(requestCode == 101 ){
                Toast.makeText(activity, "读取头像文件失败", Toast.LENGTH_SHORT).show();
            }
            // When a denied permission is marked as never to be asked again, AndPermission's
            // default dialog sends the user to the app's settings, using 300 as its request code.
            if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                AndPermission.defaultSettingDialog(activity, 300).show();
            }
        }
    };

    /**
     * Offers two entries: take a photo, and choose from the phone's album. The tapped entry's
     * trimmed label text itself is passed as the "type" extra, not its position, so
     * PictureActivity must compare against these exact strings.
     */
    public void showBottom() {
        new BottomMenuFragment(activity).addMenuItems(new MenuItem("拍照"))
                .addMenuItems(new MenuItem("从手机相册选择"))
                .setOnItemClickListener(new BottomMenuFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(TextView tv, int position) {
                        String str = tv.getText().toString().trim();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", str);
                        Intent intent = new Intent(activity, PictureActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                })
                .show();
    }

}
