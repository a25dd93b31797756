/* Plain stand-in for GSYVideoPlayer (a video player, see video/StandardGSYVideoPlayer): the lock button. */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
