/*
 * Binds help entries into TextTimeAdapter's shared two-column row, with the entry's title as the
 * text and its time beside it.
 */
package belrenia.com.adapter;

import android.app.Activity;

import java.util.List;

import belrenia.com.entity.Help2Response;

/**
 * 帮助问题列表: 标题与时间
 */
public class Help2ResponseAdapter extends TextTimeAdapter<Help2Response> {
    public Help2ResponseAdapter(Activity activity, List<Help2Response> mData) {
        super(activity, mData);
    }

    @Override
    String getText(Help2Response item) {
        return item.getTitle();
    }

    @Override
    String getTime(Help2Response item) {
        return item.getTime();
    }
}
