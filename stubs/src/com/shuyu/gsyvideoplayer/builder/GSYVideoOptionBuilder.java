/* Plain stand-in for GSYVideoPlayer (a video player, see video/StandardGSYVideoPlayer): the play options. */
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {
    private String url, title;

    /**
     * This stub drops every setting except URL and title, whereas the library's builder applies
     * them all to the player.
     */
    public GSYVideoOptionBuilder setCacheWithPlay(boolean cache) { return this; }
    public GSYVideoOptionBuilder setVideoTitle(String title) { this.title = title; return this; }
    public GSYVideoOptionBuilder setIsTouchWiget(boolean touch) { return this; }
    public GSYVideoOptionBuilder setRotateViewAuto(boolean auto) { return this; }
    public GSYVideoOptionBuilder setLockLand(boolean lockLand) { return this; }
    public GSYVideoOptionBuilder setShowFullAnimation(boolean show) { return this; }
    public GSYVideoOptionBuilder setNeedLockFull(boolean need) { return this; }
    public GSYVideoOptionBuilder setSeekRatio(float ratio) { return this; }
    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }

    public void build(StandardGSYVideoPlayer player) {
        player.setUp(url, title);
    }
}
