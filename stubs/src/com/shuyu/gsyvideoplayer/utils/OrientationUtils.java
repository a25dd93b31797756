/* Plain stand-in for GSYVideoPlayer (a video player, see video/StandardGSYVideoPlayer): rotation follow. */
package com.shuyu.gsyvideoplayer.utils;

public class OrientationUtils {
    private boolean enable = true;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
