/*
 * Video player view that adds nothing to the standard player apart from the constructor used by
 * layout inflation.
 */
package belrenia.com.plugins.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 监控视频播放器
 */
public class SampleControlVideo extends StandardGSYVideoPlayer {
    public SampleControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
