/*
 * Loads bitmaps from disk, saves them as PNG files and crops them to a centred circle.
 */
package belrenia.com.util.pick4img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.File;
import java.io.FileOutputStream;

/** 头像/图片的读取、保存与圆形裁剪 */
public class AvatarUtil {
    /** 文件不存在或无法解码时为 null */
    public static Bitmap getDiskBitmap(String path) {
        // Checking first skips decodeFile on a missing path; a file that cannot be decoded still
        // gives null.
        if (!new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** 保存为 dirPath/fileName.png */
    public static void savePhoto(Bitmap bitmap, String dirPath, String fileName) {
        File dir = new File(dirPath);
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, fileName + ".png"));
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // The circle's diameter is the shorter side.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle has already been drawn, which
        // leaves the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Negative offsets centre the image: a 200x100 bitmap gives a size of 100 and is drawn at
        // (-50, 0), so its middle square is the part that shows.
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }
}
