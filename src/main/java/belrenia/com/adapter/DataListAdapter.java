/*
 * Shows one row per map in a ListView, with a formatted time and a value cut to at most four
 * characters. getView inflates a row only when no recycled view is offered, keeps its text views
 * in a ViewHolder tag, and fills them from the map at that position. The list is held by
 * reference, and setmData swaps it without refreshing the list view.
 */
package belrenia.com.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;

import java.util.List;
import java.util.Map;

import belrenia.com.hnengapp.R;
import belrenia.com.util.date.DateUtil;

public class DataListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<Map> mData;
	
	private Drawable drawable;
	
	public DataListAdapter(Context context, List<Map> mData) {
        inflater = LayoutInflater.from(context);
        this.mData = mData;
    }
	
	@Override
    public int getCount() {
        // Returns 0 when mData is null, so the list shows no rows.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (mData != null && position < getCount()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
        	// Inflates through StyledDialog.context; passing parent with false lets the ListView
        	// attach the row itself.
        	convertView = LayoutInflater.from(StyledDialog.context).inflate(R.layout.home_data_list_item, parent, false);
        	holder = new ViewHolder();
        	
        	holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.value = (TextView) convertView.findViewById(R.id.value);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Indexes the list directly, relying on getCount having been above 0.
        Map item = mData.get(position);
        
        // "time" is taken as milliseconds and divided by 1000, so DateUtil.long2String2 receives
        // seconds; a missing key throws when the null Long is unboxed.
        Long time = (Long) item.get("time");
        holder.time.setText(DateUtil.long2String2(time / 1000));
        
        Double value = (Double) item.get("value");
        String valueText = String.valueOf(value);
        // 最多显示4个字符
        holder.value.setText(valueText.length() > 4 ? valueText.substring(0, 4) : valueText);
        

        return convertView;
    }
    
    public List<Map> getData() {
        return mData;
    }

    public void setmData(List<Map> mData) {
        this.mData = mData;
    }
    
    /**
     * 判断当前位置是否需要显示分组名称
     */
    private boolean needTitle(int position) {
        if (position == 0) {
            return false;
        }
        if (position < 0) {
            return false;
        }
        final Map item = (Map) getItem(position);
        final Map preItem = (Map) getItem(position - 1);
        if (item == null || preItem == null) {
            return false;
        }
        final String nextPos = (String) item.get("group");
        final String prePos = (String) item.get("group");
        if (prePos != null && nextPos != null) {
            return !nextPos.equals(prePos);
        } else {
            return false;
        }
    }
    
    /**
     * One shared field, reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder holder;
    
    /**
     * Caches the row's text views; getView never writes to title.
     */
    static class ViewHolder {
        
        TextView title, time, value;
    }

}
