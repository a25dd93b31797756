/*
 * Binds DataOnlineList items into ListView rows that show an icon, a value in a fixed yellow, a
 * unit and an up/down arrow image. The icon and the arrow are drawable resource ids held by each
 * item and resolved through resources taken from StyledDialog.context. getView reuses rows through
 * a ViewHolder kept in the view's tag. setDataOnlineLists only swaps the list reference and does
 * not refresh the view.
 */
package belrenia.com.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;

import java.util.List;

import belrenia.com.entity.DataOnlineList;
import belrenia.com.hnengapp.R;

public class DataOnlineListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<DataOnlineList> dataOnlineLists;
    private Drawable drawable;
    private Resources resources;
    private ViewHolder holder;

    public DataOnlineListAdapter(Context context, List<DataOnlineList> dataOnlineLists) {
        inflater = LayoutInflater.from(context);
        this.dataOnlineLists = dataOnlineLists;
    }

    @Override
    public int getCount() {
        // getCount and getItem index the list directly, so it must be non-null and the positions
        // must be in range.
        return dataOnlineLists.size();
    }

    @Override
    public Object getItem(int position) {
        return dataOnlineLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 修改UI
            convertView = LayoutInflater.from(StyledDialog.context).inflate(R.layout.data_online_list_item,parent,false);
            // resources is assigned only when a new row is inflated, so binding a recycled row
            // uses the value from an earlier inflation by this adapter.
            resources = StyledDialog.context.getResources();
            holder = new ViewHolder();
            holder.dataImg = (ImageView) convertView.findViewById(R.id.dataImg);
            holder.dataValue = (TextView) convertView.findViewById(R.id.dataValue);
            holder.dataUnit = (TextView) convertView.findViewById(R.id.dataUnit);
            holder.dataUp2Down = (ImageView) convertView.findViewById(R.id.dataUp2Down);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //图片
        drawable = resources.getDrawable(dataOnlineLists.get(position).getDataImg());
        // getDataImg and getDataUp2Down must return valid drawable ids. The drawable field is
        // overwritten twice on each bind and serves only as a temporary.
        holder.dataImg.setBackgroundDrawable(drawable);
        //数据
        holder.dataValue.setText(dataOnlineLists.get(position).getDataValue());
        holder.dataValue.setTextColor(Color.parseColor("#fbcd44"));
        //单位
        holder.dataUnit.setText(dataOnlineLists.get(position).getDataUnit());
        //上下箭头
        drawable = resources.getDrawable(dataOnlineLists.get(position).getDataUp2Down());
        holder.dataUp2Down.setBackgroundDrawable(drawable);

        return convertView;
    }

    public List<DataOnlineList> getData() {
        return dataOnlineLists;
    }

    public void setDataOnlineLists(List<DataOnlineList> dataOnlineLists) {
        this.dataOnlineLists = dataOnlineLists;
    }

    static class ViewHolder {
        ImageView dataImg;
        TextView dataValue;
        TextView dataUnit;
        ImageView dataUp2Down;
    }
}
