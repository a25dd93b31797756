/*
 * Renders alarm history maps into ListView rows with an icon for the emergency level, a shortened
 * reason, a formatted time and a shortened site name. Each map needs "emergency" as an Integer,
 * "reason" and "siteName" as Strings and "time" as a Long, all non-null, or binding throws. Rows
 * are inflated from StyledDialog.context and reused through a ViewHolder kept in the view's tag.
 * setALarmHistorys only swaps the list reference and does not refresh the view.
 */
package belrenia.com.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;

import java.util.List;
import java.util.Map;

import belrenia.com.hnengapp.R;
import belrenia.com.util.date.DateUtil;

public class MainAlarmHistoryListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map> mData;
    private ViewHolder holder;
    private Drawable drawable;

    public MainAlarmHistoryListAdapter(Context context, List<Map> mData) {
        inflater = LayoutInflater.from(context);
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem then returns null for any position.
        if(mData != null){
            return mData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(mData != null && position < getCount()){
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
        // holder is a field reassigned on every call, so it only refers to the row being bound
        // now.
        if (convertView == null) {
            // 修改UI
            convertView = LayoutInflater.from(StyledDialog.context).inflate(R.layout.main_alarm_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.alarm_title);
            holder.typeImg = (ImageView) convertView.findViewById(R.id.typeImg);
            holder.type = (TextView) convertView.findViewById(R.id.alarm_type);
            holder.time = (TextView) convertView.findViewById(R.id.alarm_time);
            holder.point = (TextView) convertView.findViewById(R.id.point);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map map = mData.get(position);
        // Levels 0, 1 and 2 pick their own icon. Any other value, for example 5 or -1, gets the
        // alarm_danger3 icon.
        int level = (Integer) map.get("emergency");
        if (level == 0) {
            drawable = StyledDialog.context.getResources().getDrawable(R.drawable.alarm_success);
        }
        else if (level == 1) {
            drawable = StyledDialog.context.getResources().getDrawable(R.drawable.alarm_danger1);
        }
        else if (level == 2) {
            drawable = StyledDialog.context.getResources().getDrawable(R.drawable.alarm_danger2);
        }
        else {
            drawable = StyledDialog.context.getResources().getDrawable(R.drawable.alarm_danger3);
        }
        holder.typeImg.setImageDrawable(drawable);

        String type = (String) map.get("reason");
        // A reason of up to 7 characters shows in full. A longer one keeps only its first 5
        // characters plus "...", so a 10-character reason shows 8 characters.
        if (type.length()>7){
            type = type.substring(0,5)+"...";
        }
        holder.type.setText(type);

        Long time = (Long) map.get("time");
        // The stored value is divided by 1000 with integer division before formatting, so 1234567
        // becomes 1234.
        holder.time.setText(DateUtil.long2String2(time/1000));

        String point = (String) map.get("siteName");
        // A site name over 6 characters keeps its first 6 characters plus "..", so a 9-character
        // name shows 8 characters.
        if (point.length()>6){
            point = point.substring(0,6)+"..";
        }
        holder.point.setText(point);

        return convertView;
    }


    public List<Map> getData() {
        return mData;
    }

    public void setALarmHistorys(List<Map> mData) {
        this.mData = mData;
    }

    private boolean needTitle(int position) {

        // Position 0 gives false. Later positions return true only when both maps have a non-null
        // "group" string and the two differ, so groups a, a, b give true at position 2.
        if (position == 0 )
            return false;
        if(position < 0)
            return false;
        Map item = (Map) getItem(position);
        Map pre = (Map) getItem(position - 1);
        if (item == null || pre == null)
            return false;
        String curGroup = (String) item.get("group");
        String preGroup = (String) pre.get("group");
        if (preGroup == null || curGroup == null)
            return false;
        boolean flag = !curGroup.equals(preGroup);

        return flag;
    }

    static class ViewHolder {
        ImageView typeImg;
        TextView title;
        TextView type;
        TextView time;
        TextView point;
    }
}
