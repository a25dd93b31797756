/*
 * Lets a VideoView stretch to fill the space its parent gives, instead of keeping the video's
 * aspect ratio.
 */
package belrenia.com.plugins;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 自定义VideoView
 * @ClassName: CustomerVideoView
 */

public class CustomerVideoView extends VideoView {
	
	public CustomerVideoView(Context context) {
		super(context);
	}
	
	public CustomerVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomerVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the 0 default for
		// UNSPECIFIED. So a parent offering AT_MOST 1080x1920 gets exactly 1080x1920.
		int width=getDefaultSize(0, widthMeasureSpec);
		int height=getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

}
