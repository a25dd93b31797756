/*
 * Shows one alarm taken from the application's shared data map and lets the user record its cause,
 * handling steps, status and up to three photos before posting the result. onCreate builds the
 * screen through initViews, which picks read-only or editable mode and the severity colours from
 * the alarm's execution and emergency codes. Photos go from showBottom through the permission
 * checks, the camera or gallery, and a 480x480 crop. onActivityResult then passes them to
 * showImages, which saves each one into numbered files under the app folder, and the thumbnail and
 * detail views read those files back. curImg and imgList are shared by these steps, and
 * requestData posts the form on a worker thread whose outcome returns through mHandler.
 */
package belrenia.com.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.bean.PopuBean;
import com.dou361.dialogui.listener.TdataListener;
import com.hss01248.dialog.StyledDialog;
import com.jaeger.library.StatusBarUtil;
import com.loopj.android.http.RequestParams;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import belrenia.com.application.MyApplication;
import belrenia.com.fragment.mainmenu.AlarmFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.plugins.poupwindow.DialogUIUtils;
import belrenia.com.util.DeviceUtil;
import belrenia.com.util.PhotoUtils;
import belrenia.com.util.ToastUtils;
import belrenia.com.util.date.DateUtil;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;
import belrenia.com.util.pick4img.AvatarUtil;

import org.json.JSONException;
import org.json.JSONObject;

import sakura.bottommenulibrary.bottompopfragmentmenu.BottomMenuFragment;
import sakura.bottommenulibrary.bottompopfragmentmenu.MenuItem;

/**
 * Keeps all screen state in fields, so the photo flow relies on curImg surviving between the click
 * that opens the chooser and the later onActivityResult callback.
 */
public class AlarmDetailActivity extends Activity implements View.OnClickListener {


    private MyApplication app;
    private Context mContext;
    private ImageView leftBack,leftBack2;
    private TextView title,type,time;
    private TextView dropTxt;
    private LinearLayout dropWrap,main_02;
    private LinearLayout wrap,fileBtn,imgWrap;
    private FancyButton save;
    /**
     * Options shown in the status popup, kept so onItemClick can look up the title of the picked
     * position.
     */
    private List<PopuBean> GLists;
    private ImageView dropImg,img01,img02,img03,img,delete;
    private LinearLayout img_tip;
    private EditText reason,function;
    private ImageView img_detail;

    /**
     * Fixed camera output file in the external storage root; every capture overwrites it before it
     * is cropped.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    /**
     * Crop output file; each crop overwrites it and onActivityResult reads the bitmap back from
     * it.
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");

    /**
     * Uri given to the camera; kept in a field because the crop step that runs after the camera
     * returns needs the same Uri.
     */
    private Uri imageUri;
    private Uri cropImageUri;
    private String filePath;//应用专属文件存放路径
    private String avatarPath;
    private String temPath;

    private static final int IMAGE = 1;
    private static final int REQUEST_CAMERA = 2;

    /**
     * Request codes that tell onActivityResult which step of the pick, capture and crop chain has
     * finished.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    /**
     * Permission request codes routed in onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0x03;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 0x04;

    /**
     * Crop output size in pixels, passed together with a 1:1 aspect ratio.
     */
    private static final int output_X = 480;
    private static final int output_Y = 480;
    /**
     * Photo slot index: zero-based when set by a click, then raised to the one-based file number
     * by showDetail or showImages.
     */
    private int curImg=0;
    /**
     * Holds one entry per stored photo; only its size and positional removal are used, so the
     * string values stored in it do not matter.
     */
    private List imgList=new ArrayList();
    private int deviceWidth;
    private int netType;
    private FragmentManager fragmentManager;
    private Map dataMap ;

