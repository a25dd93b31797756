/*
 * Feeds a ListView from a list of maps, showing each map's "value" count and "name" in a
 * chart_alarm_list01_item row. A null list counts as empty in getCount and getItem, and getView
 * reuses inflated rows by storing a ViewHolder in the view's tag. setmData swaps the list without
 * notifying the view.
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

public class ChartAlarm01ListAdapter extends BaseAdapter {
    private List<Map> mData;  //定义数据
    private LayoutInflater inflater;    //布局装载器对象
    private Drawable drawable = null;
    /**
     * Overwritten on each getView call, so it refers only to the row being built at that moment.
     */
    private ViewHolder holder;

    public ChartAlarm01ListAdapter(Context context, List<Map> list){    //定义构造函数
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, so changes the caller makes show after the next refresh.
        mData = list;
    }

    /**
     * 获得数组的大小
     */
    @Override
    public int getCount() {
        if(mData!=null){
            return mData.size();
        }else{
            return 0;
        }
    }

    /**
     *获得position索引对应的对象
     */
    @Override
    public Object getItem(int position) {
        // A position at or beyond the end gives null; a negative position isn't checked and
        // reaches List.get, which throws.
        if(mData!=null&&position<getCount()){
            return mData.get(position);
        }else{
            return null;
        }
    }

    /**
     * 获得position索引对应对象的ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     *获得每一个Item显示
     *position:显示的下标
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and given a holder only when there is no view to reuse; otherwise
        // the holder is read back from the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(StyledDialog.context).inflate(R.layout.chart_alarm_list01_item, parent, false);
            holder = new ViewHolder();

            holder.title = (TextView) convertView.findViewById(com.daasuu.bl.R.id.title);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.point = (TextView) convertView.findViewById(R.id.point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map map = mData.get(position);
        // "value" must be an Integer or absent: any other type throws ClassCastException. An
        // absent value makes String.valueOf show the text "null".
        Integer value = (Integer) map.get("value");

        holder.count.setText(String.valueOf(value));
        String name = (String) map.get("name");
        holder.point.setText(name);
        return convertView;
    }



    /**
     * 获取数据
     *
     */
    public List<Map> getData() {
        return mData;
    }
    /**
     * 设置数据
     *
     */
    public void setmData(List<Map> mData) {
        // Doesn't call notifyDataSetChanged, so the caller has to do that to redraw the list.
        this.mData = mData;
    }


    /**
     * 判断position位置上显示的数据与position-1位置上显示的数据是否同一类型
     * position 判断表示的内容
     * return 判断的结果，true position位置上显示的数据与position-1位置上显示的数据不是同一类型
     */
    private boolean needTitle(int position) {
        if (position == 0) {
            return false;
        }
        if(position<0){
            return false;
        }
        Map curBean = (Map) this.getItem(position);
        Map preBean = (Map) this.getItem(position - 1);
        if(curBean==null||preBean==null){
            return false;
        }else{
            String firstPinYinCur = (String)curBean.get("group");
            String firstPinYinPre = (String)preBean.get("group");
            if(firstPinYinPre==null||firstPinYinCur==null){
                return false;
            }
            return !firstPinYinCur.equals(firstPinYinPre);
        }
    }

    /**
     *ViewHolder类用来保存对象
     */
    static class ViewHolder {
        TextView title;
        TextView count;
        TextView point;
    }
}
