/*
 * Runs a photo check-in screen. It shows the current time and a saved address, and it runs a
 * location client that keeps the latest coordinates in fields. The user takes a photo and submits
 * a sign-in. Submitting first checks that the last fix lies within 500 metres of the point held in
 * MyApplication and that a photo file exists. A worker thread then uploads the photo and posts the
 * sign record. The worker reports progress only through integer codes sent to mHandler, which
 * shows dialogs and toasts and resets the photo on success.
 */
package belrenia.com.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.hss01248.dialog.StyledDialog;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.activity.PictureActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.SearchFragment;
import belrenia.com.fragment.mainmenu.HomeFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.util.PhotoUtils;
import belrenia.com.util.net.DataUtil;
import belrenia.com.util.net.NetUtil;
import belrenia.com.util.pick4img.AvatarUtil;

import org.json.JSONException;
import org.json.JSONObject;

import sakura.bottommenulibrary.bottompopfragmentmenu.BottomMenuFragment;
import sakura.bottommenulibrary.bottompopfragmentmenu.MenuItem;

public class SignFragment extends Fragment implements View.OnClickListener, View.OnTouchListener{
    private Activity activity;
    private Context context;
    private MyApplication app;
    private int netType;
    private FragmentManager fragmentManager;
    private View view;
    private TextView time;
    /**
     * Formatted once in initView, so the time label shows when the view was built and is not
     * refreshed afterwards.
     */
    private String curTime;
    // 拍照
    private ImageView camera;
    private LinearLayout picWrap;
    private FancyButton signBtn;
    private ImageView picture;
    /**
     * Full path of sign.png under the application's normal file path, rebuilt by every onResume;
     * the sign button and the upload both read the photo from it.
     */
    private String filePath;
    private LinearLayout refresh;
    private ImageView leftBack;
    private LinearLayout search;
    private TextView search_address;

    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    BitmapDescriptor mCurrentMarker;
    private SensorManager mSensorManager;
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    /**
     * Latest fix from the location listener, in the bd09ll coordinate type set in initView; both
     * stay 0.0 until the first fix arrives, so an early sign check measures from latitude 0,
     * longitude 0.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentAccuracy;
    private MyLocationConfiguration.LocationMode mCurrentMode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MyApplication) this.getActivity().getApplication();
        activity = this.getActivity();
        context = this.getActivity().getApplicationContext();
        fragmentManager = this.getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.home_sign, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        // 返回
        leftBack = (ImageView) view.findViewById(R.id.leftBack);
        leftBack.setOnClickListener(this);
        // 搜索
        search = (LinearLayout) view.findViewById(R.id.search);
        search.setOnClickListener(this);
        search_address = (TextView) view.findViewById(R.id.search_address);
        // Shows the address that the search click stores in the application before switching to
        // SearchFragment, so the text survives the round trip.
        search_address.setText(app.getAddress());
        // 时间
        time = (TextView) view.findViewById(R.id.time);
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        curTime = format.format(new Date());
        time.setText(curTime);
        // 拍照
        camera = (ImageView) view.findViewById(R.id.camera);
        camera.setOnClickListener(this);
        picWrap = (LinearLayout) view.findViewById(R.id.picWrap);
        // 签到按钮
        signBtn = (FancyButton) view.findViewById(R.id.signBtn);
        signBtn.setOnClickListener(this);
        // 重新定位
        refresh = (LinearLayout) view.findViewById(R.id.refresh);
        refresh.setOnTouchListener(this);
        // 定位初始化
        mLocClient = new LocationClient(activity);
        //注册监听函数
        mLocClient.registerLocationListener( myListener );
        // The options ask for a fix every 1000 ms from device sensors, with address, description
        // and POI data; each fix goes to myListener, which keeps only latitude, longitude and
        // radius.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开Gps
        //设置定位坐标类型
        option.setCoorType("bd09ll"); //gcj02 国测局加密，bd09ll 百度经纬度坐标，bd09 百度墨卡托坐标
        option.setScanSpan(1000); // 扫描频率（单位毫秒）
        option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
        option.setScanSpan(1000);
        // 设置是否需要地址信息
        option.setIsNeedAddress(true);
        // 设置是否使用gps
        option.setOpenGps(true);
        // 设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);
        // 设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationDescribe(true);
        // 设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIsNeedLocationPoiList(true);
        // 设置是否在stop时杀死定位服务进程
        option.setIgnoreKillProcess(false);
        // 设置是否允许模拟Gps
        option.setEnableSimulateGps(false);
        mLocClient.setLocOption(option);
        // Started here and stopped only in onDestroy, so fixes keep arriving while the fragment
        // exists, not only while it is resumed.
        mLocClient.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 拍摄图片路径
        filePath = app.getNormal_FILE_PATH();
        // Makes sure the sign subdirectory exists before any photo is taken into it.
        File dirFile = new File(filePath+File.separator+ "sign");
        if(!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // filePath is rebuilt from the application base path each time, so repeated resumes never
        // append sign.png twice.
        filePath = filePath+File.separator+"sign"+ File.separator + "sign.png";
        // Shows an earlier photo on the camera button; if nothing is on disk, the button keeps its
        // current image.
        Bitmap bm = AvatarUtil.getDiskBitmap(filePath);
        if (bm != null) {
            camera.setImageBitmap(bm);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with mLocClient.start() in initView.
        mLocClient.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBack:
                // 改变底部导航栏
                ((MainTabActivity)getActivity()).hideNavigate(false);
                // Replacing main_content without a back stack removes this fragment, which then
                // reaches onDestroy and stops location.
                HomeFragment homeFragment = new HomeFragment();
                fragmentManager.beginTransaction().replace(R.id.main_content, homeFragment,"HomeFragment").commit();
                break;
            case R.id.search:
                // searchType is set to 10 before SearchFragment is created, and the address text
                // is stored in the application so initView can show it again when this screen is
                // rebuilt.
                MyApplication.searchType = 10;
                // 改变底部导航栏
                ((MainTabActivity)getActivity()).hideNavigate(true);
                SearchFragment searchFragment = new SearchFragment();
                app.setAddress(search_address.getText().toString());
                fragmentManager.beginTransaction().replace(R.id.main_content, searchFragment, "SearchFragment").commit();
                break;
                // 拍照
            case R.id.camera:
                showBottom();
                break;
                // 签到
            case R.id.signBtn:
                // 判断当前定位位置与系统设置位置间的距离
                double dist = getDistance(mCurrentLat, mCurrentLon, MyApplication.latitude, MyApplication.longitude);
                if (dist > 500) {
                    AlertView al = new AlertView("提示", "未到达指定位置,请重新定位", null,
                            new String[]{"确定"},
                            null,
                            activity,
                            null,
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {

                                }
                            });
                    al.show();
                    return;
                }
                // The photo must already be on disk at filePath; the success branch of mHandler
                // resets the camera image and hands this same file to
                // PhotoUtils.RecursionDeleteFile.
                Bitmap bitmap = AvatarUtil.getDiskBitmap(filePath);
                if (bitmap == null) {
                    AlertView al = new AlertView("提示", "您未进行拍照签到", null,
                            new String[]{"确定"},
                            null,
                            activity,
                            null,
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {

                                }
                            });
                    al.show();
                    return;
                }
                // Both checks passed; the network work runs on the worker thread that requestData
                // starts.
                requestData();
                break;
                default:
                    break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down and the other events only tint the view; the end of a tap (up) shows a loading
        // dialog, which the next fix closes, and restarts location. Returning true consumes the
        // touch, so no click reaches onClick.
        if (v.getId() == R.id.refresh) {
            if(event.getAction()==MotionEvent.ACTION_DOWN){// 按下
                refresh.setBackgroundColor(Color.parseColor("#000000cf"));
            }else{//其它操作
                refresh.setBackgroundColor(Color.parseColor("#ECECEC"));
            }

            if(event.getAction()==MotionEvent.ACTION_UP){
                StyledDialog.buildMdLoading("重新定位中...").show();
                mLocClient.restart();
            }
            return true;
        }
        return false;
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, so the previous coordinates stay in place.
            if (location == null) {
                return;
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccuracy = location.getRadius();
            // Every fix, including the first one after a refresh restart, dismisses whatever
            // StyledDialog loading dialog is open.
            StyledDialog.dismissLoading();

        }
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * fragment. requestData's worker sends it 0 before the upload, -99 when offline, 2 on any
     * failure and 3 on success, so all dialog and toast work runs on that looper.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // 加载中对话框
                    StyledDialog.buildMdLoading("数据交互中...").show();
                    break;
                case -99:
                    app.showToast("网络不可用");
                    break;
                case 2:
                    // 失败
                    // 取消进度
                    StyledDialog.dismissLoading();
                    app.showToast("签到失败,请稍后再试!");
                    break;
                case 3:
                    // 成功
                    // 取消进度对话框
                    StyledDialog.dismissLoading();
                    camera.setImageDrawable(app.getResources().getDrawable(R.drawable.camera));
                    PhotoUtils.RecursionDeleteFile(new File(filePath));
                    app.showToast("签到成功!");
                    break;
                default:
                    break;
            }
        }
    };

    // 底部弹窗获得图片
    public void showBottom() {
        // Offers a single 拍照 item. The tapped item's text becomes the type extra, and path and
        // fileName both carry sign, matching the directory and base name of the sign.png that
        // onResume loads.
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment(activity);
        bottomMenuFragment.addMenuItems(new MenuItem("拍照"))
                .setOnItemClickListener(new BottomMenuFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(TextView textView, int position) {
                        String type = textView.getText().toString().trim();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", type);
                        bundle.putString("path", "sign");
                        bundle.putString("fileName", "sign");
                        Intent intent = new Intent(activity, PictureActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }).show();
    }
    /**
     * 计算两坐标点距离（米）
     */
    public static double getDistance(double lat1,double lng1,double lat2,double lng2){
        // Each coordinate is divided by the same constant before it is used as a trig argument.
        // The acos sum reduces to cos(lat1)cos(lat2)cos(lng1−lng2) + sin(lat1)sin(lat2), the
        // spherical law of cosines, and the angle is scaled by 6371000 to give metres. Example:
        // equal points give acos(1) = 0, so 0 metres.
        double radLat1=(lat1/57.2940041824623);
        double radLng1=(lng1/57.2940041824623);
        double radLat2=(lat2/57.2940041824623);
        double radLng2=(lng2/57.2940041824623);
        double s=Math.acos(Math.cos(radLat1) * Math.cos(radLng1)*Math.cos(radLat2)* Math.cos(radLng2)
                +Math.cos(radLat1)*Math.sin(radLng1)*Math.cos(radLat2)*Math.sin(radLng2)+Math.sin(radLat1)*Math.sin(radLat2))*6371000;
        return s;
    }
    // 上传照片请求
    public void requestData(){
        new Thread(){
            @Override
            public void run() {
                // 提交服务器的时候
                if(NetUtil.getNetWorkState(context) <0){
                    mHandler.sendEmptyMessage(-99);
                    return;
                }
                RequestParams params = new RequestParams();
                // Gives this worker thread its own looper; it is quit at the end of run.
                Looper.prepare();
                try {
                    params.put("file",new File(filePath));
                } catch (FileNotFoundException e) {
                    // A missing file is only logged, and the upload then goes ahead without a file
                    // entry.
                    e.printStackTrace();
                }
                // Shows the loading dialog that codes 2 and 3 later dismiss.
                mHandler.sendEmptyMessage(0);
                // First request uploads the photo; a code of 0 means data holds a JSON string
                // whose fid identifies the stored file.
                JSONObject response = DataUtil.post(app.uploadFile, params);
                try {
                    if (response.getInt("code") == 0) {
                        Log.w("data", response.get("data").toString());
                        String data = response.get("data").toString();
                        JSONObject dataJson = new JSONObject(data);
                        params.put("attachmentIds", dataJson.get("fid"));
                        // The second request reuses the same params with the file removed, adding
                        // the site id, current time, user id, last fix and the fid as
                        // attachmentIds.
                        params.remove("file");
                        params.put("siteId", app.GlobalPointInfo.get("site_id"));
                        params.put("time", new Date());
                        params.put("userId", app.GlobalUserInfo.getInt("id"));
                        params.put("longitude", mCurrentLon);
                        params.put("latitude", mCurrentLat);
                        params.put("attachmentIds", dataJson.getInt("fid"));
                        // Second request posts the sign record itself, and only a code of 0 counts
                        // as success.
                        JSONObject res = DataUtil.post(app.signUrl, params);
                        try {
                            if (res.getInt("code") == 0) {
                                mHandler.sendEmptyMessage(3);
                            } else {
                                mHandler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(2);
                        }
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error in the upload response, or a missing fid, is reported as
                    // failure with code 2.
                    mHandler.sendEmptyMessage(2);
                }
                
                // Because the looper is quit first, loop returns at once and the thread ends after
                // one submission.
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }
}
