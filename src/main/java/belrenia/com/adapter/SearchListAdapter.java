/*
 * Lists search results, each a map, showing the "name" value in one text view per row.
 * setSearchList can swap the data list, and a null list counts as empty.
 */
package belrenia.com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import belrenia.com.hnengapp.R;

/**
 * 站点搜索结果: 每行显示站点名称
 */
public class SearchListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> mData;

    public SearchListAdapter(Activity activity, List<Map<String, Object>> mData) {
        this.inflater = LayoutInflater.from(activity);
        this.mData = mData;
    }

    /**
     * Only replaces the reference; the list redraws after notifyDataSetChanged is called.
     */
    public void setSearchList(List<Map<String, Object>> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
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
        // Rows are recycled, and a new one is inflated only when the ListView supplies none.
        // String.valueOf below shows "null" when an item has no name key.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_search_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(String.valueOf(mData.get(position).get("name")));
        return convertView;
    }
}
