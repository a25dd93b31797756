/*
 * Shows a numbered list of process components, where each row shows the "componentName" of its map
 * and its own 0-based position as the index. getView reuses rows through a ViewHolder kept in the
 * view's tag and reads each map through getItem. getItem returns null when no list is set or the
 * position is past the end.
 */
package belrenia.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import belrenia.com.entity.Data;
import belrenia.com.hnengapp.R;

/**
 * 工艺流程ListView的适配器
 */

public class HomeProcessAdapter extends BaseAdapter {

    private List<Map<String,Object>> mData;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private int i;

    /**
     * With this constructor both mData and the inflater stay null, so getCount reports 0 and the
     * list shows no rows.
     */
    public HomeProcessAdapter() {}

    /**
     * 在使用适配器的时候，先获取适配器对象，再将构造方法中需要的两个数据传给适配器，
     * 将上下文赋值给 mContext
     * **/
    public HomeProcessAdapter(Context context, List<Map<String,Object>> mData) {
        mContext = context;
        this.mData=mData;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     *  列表中每一个条目的样式设置，将获取的数据写入到 convertView 里
     *
     * **/
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView==null){
            //convertView是模版
            convertView = mLayoutInflater.inflate(R.layout.home_process_item,viewGroup,false);
            holder = new ViewHolder();
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.index = (TextView) convertView.findViewById(R.id.index);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置title文本（设备名字）
        Map<String,Object> map = (Map<String,Object>) getItem(i);
        // The map needs a non-null "componentName" or toString throws. The index text set next is
        // the raw position, so the first row shows 0.
        holder.type.setText(map.get("componentName").toString());

        //设置index文本
        holder.index.setText(""+i);

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if(mData != null){
            return mData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if(mData != null && i < getCount()){
            return mData.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Position 0 gives true. Later positions cast the item and the one before it to Data and
     * return true when their titles differ; a null item or title gives false.
     */
    private boolean needTitle(int position) {

        if (position == 0)
            return true;
        if(position < 0)
            return false;
        Data item = (Data) getItem(position);
        Data pre = (Data) getItem(position - 1);
        if (item == null || pre == null)
            return false;
        String curGroup = item.getTitle();
        String preGroup = pre.getTitle();
        if (preGroup == null || curGroup == null)
            return false;
        boolean flag = !curGroup.equals(preGroup);
        return flag;
    }
    private class ViewHolder {
        TextView type;
        TextView index;
    }
}
