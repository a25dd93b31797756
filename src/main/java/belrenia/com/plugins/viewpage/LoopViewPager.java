/*
 * ViewPager whose one-argument setCurrentItem wraps out-of-range indexes around the page count
 * while boundaryLooping is on, which is the default.
 */
package belrenia.com.plugins.viewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 可循环的 ViewPager: boundaryLooping 为 true 时, 末页之后回到首页
 */
public class LoopViewPager extends ViewPager {
    private boolean boundaryLooping = true;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBoundaryLooping(boolean boundaryLooping) {
        this.boundaryLooping = boundaryLooping;
    }

    @Override
    public void setCurrentItem(int item) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (boundaryLooping && count > 0) {
            // With count 5: 5 becomes 0, 7 becomes 2 and -1 becomes 4. When there is no adapter or
            // no pages, the index passes through unchanged.
            item = (item + count) % count;
        }
        super.setCurrentItem(item);
    }
}
