/*
 * Indeterminate progress spinner. startAnim shows it and stopAnim hides it by switching
 * visibility.
 */
package belrenia.com.plugins;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 页面加载动画: 加载时显示, 完成后隐藏
 */
public class OWLoadingView extends ProgressBar {
    public OWLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void startAnim() {
        setVisibility(View.VISIBLE);
    }

    public void stopAnim() {
        // GONE, not INVISIBLE, so the hidden spinner also gives up its layout space.
        setVisibility(View.GONE);
    }
}
