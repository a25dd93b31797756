/*
 * Generic list adapter that shows each item as a row of two texts. Subclasses choose which strings
 * from the item fill the text and time fields. Rows come from personal_text_time_item and are
 * reused when the list passes an old row.
 */
package belrenia.com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import belrenia.com.hnengapp.R;

/**
 * 文字与时间两列的列表
 */
public abstract class TextTimeAdapter<T> extends BaseAdapter {
    private LayoutInflater inflater;
    private List<T> mData;

    public TextTimeAdapter(Activity activity, List<T> mData) {
        this.inflater = LayoutInflater.from(activity);
        this.mData = mData;
    }

    /**
     * Supplies the main text for a row; called once per getView.
     */
    abstract String getText(T item);

    abstract String getTime(T item);

    @Override
    public int getCount() {
        // The data list must not be null; a null list throws here on the first count.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.personal_text_time_item, parent, false);
        }
        // The item is looked up once and passed to both hooks.
        T item = mData.get(position);
        ((TextView) convertView.findViewById(R.id.text)).setText(getText(item));
        ((TextView) convertView.findViewById(R.id.time)).setText(getTime(item));
        return convertView;
    }
}
