/*
 * Supplies timestamped JPEG paths under the external storage HNengAPP/shot folder, and creates a
 * path's parent folders before it is written.
 */
package belrenia.com.util.file;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 截图保存 */
public class FileIOUtil {
    private static FileIOUtil instance = new FileIOUtil();

    public static FileIOUtil GetInstance() {
        return instance;
    }

    public static boolean getExistStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getFilePathAndName() {
        // The stamp is to the second, so two paths made within the same second are equal.
        return Environment.getExternalStorageDirectory() + "/HNengAPP/shot/"
                + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
    }

    /** 确保文件所在目录存在 */
    public boolean onFolderAnalysis(String filePath) {
        File dir = new File(filePath).getParentFile();
        // True if the folder was already there or mkdirs created it.
        return dir.exists() || dir.mkdirs();
    }
}
