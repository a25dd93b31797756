/*
 * Obtains one image from the camera or the gallery and saves it through AvatarUtil.savePhoto under
 * the files directory at path/fileName. onCreate reads the extras and launches the picker straight
 * away. onActivityResult decodes the returned image, then either saves it or shows a failure
 * toast, and it always finishes. The camera writes to a fixed photo.jpg in the files directory, so
 * the photo field links the launch to the result handler.
 */
package belrenia.com.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.InputStream;

import belrenia.com.application.MyApplication;
import belrenia.com.util.PhotoUtils;
import belrenia.com.util.pick4img.AvatarUtil;

/**
 * 拍照或从相册选择图片, 保存为 getNormal_FILE_PATH()/path/fileName.png 后返回
 * (extras: type "拍照" 或 "从手机相册选择", path, fileName; 后两者缺省为头像 avatar/avatar.png)
 */
public class PictureActivity extends Activity {
    /**
     * Request codes that tell camera results from gallery results in onActivityResult.
     */
    private static final int CODE_CAMERA_REQUEST = 1;
    private static final int CODE_GALLERY_REQUEST = 2;
    private MyApplication app;
    private File photo;
    private String path, fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getApplication();
        Bundle bundle = getIntent().getExtras();
        path = bundle.getString("path", "avatar");  // 未给出时为头像
        fileName = bundle.getString("fileName", "avatar");
        // Camera output target: overwritten by each capture and read back after RESULT_OK.
        photo = new File(app.getNormal_FILE_PATH(), "photo.jpg");
        // Any type other than exactly "拍照", including a missing one, opens the gallery.
        if ("拍照".equals(bundle.getString("type"))) {
            Uri imageUri = Uri.fromFile(photo);
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(this, "belrenia.com.hnengapp", photo);
            }
            PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
        } else {
            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick skips decoding and shows no toast; the activity still finishes below.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            try {
                if (requestCode == CODE_CAMERA_REQUEST) {
                    // The camera's result intent is ignored; the image is read from the file the
                    // camera was told to write.
                    bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());
                } else if (data != null && data.getData() != null) {
                    // Gallery results carry a content URI read through the ContentResolver; an
                    // open or decode failure leaves bitmap null and leads to the toast.
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                // Target folder is filesDir + "/" + path; with the defaults that is .../avatar,
                // with file name avatar.
                AvatarUtil.savePhoto(bitmap, app.getNormal_FILE_PATH() + File.separator + path, fileName);
            } else {
                app.showToast("获取图片失败");
            }
        }
        finish();
    }
}
