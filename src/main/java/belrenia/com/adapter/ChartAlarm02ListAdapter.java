/*
 * Feeds a ListView with one row per map, showing a day and four counts read from the keys "day",
 * "total", "notProcessed", "inProcessing" and "processed". getView inflates the row layout only
 * when no recycled view is offered, caches its text views in a ViewHolder kept as the view's tag,
 * then fills them from the map at that position. The list is held by reference, so a caller that
 * changes it or swaps it with setmData must then have the list view refreshed.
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

public class ChartAlarm02ListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Rows backing the list; when null, getCount reports 0 and getItem returns null.
	 */
	private List<Map> mData;
	
	private Drawable drawable;
	
	public ChartAlarm02ListAdapter(Context context, List<Map> mData) {
        inflater = LayoutInflater.from(context);
        this.mData = mData;
    }
	
	@Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end yields null instead of throwing.
        if (mData != null && position < getCount()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when rows are inserted or removed.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
        	// Inflates through StyledDialog.context; passing parent with false gives the row the
        	// parent's layout params without attaching it, since the ListView adds the row itself.
        	convertView = LayoutInflater.from(StyledDialog.context).inflate(R.layout.chart_alarm_list02_item, parent, false);
        	holder = new ViewHolder();
        	
        	holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.unprocessed = (TextView) convertView.findViewById(R.id.unprocessed);
            holder.processing = (TextView) convertView.findViewById(R.id.processing);
            holder.processed = (TextView) convertView.findViewById(R.id.processed);

            convertView.setTag(holder);
        } else {
            // A recycled row carries its holder as its tag, so the findViewById lookups run once
            // per row view.
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Indexes the list directly, relying on getCount having been above 0, which needs mData to
        // be non-null.
        final Map item = mData.get(position);
        
        String date = (String) item.get("day");
        holder.date.setText(date);
        
        Integer count = (Integer) item.get("total");
        // A missing key gives the text "null" rather than throwing, because the null Integer goes
        // to String.valueOf(Object); a value of another type fails the cast.
        holder.count.setText(String.valueOf(count));
        
        Integer unprocessed = (Integer) item.get("notProcessed");
        holder.unprocessed.setText(String.valueOf(unprocessed));
        
        Integer processing = (Integer) item.get("inProcessing");
        holder.processing.setText(String.valueOf(processing));
        
        Integer processed = (Integer) item.get("processed");
        holder.processed.setText(String.valueOf(processed));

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
     * One shared field, reassigned on every getView call; it holds only the holder of the row
     * being bound.
     */
    private ViewHolder holder;
    
    /**
     * Caches the row's text views; getView looks up title but never writes to it.
     */
    static class ViewHolder {
        
        TextView title, date, count, unprocessed, processing, processed;
    }

}
