/*
 * Checks for a new APK during hour 15 and downloads it when the server's MD5 differs from the one
 * stored locally. onCreate reads paths from MyApplication and schedules a timer task. The task
 * fetches the server MD5, compares it with the text in the local MD5 file, and calls downloadApk
 * when that file is missing, blank or different. showTip then hashes the saved APK and broadcasts
 * an "update" intent only if that hash equals the server MD5. net_md5 and saveFileName are static
 * so that showTip, which has no instance, sees values set by onCreate and the task.
 */
package belrenia.com.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import belrenia.com.application.MyApplication;
import belrenia.com.util.MD5Util;
import belrenia.com.util.StringUtils;
import belrenia.com.util.date.DateUtil;
import belrenia.com.util.file.FileUtil;
import belrenia.com.util.net.NetUtil;
import belrenia.com.util.net4file.DownloadUtil;

/**
 * 自动监测更新的服务类
 */
public class Auto4UpdateService extends Service {
	/**
	 * Lower-cased server MD5 from the latest check, read later by the static showTip.
	 */
	private static String net_md5;
	private Context context;
	private MyApplication application;
	private Timer timer;
	private TimerTask task;
	/** 网络状态 */
	private int netType;
	private String current ;
	/** 下载保存路径 */
	private String savePath;
	/** 保存文件 */
	private static String saveFileName;
	/** 本地MD5存储路径 */
	private String md5Path;
	private String localMd5;
	/** 基地址路径 */
	private String urlPath;
	private String apkUrl;

	/**
	 * Hash of the saved APK as computed by showTip.
	 */
	private static String md5FromDownload;

	 HashMap<String, String> mHashMap;
	 
	@Override
	public void onCreate() {
		context = this;
		application = (MyApplication) getApplication();
		savePath = application.getNormal_FILE_PATH() + "/HNengAPP/";
		saveFileName = savePath + "HNengAPP.apk";
		md5Path = MyApplication.md5Path;
		urlPath = MyApplication.urlPath;
		apkUrl = MyApplication.apkUrl;
		Log.w("Auto4UpdateService",
				"onCreate - Thread ID = " + Thread.currentThread().getId());

		task = new TimerTask() {
			@Override
			public void run() {     
				current = DateUtil.getStringTime();
				Log.i("Auto4UpdateService", "----"+current);
				
				// 取小时部分，只在15点检查更新
				current = current.substring(11, 13);
		if(current.equals("15")){
					netType = NetUtil.getNetWorkState(context);
					// The check goes on only when NetUtil reports state 1; any other state skips
					// this run.
					if (netType == 1) {
						net_md5 = getNetMD5();
						if (StringUtils.isBlank(net_md5)) {
							return;
						}
						net_md5 = net_md5.toLowerCase();
						File file = new File(md5Path);
						// A missing MD5 file is created empty and treated as having no local
						// version, so the APK is downloaded at once.
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
							Log.i("MD5文件不存在", "net_md5:" + net_md5 + ",直接下载...");
							downloadApk();
						} else {
							localMd5 = FileUtil.txt2String(file).trim();
							Log.w("AutoUpdateService-MD5比较", "net_md5:"
									+ net_md5);
							Log.w("AutoUpdateService-MD5比较", "loc_md5:"
									+ localMd5);
							// A blank local MD5 also forces a download; both sides are
							// lower-cased, so letter case never causes a mismatch.
							if (StringUtils.isBlank(localMd5)
									|| !net_md5.toLowerCase().equals(localMd5.toLowerCase())) {
								downloadApk();
							}
						}
					}
				}
			}
		};
		if(timer == null){
			timer = new Timer();
		}
		// First run after 600000 ms (10 minutes), then every 1800000 ms (30 minutes).
		timer.schedule(task, 600000, 1800000);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.w("Auto4UpdateService", "onStartCommand - startId = " + startId
				+ ", Thread ID = " + Thread.currentThread().getId());
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.w("Auto4UpdateService",
				"onBind - Thread ID = " + Thread.currentThread().getId());
		return null;
	}

	@Override
	public void onDestroy() {
		Log.w("Auto4UpdateService",
				"onDestroy - Thread ID = " + Thread.currentThread().getId());
		
		// The timer is stopped before the service is started again, since the next onCreate
		// schedules a fresh timer and task.
		timer.cancel();
		//服务销毁时，重新启动服务
		Intent intent = new Intent();
		intent.setClass(this, Auto4UpdateService.class);
		this.startService(intent);
		
		super.onDestroy();
	}

	/** 获取MD5码 */
	public String getNetMD5() {
		return DownloadUtil.getNetMD5(urlPath);
	}

	/** 下载apk */
	private void downloadApk() {
		DownloadUtil.downloadFile(apkUrl, saveFileName, context);
	}

	/** 校验下载的apk，MD5一致时发送更新广播 */
	public static void showTip(final Context context) {
		Log.i("showTip", "apk下载成功!");
		try {
			md5FromDownload = MD5Util.getMD5(saveFileName);
			Log.i("md5FromDownload", md5FromDownload);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (md5FromDownload == null) {
			return;
		}
		Log.w("MD5比较", "net_md5:" + net_md5);
		Log.w("MD5比较", "md5load:" + md5FromDownload.toLowerCase());
		// net_md5 was already lower-cased by the task, so only the download hash needs lowering
		// here.
		if (net_md5.equals(md5FromDownload.toLowerCase())) {
			Intent intent = new Intent();
			intent.setAction("update");
			intent.putExtra("isUpdate", "true");
			intent.putExtra("md5", md5FromDownload);
			context.sendBroadcast(intent);
		}
	}

}
