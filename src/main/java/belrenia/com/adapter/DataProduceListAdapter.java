/*
 * Binds DataProduceList items into ListView rows that show a grey title in a font loaded from
 * assets, a value in a fixed yellow, a unit and an up/down arrow image. The arrow is a drawable
 * resource id held by each item and resolved through resources taken from StyledDialog.context.
 * getView reuses rows through a ViewHolder kept in the view's tag. setDataProduceLists only swaps
 * the list reference and does not refresh the view.
 */
package belrenia.com.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;

import java.util.List;

import belrenia.com.entity.DataProduceList;
import belrenia.com.hnengapp.R;

public class DataProduceListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<DataProduceList> dataProduceLists;
    private Drawable drawable;
    private Resources resources;
    private ViewHolder holder;

    public DataProduceListAdapter(Context context, List<DataProduceList> dataProduceLists) {
        inflater = LayoutInflater.from(context);
        this.dataProduceLists = dataProduceLists;
    }

    @Override
    public int getCount() {
        // getCount and getItem index the list directly, so it must be non-null and the positions
        // must be in range.
        return dataProduceLists.size();
    }

    @Override
    public Object getItem(int position) {
        return dataProduceLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 修改UI
            convertView = LayoutInflater.from(StyledDialog.context).inflate(R.layout.data_produce_list_item,parent,false);
            // resources is assigned only when a new row is inflated, so binding a recycled row
            // uses the value from an earlier inflation by this adapter.
            resources = StyledDialog.context.getResources();
            holder = new ViewHolder();
            holder.dataTitle = (TextView) convertView.findViewById(R.id.dataTitle);
            holder.dataValue = (TextView) convertView.findViewById(R.id.dataValue);
            holder.dataUnit = (TextView) convertView.findViewById(R.id.dataUnit);
            holder.dataUp2Down = (ImageView) convertView.findViewById(R.id.dataUp2Down);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //标题
        holder.dataTitle.setText(dataProduceLists.get(position).getDataTitle());
        holder.dataTitle.setTextColor(Color.parseColor("#AEAEAE"));
        // A new Typeface is created from the fonts/fangzheng01.ttf asset on every bind, so that
        // asset has to be present in the package.
        Typeface fontFace = Typeface.createFromAsset(StyledDialog.context.getAssets(), "fonts/fangzheng01.ttf");
        holder.dataTitle.setTypeface(fontFace);
        //数据
        holder.dataValue.setText(dataProduceLists.get(position).getDataValue());
        holder.dataValue.setTextColor(Color.parseColor("#fbcd44"));
        //单位
        holder.dataUnit.setText(dataProduceLists.get(position).getDataUnit());
        //上下箭头
        drawable = resources.getDrawable(dataProduceLists.get(position).getDataUp2Down());
        // getDataUp2Down must return a valid drawable id. The drawable field is reassigned on each
        // bind and serves only as a temporary.
        holder.dataUp2Down.setBackgroundDrawable(drawable);

        return convertView;
    }

    public List<DataProduceList> getData() {
        return dataProduceLists;
    }

    public void setDataProduceLists(List<DataProduceList> dataProduceLists) {
        this.dataProduceLists = dataProduceLists;
    }

    static class ViewHolder {
        TextView dataTitle;
        TextView dataValue;
        TextView dataUnit;
        ImageView dataUp2Down;
    }
}
