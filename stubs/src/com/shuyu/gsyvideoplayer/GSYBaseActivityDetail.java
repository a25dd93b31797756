/* Plain stand-in for GSYVideoPlayer (a video player, see video/StandardGSYVideoPlayer): the detail screen base. */
package com.shuyu.gsyvideoplayer;

import android.support.v7.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public abstract class GSYBaseActivityDetail<T extends StandardGSYVideoPlayer> extends AppCompatActivity {
    protected OrientationUtils orientationUtils = new OrientationUtils();

    public abstract T getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    public abstract boolean getDetailOrientationRotateAuto();

    public abstract void clickForFullScreen();

    /**
     * This is empty in this stub. The library's version sets up rotation handling and the
     * full-screen button here.
     */
    public void initVideo() {
    }

    /** Builds the options onto the player. */
    public void initVideoBuilderMode() {
        initVideo();
        getGSYVideoOptionBuilder().build(getGSYVideoPlayer());
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
