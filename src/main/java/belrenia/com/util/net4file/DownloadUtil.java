/*
 * Fetches short text such as an MD5 string, and downloads files over HttpURLConnection, blocking
 * the calling thread until each finishes. download is shared: UpdateManager passes its handler to
 * get progress, while downloadFile passes none and asks Auto4UpdateService to show its tip after
 * success.
 */
package belrenia.com.util.net4file;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import belrenia.com.service.Auto4UpdateService;

/**
 * 文件下载 (更新包、MD5 文本)
 */
public class DownloadUtil {
    /** 下载进度消息, arg1 为百分比 */
    public static final int DOWN_UPDATE = 1;

    /** 读取服务器上更新包的 MD5 文本, 失败时为 null */
    public static String getNetMD5(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            InputStream in = conn.getInputStream();
            StringBuilder sb = new StringBuilder();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, len, "UTF-8"));
            }
            in.close();
            // trim removes surrounding whitespace, such as a trailing newline.
            return sb.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 后台下载更新包, 完成后提示安装 */
    public static void downloadFile(String url, String saveFile, Context context) {
        // No handler is passed, so no progress is reported, and the tip appears only after a
        // successful download.
        if (download(url, saveFile, null)) {
            Auto4UpdateService.showTip(context);
        }
    }

    /** 下载到 saveFile; handler 不为空时发送 DOWN_UPDATE 进度 */
    public static boolean download(String url, String saveFile, Handler handler) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            // This is -1 when the server sends no length, and then no progress is posted.
            int length = conn.getContentLength();
            File file = new File(saveFile);
            // Creates any missing parent folders so that the first download can open the output
            // file.
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count = 0, len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                count += len;
                if (handler != null && length > 0) {
                    // The percentage so far: with a length of 2000000 and a count of 1000000, arg1
                    // is 50.
                    handler.obtainMessage(DOWN_UPDATE, count * 100 / length, 0).sendToTarget();
                }
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
