package belrenia.com.plugins.touchhelper;

import android.support.v7.widget.RecyclerView;

/**
 * 报警消息列表的左滑 (同 ItemTouchHelperCallback)
 */
public class ItemTouchHelperCallback2 extends ItemTouchHelperCallback {
    public ItemTouchHelperCallback2(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
