/*
 * Builds intents for taking a photo, picking from the gallery and cropping. Each one is started
 * with the caller's request code, so its result comes back to that activity's onActivityResult.
 * There are also helpers to decode an image file, turn a uri into a file path and delete a file
 * tree.
 */
package belrenia.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** 拍照、相册、裁剪 */
public class PhotoUtils {
    public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to imageUri, so the caller reads the photo from there
        // once the result arrives.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Lets the camera app write to a content uri it would not otherwise have access to.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void cropImageUri(Activity activity, Uri orgUri, Uri desUri, int aspectX, int aspectY,
                                    int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(orgUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY fix the crop ratio, and outputX and outputY set the size in pixels.
        // For example, 1, 1, 300, 300 gives a 300×300 JPEG saved at desUri.
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /** 读取 file:// 图片, 失败时为 null */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        // Decodes the uri's path straight from disk, so it only works when the uri points to a
        // real file.
        return BitmapFactory.decodeFile(uri.getPath());
    }

    /** content:// 或 file:// 转为文件路径 */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks the provider for its DATA column and returns null when there is no cursor or no
        // row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closes the cursor after the value has been read.
            cursor.close();
        }
    }

    /** 递归删除文件或目录 */
    public static void RecursionDeleteFile(File file) {
        // A plain file has no children and is deleted directly. A directory is emptied
        // depth-first, then removed.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                RecursionDeleteFile(child);
            }
        }
        file.delete();
    }
}
