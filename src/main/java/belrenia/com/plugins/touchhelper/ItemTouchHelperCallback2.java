/*
 * Same swipe rules as ItemTouchHelperCallback, but the opened row's position goes to the alarm
 * adapter. It uses the parent's no-argument constructor, so the parent's adapter field stays null.
 */
package belrenia.com.plugins.touchhelper;

import belrenia.com.adapter.AlarmMessageRecyclerAdapter;

/**
 * 报警消息列表的左滑 (同 ItemTouchHelperCallback), 滑开的行交给报警消息适配器
 */
public class ItemTouchHelperCallback2 extends ItemTouchHelperCallback {
    private AlarmMessageRecyclerAdapter adapter;

    public ItemTouchHelperCallback2(AlarmMessageRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onSwipeOpen(int position) {
        adapter.setPositionSet(position);
    }
}
