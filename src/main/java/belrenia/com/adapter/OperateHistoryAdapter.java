package belrenia.com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import belrenia.com.entity.OperateHistory;
import belrenia.com.hnengapp.R;

/**
 * 操作记录列表: 内容与时间
 */
public class OperateHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<OperateHistory> mData;

    public OperateHistoryAdapter(Activity activity, List<OperateHistory> mData) {
        this.inflater = LayoutInflater.from(activity);
        this.mData = mData;
    }

    @Override
    public int getCount() {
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
        OperateHistory item = mData.get(position);
        ((TextView) convertView.findViewById(R.id.text)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.time)).setText(item.getTime());
        return convertView;
    }
}
