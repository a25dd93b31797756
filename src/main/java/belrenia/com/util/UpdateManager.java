/*
 * Checks a server version.xml on a worker thread and, when its version code is higher than the
 * installed one, offers to download and install the package. Every worker result comes back as a
 * message to mHandler, which runs on the looper of the thread that built the object, so the
 * dialogs, progress updates and toasts all happen there. hasNewVersion stores versionName and
 * apkUrl as it parses, and the notice dialog and the download read them only after HAS_UPDATE
 * arrives. The download thread hands mHandler to DownloadUtil.download, which posts DOWN_UPDATE
 * progress into it before DOWN_OVER or DOWN_FAIL is sent.
 */
package belrenia.com.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import belrenia.com.application.MyApplication;
import belrenia.com.util.net4file.DownloadUtil;

/**
 * 检查更新: 读取服务器的 version.xml, 有新版本时提示下载, 显示进度, 完成后安装
 */
public class UpdateManager {
    /**
     * Message codes for mHandler; 1 is left free because DownloadUtil.DOWN_UPDATE uses that value
     * on the same handler.
     */
    private static final int HAS_UPDATE = 0;
    private static final int NO_UPDATE = 2;
    private static final int DOWN_OVER = 3;
    private static final int DOWN_FAIL = 4;
    private static final int CHECK_FAIL = 5;

    private Context mContext;
    private MyApplication app;
    private boolean tipFlag = false;  // 已是最新版本时也提示
    private String apkUrl, versionName;
    private String saveFileName;
    private ProgressDialog progressDialog;

    /**
     * A Handler built with no arguments binds to the constructing thread's looper, so the object
     * has to be built on a thread that has one, normally the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HAS_UPDATE:
                    showNoticeDialog();
                    break;
                case DownloadUtil.DOWN_UPDATE:
                    // progressDialog already exists here, because showDownloadDialog creates and
                    // shows it before starting the thread that sends progress.
                    progressDialog.setProgress(msg.arg1);
                    break;
                case NO_UPDATE:
                    // Without setTipFlag(true), a check that finds nothing or fails shows nothing;
                    // a failed download shows its toast either way.
                    if (tipFlag) app.showToast("已是最新版本");
                    break;
                case CHECK_FAIL:
                    if (tipFlag) app.showToast("检查更新失败");
                    break;
                case DOWN_OVER:
                    progressDialog.dismiss();
                    installApk(mContext, new File(saveFileName));
                    break;
                case DOWN_FAIL:
                    progressDialog.dismiss();
                    app.showToast("下载失败");
                    break;
            }
        }
    };

    public UpdateManager(Context context, MyApplication app) {
        this.mContext = context;
        this.app = app;
        // A fixed file name, so each download overwrites the previous package.
        this.saveFileName = app.getNormal_FILE_PATH() + "/HNengAPP.apk";
    }

    public void setTipFlag(boolean tipFlag) {
        this.tipFlag = tipFlag;
    }

    public void checkUpdateInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int what;
                try {
                    // Any exception, whether from the connection, the parser or a version that is
                    // not a number, becomes CHECK_FAIL.
                    what = hasNewVersion() ? HAS_UPDATE : NO_UPDATE;
                } catch (Exception e) {
                    e.printStackTrace();
                    what = CHECK_FAIL;
                }
                mHandler.sendEmptyMessage(what);
            }
        }).start();
    }

    /** version.xml: <update><version>版本号</version><name>版本名</name><url>下载地址</url></update> */
    private boolean hasNewVersion() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(app.getFormalUrl() + "/app/version.xml").openConnection();
        conn.setConnectTimeout(5000);
        InputStream in = conn.getInputStream();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        // Stays 0 when the file has no version tag, so such a file is never newer than an
        // installed versionCode of 0 or more.
        int version = 0;
        // Tags are matched by name at any depth; a repeated tag overwrites the value read earlier.
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlPullParser.START_TAG) continue;
            if ("version".equals(parser.getName())) version = Integer.parseInt(parser.nextText().trim());
            else if ("name".equals(parser.getName())) versionName = parser.nextText().trim();
            else if ("url".equals(parser.getName())) apkUrl = parser.nextText().trim();
        }
        in.close();
        int current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        // For example, a server version of 12 against an installed 11 returns true, and equal
        // codes return false.
        return version > current;
    }

    private void showNoticeDialog() {
        new AlertDialog.Builder(mContext).setTitle("软件版本更新")
                .setMessage("发现新版本 " + versionName + ", 是否下载更新?")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDownloadDialog();
                    }
                })
                .setNegativeButton("以后再说", null).show();
    }

    private void showDownloadDialog() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // download returns only when it has finished, so this final message is queued
                // after all of its progress messages.
                mHandler.sendEmptyMessage(DownloadUtil.download(apkUrl, saveFileName, mHandler) ? DOWN_OVER : DOWN_FAIL);
            }
        }).start();
    }

    /** 打开系统安装界面 */
    public static void installApk(Context mContext, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the call work when mContext is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(apk);
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(mContext, "belrenia.com.hnengapp", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
