/* Plain stand-in for GSYVideoPlayer (a video player, see video/StandardGSYVideoPlayer): a frame shot. */
package com.shuyu.gsyvideoplayer.listener;

import android.graphics.Bitmap;

public interface GSYVideoShotListener {
    void getBitmap(Bitmap bitmap);
}