    /**
     * Status label that decides which options the status popup offers; it is set only from the
     * alarm's initial execution code.
     */
    private String currentStatus="未处理";
    /**
     * Execution code sent on save: starts as the alarm's own code, then becomes 2 for in progress
     * or 0 for processed once the popup is used.
     */
    private int curExecution=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object supplies both the file folder and the alarm data, so it is
        // fetched before anything else.
        app= (MyApplication) getApplication();
        mContext=this;
        filePath=app.getNormal_FILE_PATH();
        // Window features must be requested before setContentView, which is why they come first.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // 去掉标题栏
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.alarm_detail);
        deviceWidth= DeviceUtil.getVisibleWidth(this);//设备可视宽度
        Log.i("width",deviceWidth+"");
        initViews();
        // Registers the activity with the shared activity list kept by SysApplication.
        SysApplication.getInstance().addActivity(this);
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
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initViews() {

        // The shared map holds the alarm selected elsewhere; execution, emergency, name and time
        // must be present or the unboxing and toString calls below throw.
        dataMap = app.getDataMap();

        Integer execution = (Integer) dataMap.get("execution");
        Integer emergency = (Integer) dataMap.get("emergency");

        main_02 = (LinearLayout) findViewById(R.id.main_02);
        leftBack = (ImageView) findViewById(R.id.leftBack);
        leftBack.setOnClickListener(this);
        leftBack2 = (ImageView) findViewById(R.id.leftBack2);
        leftBack2.setOnClickListener(this);
        dropWrap = (LinearLayout) findViewById(R.id.dropWrap);
        dropWrap.setOnClickListener(this);
        dropTxt = (TextView) findViewById(R.id.dropTxt);
        dropImg = (ImageView) findViewById(R.id.dropImg);
        wrap = (LinearLayout) findViewById(R.id.wrap);
        img01 = (ImageView) findViewById(R.id.img01);
        img01.setOnClickListener(this);
        img02 = (ImageView) findViewById(R.id.img02);
        img02.setOnClickListener(this);
        img03 = (ImageView) findViewById(R.id.img03);
        img03.setOnClickListener(this);
        // Title and time use ids from the com.daasuu.bl resource class, so those ids must exist in
        // this layout.
        title = (TextView) findViewById(com.daasuu.bl.R.id.title);
        delete = (ImageView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        imgWrap = (LinearLayout) findViewById(R.id.imgWrap);
        img = (ImageView) findViewById(R.id.img);
        img.setOnClickListener(this);

        // Inflates the popup option row from StyledDialog.context with no parent; its wrap layout
        // is recoloured by emergency level below.
        LayoutInflater mInflater = LayoutInflater.from(StyledDialog.context);
        LinearLayout topView_ = (LinearLayout) mInflater.inflate(R.layout.popu_option_item, null);
        LinearLayout based_top = (LinearLayout) topView_.findViewById(R.id.wrap);

        type = (TextView) findViewById(R.id.type);

        // Names longer than six characters keep five and get two dots: an eight-character name
        // becomes its first five plus "..", while a six-character one is shown whole.
        String vitalName=dataMap.get("name").toString();
        if (vitalName.length()>6){
           vitalName= vitalName.substring(0,5)+"..";
        }

        // The cast unboxes the stored Integer; a missing key would throw here.
        curExecution = (int) dataMap.get("execution");
        type.setText(vitalName);

        time = (TextView) findViewById(com.daasuu.bl.R.id.time);
        // The stored time is divided by 1000 before formatting, so the map holds milliseconds and
        // DateUtil receives whole seconds, e.g. 1500000 becomes 1500.
        Long timeVal= (Long) dataMap.get("time");
        time.setText(DateUtil.long2String2(timeVal/1000));

        reason = (EditText) findViewById(R.id.reason);
        function = (EditText) findViewById(R.id.function);
        fileBtn = (LinearLayout) findViewById(R.id.fileBtn);
        fileBtn.setOnClickListener(this);
        save = (FancyButton) findViewById(R.id.save);
        save.setOnClickListener(this);

        Drawable drawable=null;
        //0：正常；1： 较严重1级： 较严重2级： 紧急
        if (execution==0){//已处理
            drawable =StyledDialog.context.getResources().getDrawable(R.drawable.shape01_success);
            dropWrap.setVisibility(View.GONE);
            reason.setText(dataMap.get("reason").toString());
            reason.setFocusable(false);
            reason.setFocusableInTouchMode(false);

            function.setText(dataMap.get("step").toString());
            function.setFocusable(false);
            function.setFocusableInTouchMode(false);

            fileBtn.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
        }else if (execution==1){//未处理
            currentStatus="未处理";
            dropTxt.setText("未处理");
        }else {//处理中
            currentStatus="处理中";
            dropTxt.setText("处理中");
            reason.setText(dataMap.get("reason").toString());
            function.setText(dataMap.get("step").toString());
        }

        // Only open alarms take a severity colour; emergency 0 uses the success shape and also
        // hides the status dropdown, while 1, 2 and any other value each pick their own danger
        // shape and option-row colour. A negative execution code picks no drawable, leaving the
        // background cleared.
        if (execution>0){
            if (emergency==0) {
                drawable = StyledDialog.context.getResources().getDrawable(R.drawable.shape01_success);
                dropWrap.setVisibility(View.GONE);
            } else if (emergency == 1) {
                drawable = StyledDialog.context.getResources().getDrawable(R.drawable.shape01_danger);
                based_top.setBackgroundColor(Color.parseColor("#FF0000"));
            } else if (emergency == 2) {
                drawable = StyledDialog.context.getResources().getDrawable(R.drawable.shape01_danger2);
                based_top.setBackgroundColor(Color.parseColor("#FF7612"));
            } else {//紧急
                drawable = StyledDialog.context.getResources().getDrawable(R.drawable.shape01_danger3);
                based_top.setBackgroundColor(Color.parseColor("#FFAA06"));
            }
        }
        wrap.setBackground(drawable);
    }




    @Override
    public void onClick(View v) {
        // Shared loop counter for the delete branch and the back-from-detail branch.
        int index=0;
        switch (v.getId()){

            //返回
            case R.id.leftBack:
                finish();
                break;
            //删除
            case R.id.delete:
                // The detail title reads like "2/3", so its first character is the one-based photo
                // number; 2 gives list position 1 and file alarmResponse2.png.
                String curTitle = title.getText().toString().substring(0, 1);
                int i = Integer.parseInt(curTitle) - 1;
                // Removes by position, not by value, because i is an int.
                imgList.remove(i);
                String delPath = filePath+ File.separator + "alarmResponse" + File.separator + "alarmResponse" + curTitle + ".png";
                // Deletes the file behind the shown photo; a path that does not exist is ignored
                // because it is neither a file nor a directory.
                RecursionDeleteFile(new File(delPath));
                // Hides only the thumbnail whose slot matches i; the next photo picked fills the
                // first hidden slot.
                for (index=0;index<3;index++){
                    if (index==i&&index==0){
                        img01.setVisibility(View.GONE);
                    }else if (index==i&&index==1){
                        img02.setVisibility(View.GONE);
                    }else if (index==i&&index==2){
                        img03.setVisibility(View.GONE);
                    }
                }
                // Reuses the back-from-detail branch to restore the list view and the photo
                // button.
                leftBack2.callOnClick();
                break;
            //处理状态弹窗
            case R.id.dropWrap:
                // The option list is rebuilt each time the popup opens, from the initial status:
                // unprocessed offers in progress and processed, and in progress offers only
                // processed.
                DialogUIUtils.showPopuWindow(dropImg, mContext.getApplicationContext(), ViewGroup.LayoutParams.WRAP_CONTENT, 2, dropWrap, new TdataListener() {
                    @Override
                    public void initPupoData(List<PopuBean> list) {
                        if (currentStatus.equals("未处理")){
                            PopuBean popuBean= new PopuBean();
                            popuBean.setTitle("处理中");
                            popuBean.setId(1);
                            list.add(popuBean);

                            PopuBean popuBean2= new PopuBean();
                            popuBean2.setTitle("已处理");
                            popuBean2.setId(2);
                            list.add(popuBean2);
                        }
                        if (currentStatus.equals("处理中")){
                            PopuBean popuBean2= new PopuBean();
                            popuBean2.setTitle("已处理");
                            popuBean2.setId(2);
                            list.add(popuBean2);
                        }
                        // Kept so onItemClick can map the clicked position back to its title.
                        GLists = list;
                    }
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int position) {
                        // Status changes go through mHandler, which updates the label and
                        // curExecution; the choice reaches the server only when save is pressed.
                        if (GLists.get(position).getTitle().equals("处理中")){
                            mHandler.sendEmptyMessage(1);
                        }else {
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                });
                break;

            case R.id.save:
                // Posts the form; the screen closes only after the server reports success.
                requestData();
                break;
                // Leaves the full-size view. With fewer than three photos the add button comes
                // back; at three, all thumbnails are reloaded from their saved files so a replaced
                // photo shows its new image.
                case R.id.leftBack2:
                    //初始化要显示的图片
                    if (imgList.size()<3) {
                        fileBtn.setVisibility(View.VISIBLE);
                    }else {
                        for (index=0;index<imgList.size();index++){
                            String path=filePath+ File.separator + "alarmResponse"+ File.separator + "alarmResponse" + (index+1) + ".png";
                            Bitmap bm = AvatarUtil.getDiskBitmap(path);
                            if (index==0){
                                img01.setImageBitmap(bm);
                            }else if (index==1){
                                img02.setImageBitmap(bm);
                            }else{
                                img03.setImageBitmap(bm);
                            }
                        }
                    }
                    leftBack.setVisibility(View.VISIBLE);
                    leftBack2.setVisibility(View.GONE);
                imgWrap.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                title.setText("报警查看");
                main_02.setVisibility(View.VISIBLE);
                break;

            case R.id.img01:
                // Slot indexes are zero-based here; showDetail raises curImg to the one-based
                // number used in the file name.
                curImg = 0;
                title.setText("1/"+imgList.size());
                showDetail();
                break;
            case R.id.img02:
                curImg = 1;
                showDetail();
                title.setText("2/"+imgList.size());
                break;
            case R.id.img03:
                curImg = 2;
                showDetail();
                title.setText("3/"+imgList.size());
                break;
            case R.id.img:
                // The chooser result arrives later in onActivityResult, so setting curImg after
                // opening the chooser still happens before it is used.
                showBottom();
                // Reads the shown photo's number from the title and stores it zero-based, so
                // showImages raises it back and overwrites the same slot instead of adding a
                // photo.
                String curTitleTxt = title.getText().toString().substring(0, 1);
                curImg = Integer.parseInt(curTitleTxt) - 1;
                break;
            //展开图片选择选择方式弹窗
            case R.id.fileBtn:
                // A new photo goes into the first hidden slot; showImages adds one to curImg.
                curImg = img01.getVisibility() == View.GONE ? 0 : img02.getVisibility() == View.GONE ? 1 : 2;
                // Opens the chooser; the picked image reaches showImages through onActivityResult.
                showBottom();
                break;
        }
    }


    /**
     * Offers camera or gallery; the choice is matched on the trimmed item text, so any item other
     * than the gallery label starts the camera.
     */
    public void showBottom(){
        new BottomMenuFragment(this)
                .addMenuItems(new MenuItem("拍照"))
                .addMenuItems(new MenuItem("从手机相册选择"))
                .setOnItemClickListener(new BottomMenuFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(TextView textView, int position) {

                        if (textView.getText().toString().trim().equals("从手机相册选择")) {
                            autoObtainStoragePermission();//打开相册
                        } else {
                           autoObtainCameraPermission();//拍照
                        }

                    }
                }).show();
    }

    //查看原图
    public void showDetail(){
        // Turns the zero-based slot set by the click into the one-based number in the file name,
        // e.g. 1 for img01.
        curImg++;
        leftBack.setVisibility(View.GONE);
        leftBack2.setVisibility(View.VISIBLE);
        main_02.setVisibility(View.GONE);
        imgWrap.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);

        // Loads the full image from disk rather than from the thumbnail, using the same name
        // pattern that the delete and back branches use.
        String path=filePath + File.separator + "alarmResponse" + File.separator + "alarmResponse" + curImg + ".png";
        Bitmap bm = AvatarUtil.getDiskBitmap(path);
        img.setImageBitmap(bm);
    }


    //计算文件大小
    public  String getReadableFileSize(long sizeBytes) {
        // Non-positive sizes return "0" before the logarithm, which would be undefined for zero.
        if (sizeBytes <= 0) { return "0"; }
        final String[] units = new String[] { "B", "KB", "MB_", "GB_", "TB_" };
        // digitGroups is the whole part of log base 1024: 1536 bytes gives about 1.06, so group 1,
        // then 1536/1024 = 1.5 and the result "1.5 KB".
        int digitGroups = (int) (Math.log10((double) sizeBytes) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(sizeBytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    private void autoObtainCameraPermission() {
        // Both camera and storage read access are needed before the camera starts; if either is
        // missing, both are requested together.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (hasSdcard()) {
                imageUri = Uri.fromFile(fileUri);
                if(Build.VERSION.SDK_INT>=24) {
                    imageUri = FileProvider.getUriForFile(this,
                            "belrenia.com.hnengapp", fileUri);
                }
                PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
            } else {
                ToastUtils.showShort(this, "设备没有SD卡！");
            }
        } else {
            // Shows a note when the user has refused before, then asks again; the answer comes
            // back in onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                ToastUtils.showShort(this, "您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);//自定义的code
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                // Only the first result, the camera grant, is checked before repeating the capture
                // steps of autoObtainCameraPermission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//успешно
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileUri);
                        if (Build.VERSION.SDK_INT >= 24) {
                            imageUri = FileProvider.getUriForFile(this,
                                    "belrenia.com.hnengapp", fileUri);
                        }
                        PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                } else {
                    ToastUtils.showShort(this, "请允许打开相机！！");
                }
                break;
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//успешно
                    // Storage was granted, so the gallery opens as it does in
                    // autoObtainStoragePermission.
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                } else {
                    ToastUtils.showShort(this, "请允许打开操作SDCard！！");
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving curImg and the photos as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case CODE_GALLERY_REQUEST:
                    if (hasSdcard()) {
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // PhotoUtils turns the gallery Uri into a file path, which is then wrapped
                        // again, as a plain Uri before API 24 or a FileProvider Uri from 24 on, so
                        // the crop activity can open it.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));//安卓版本不一样
                        if (Build.VERSION.SDK_INT >= 24) {
                            newUri = FileProvider.getUriForFile(this,
                                    "belrenia.com.hnengapp", new File(newUri.getPath()));
                        }
                        // Crops at 1:1 to 480x480 into the shared crop file, and the result comes
                        // back as CODE_RESULT_REQUEST.
                        PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                    break;
                // 调用相机拍照
                case CODE_CAMERA_REQUEST:
                    cropImageUri = Uri.fromFile(fileCropUri);
                    // Crops the picture the camera wrote to fileUri through imageUri.
                    PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    break;
                // 取得裁剪后的图片
                case CODE_RESULT_REQUEST:
                    // A null bitmap stops here, so no slot is filled and curImg is not raised.
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    if (bitmap != null) {
                        showImages(bitmap);
                    }
                    break;

                default:
                    break;
            }

        }
    }

    //打开相册点击功能（包括权限判断）
    private void autoObtainStoragePermission() {
        // Reading the gallery needs only storage read access; the request result is handled under
        // STORAGE_PERMISSIONS_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//未授权
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);//自定义的code
        } else {
            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
        }
    }


    //展示所有获取的图片
    private void showImages(Bitmap bitmap) {
        // curImg arrives zero-based from the click handlers and becomes the one-based slot number
        // here, e.g. 0 for the first hidden slot gives 1.
        curImg++;
        // A slot is filled as new only when its thumbnail is hidden and matches curImg: the photo
        // is shown, saved as alarmResponseN and counted in imgList.
        if (img01.getVisibility()==View.GONE&&curImg==1){
            img01.setImageBitmap(bitmap);
            img01.setVisibility(View.VISIBLE);
            AvatarUtil.savePhoto(bitmap,  filePath + "/alarmResponse", "alarmResponse1");
            imgList.add("alarmResponse01");
        }
        if (img02.getVisibility()==View.GONE&&curImg==2) {
            img02.setImageBitmap(bitmap);
            img02.setVisibility(View.VISIBLE);
            AvatarUtil.savePhoto(bitmap,  filePath + "/alarmResponse", "alarmResponse2");
            imgList.add("alarmResponse02");
        }
        // Filling the third slot hides the add button, so further changes are made by tapping a
        // photo; the hint is shown only on that change.
        if (img03.getVisibility()==View.GONE&&curImg==3){
            if (fileBtn.getVisibility()==View.VISIBLE){
                app.showToast("点击图片可更换");
            }
            img03.setImageBitmap(bitmap);
            img03.setVisibility(View.VISIBLE);
            fileBtn.setVisibility(View.GONE);
            AvatarUtil.savePhoto(bitmap,  filePath + "/alarmResponse", "alarmResponse3");
            imgList.add("alarmResponse03");
        }
        //图片详情
        img.setImageBitmap(bitmap);
        // Runs for both new and replaced photos: the detail view and file alarmResponse plus
        // curImg are refreshed, which is how a replacement overwrites the old image.
        AvatarUtil.savePhoto(bitmap,  filePath + "/alarmResponse", "alarmResponse" + curImg);
        // Also refreshes the matching thumbnail and writes a second copy under the two-digit name;
        // any value other than 1 or 2 goes to the third slot.
        if (curImg==1){
            img01.setImageBitmap(bitmap);
            AvatarUtil.savePhoto(bitmap,  filePath + "/alarmResponse", "alarmResponse01");
        }else if (curImg==2){
            img02.setImageBitmap(bitmap);
            AvatarUtil.savePhoto(bitmap,  filePath + "/alarmResponse", "alarmResponse02");
        }else{
            img03.setImageBitmap(bitmap);
            AvatarUtil.savePhoto(bitmap,  filePath + "/alarmResponse", "alarmResponse03");
        }
    }



    /*
     * 判断sdcard是否被挂载
     */
    public static boolean hasSdcard() {
        // True only when external storage is mounted with read and write access; a read-only mount
        // returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    public File compressImg(File imgFile,String imgName,String dirPath){
        // Shrinks the image to at most 720 by 960 at quality 50, writes it as a PNG named imgName
        // into dirPath, and returns the new file.
        File newFile = new CompressHelper.Builder(this)
                .setMaxWidth(720)  // 最大宽度为720
                .setMaxHeight(960) // 最大高度为960
                .setQuality(50)    // 压缩质量为50
                .setFileName(imgName) // 设置你需要修改的文件名
                .setCompressFormat(Bitmap.CompressFormat.PNG) // 压缩为png格式
                .setDestinationDirectoryPath(dirPath)
                .build()
                .compressToFile(imgFile);
        return newFile;
    }

    //删除文件以及目录
    public static void RecursionDeleteFile(File file){
        // Plain files are deleted at once; a path that does not exist is neither a file nor a
        // directory and is left alone.
        if(file.isFile()){
            file.delete();
            return;
        }
        if(file.isDirectory()){
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error, which is treated like an empty directory.
            if(children == null || children.length == 0){
                file.delete();
                return;
            }
            // Children go first because a directory can only be deleted once it is empty.
            for(File child : children){
                RecursionDeleteFile(child);
            }
            file.delete();
        }
    }



    /**
     * Created as a field on the main thread, so messages from the upload thread are handled there
     * and may touch views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Cases 0 and 1 come from the status popup and set the code sent on save: 0 for
                // processed, 2 for in progress.
                case 0:
                    dropTxt.setText("已处理");
                    curExecution=0;
                    break;
                case 1:
                    dropTxt.setText("处理中");
                    curExecution=2;
                    break;
                // Success flags the alarm list for reloading, then closes this screen.
                case 2:
                    app.showToast("操作成功");
                    AlarmFragment.isNeedRefresh=true;
                    finish();
                    break;
                case 3:
                    app.showToast("操作失败,请稍后再试");
                    break;
                // -99 is sent when the network check fails, before any request is made.
                case -99:
                    app.showToast("网络不可用");
                    break;
            }
        }
    };

    public void requestData() {
        // Runs the blocking post off the main thread; every result goes back through mHandler.
        new Thread() {
            public void run() {
                //检测网络
                if (NetUtil.getNetWorkState(StyledDialog.context)<0) {
                    mHandler.sendEmptyMessage(-99);
                    return;
                }
                RequestParams params = new RequestParams();
                try {
                    // The operator id comes from the logged-in user's JSON; a JSONException is
                    // only printed, and the post still goes out with whatever was added.
                    params.put("operator", (MyApplication.GlobalUserInfo).getString("id"));
                    params.put("id", dataMap.get("id"));
                    // curExecution is the code chosen in the popup, or the alarm's original code
                    // if the popup was not used.
                    params.put("execution",curExecution);
                    params.put("reason", reason.getText());
                    params.put("step", function.getText());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Gives this worker thread a Looper before DataUtil.post runs.
                Looper.prepare();
                JSONObject json = DataUtil.post(app.alarmHandler, params);
                try {
                    // Code 0 in the response means success; any other code shows the failure
                    // toast.
                    if (json.getInt("code") == 0) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        mHandler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // quit is called before loop, so loop returns at once and the thread ends.
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }



    int i = 0;

}
