/*
 * Supplies alarm rows to a list view from a list of maps, one map per alarm. getView inflates
 * alarm_list_item only when no view is recycled and keeps its child views in a ViewHolder stored
 * as the view's tag. It then fills in a status text, an icon, a shortened alarm name, a formatted
 * time and a shortened site name. Each map must hold Integer execution and emergency, String name
 * and siteName, and a Long time. Layout inflation and drawables come from StyledDialog.context.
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

public class AlarmListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Replaced as a whole by setALarmHistorys. It may be null, in which case the list shows no
     * rows.
     */
    private List<Map> mData;
    private ViewHolder holder;
    /**
     * Shared across rows; getView reassigns it when execution is 0 and when execution is above
     * zero.
     */
    private Drawable drawable;

    public AlarmListAdapter(Context context, List<Map> list){
        inflater = LayoutInflater.from(context);
        mData = list;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null rather than throwing.
        if(mData!=null&&position<getCount()){
            return mData.get(position);
        }else{
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the data is replaced.
        return position;
    }

    static class ViewHolder {
        TextView title;
        TextView point;
        TextView type;
        TextView time;
        TextView status;
        ImageView typeImg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(StyledDialog.context).inflate(R.layout.alarm_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.alarm_title);
            holder.typeImg = (ImageView) convertView.findViewById(R.id.typeImg);
            holder.type = (TextView) convertView.findViewById(R.id.alarm_type);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.time = (TextView) convertView.findViewById(R.id.alarm_time);
            holder.point = (TextView) convertView.findViewById(R.id.point);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Unboxing these Integers throws if execution or emergency is missing from the map.
        Map<String, Object> map = mData.get(position);
        int execution = (Integer)map.get("execution");
        int emergency = (Integer)map.get("emergency");

        // Execution 0 shows the success icon and "processed". For any value above 0, the icon is
        // chosen below by emergency: 1, 2, or anything else.
        if(execution==0){
            drawable = StyledDialog.context.getResources().getDrawable(R.drawable.alarm_success);
            holder.status.setText("已处理");
        }else if(execution==1){
            holder.status.setText("未处理");
        }else {
            holder.status.setText("处理中");
        }

        if(execution>0){
            if(emergency==1){
                drawable = StyledDialog.context.getResources().getDrawable(R.drawable.alarm_danger1);
            }else if(emergency==2) {
                drawable = StyledDialog.context.getResources().getDrawable(R.drawable.alarm_danger2);
            }else{
                drawable = StyledDialog.context.getResources().getDrawable(R.drawable.alarm_danger3);
            }
        }
        holder.typeImg.setImageDrawable(drawable);

        String type = (String)map.get("name");
        // Names longer than 7 characters keep the first 5 plus "...", so a 10-character name
        // becomes 8 characters.
        if(type.length()>7){
            type = type.substring(0,5)+"...";
        }
        holder.type.setText(type);
        Long time = (Long)map.get("time");
        // Integer division drops the last three digits before formatting, so 1700000123456 becomes
        // 1700000123.
        holder.time.setText(DateUtil.long2String2(time/1000));

        String point = (String)map.get("siteName");
        // Site names longer than 6 characters keep the first 6 plus "..", so a 9-character name
        // becomes 8 characters.
        if(point.length()>6){
            point = point.substring(0,6)+"..";
        }
        holder.point.setText(point);

        return convertView;
    }

    public List<Map> getData(){
        return mData;
    }
    //重置listview的item列表
    public void setALarmHistorys(List<Map> list){
        // Does not notify observers; the list view shows the new data only after
        // notifyDataSetChanged.
        mData = list;
    }

    /**
     * 根据间隔判断是否需要添加分类title
     */
    private boolean needTitle(int position) {
        // Returns true only when this row's group string differs from the previous row's. The
        // first row, negative positions, rows out of range and rows without a group all return
        // false.
        if (position == 0) {//第一条item不需要判断
            return false;
        }
        if (position < 0) {
            return false;
        }
        //根据当前的位置获取分类的id
        Map current = (Map) getItem(position);
        //获取前一个位置的分类id,用于比较
        Map previous = (Map) getItem(position-1);

        if(current!=null&&previous!=null){
            String id = (String)current.get("group");
            String preId = (String)previous.get("group");
            if(preId==null||id==null){
                return false;
            }
            return !id.equals(preId);    //两个id比较

        }else{
            return false;
        }
    }
}
