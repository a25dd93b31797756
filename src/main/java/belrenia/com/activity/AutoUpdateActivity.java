/*
 * Shows a dialog offering to install an APK already downloaded to HNengAPP/HNengAPP.apk under the
 * app's files directory. The dialog cannot be cancelled. On confirm, the MD5 from the launching
 * intent's "md5" extra is written to MyApplication.md5Path, and then UpdateManager.installApk is
 * given the file. On decline the activity only finishes. No layout is set; the dialog is the whole
 * screen.
 */
package belrenia.com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.io.File;
import java.io.FileWriter;

import belrenia.com.application.MyApplication;
import belrenia.com.util.UpdateManager;

/**
 * 后台下载完成的新版本 (应用目录下的 HNengAPP/HNengAPP.apk): 提示安装, 安装时记下其 MD5 (extra "md5")
 */
public class AutoUpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and captured by the install listener; if the extra is missing this is
        // null, the write below throws, the exception is caught, and installation still goes
        // ahead.
        final String md5 = getIntent().getStringExtra("md5");
        new AlertDialog.Builder(this).setTitle("软件版本更新").setMessage("新版本已下载完成, 是否立即安装?")
                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Recording the MD5 is best effort: any failure is only logged and
                            // does not stop the install.
                            FileWriter writer = new FileWriter(MyApplication.md5Path);
                            writer.write(md5);
                            writer.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The APK is resolved under getNormal_FILE_PATH(), the same internal files
                        // directory that holds md5.txt.
                        UpdateManager.installApk(AutoUpdateActivity.this, new File(((MyApplication) getApplication()).getNormal_FILE_PATH(), "HNengAPP/HNengAPP.apk"));
                        finish();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }
}
