/*
 * Binds operation-history entries into TextTimeAdapter's shared two-column row, showing each
 * entry's content beside its time.
 */
package belrenia.com.adapter;

import android.app.Activity;

import java.util.List;

import belrenia.com.entity.OperateHistory;

/**
 * 操作记录列表: 内容与时间
 */
public class OperateHistoryAdapter extends TextTimeAdapter<OperateHistory> {
    public OperateHistoryAdapter(Activity activity, List<OperateHistory> mData) {
        super(activity, mData);
    }

    @Override
    String getText(OperateHistory item) {
        return item.getContent();
    }

    @Override
    String getTime(OperateHistory item) {
        return item.getTime();
    }
}
