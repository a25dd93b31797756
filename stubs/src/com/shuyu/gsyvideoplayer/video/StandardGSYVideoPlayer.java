/*
 * Plain stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), a video player that can't be had:
 * a view that keeps the URL, title and play state and calls the app's listeners. Nothing is
 * decoded: the view shows the title and the state, and a shot is a picture of the view itself.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;

public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int STATE_NORMAL = 0, STATE_PLAYING = 2;
    protected String url;
    protected int state = STATE_NORMAL;
    protected LockClickListener lockClickListener;
    private final TextView titleTextView;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setGravity(Gravity.CENTER);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, String title) {
        this.url = url;
        titleTextView.setText(title);
    }

    public String getUrl() { return url; }

    public int getCurrentState() { return state; }

    public TextView getTitleTextView() { return titleTextView; }

    public void setLockClickListener(LockClickListener listener) { lockClickListener = listener; }

    public void startPlayLogic() {
        if (url != null) state = STATE_PLAYING;
    }

    public void release() {
        state = STATE_NORMAL;
    }

    public void taskShotPic(GSYVideoShotListener listener) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        listener.getBitmap(bitmap);
    }
}
