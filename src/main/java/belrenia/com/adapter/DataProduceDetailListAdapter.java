/*
 * Fills a ListView with DataProduceDetail rows showing a time and a value, and shows a title view
 * wherever an item's group differs from the group of the item above. getView reuses rows through a
 * ViewHolder kept in the view's tag, and needTitle reads neighbouring items through getItem. Rows
 * are inflated from the static StyledDialog.context, not from the constructor's context.
 * setDataOnlineLists only swaps the list reference and does not ask the view to refresh.
 */
package belrenia.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;

import java.util.List;

import belrenia.com.entity.DataProduceDetail;
import belrenia.com.hnengapp.R;

public class DataProduceDetailListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<DataProduceDetail> mData;
        private ViewHolder holder;

    public DataProduceDetailListAdapter(Context context, List<DataProduceDetail> mData) {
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
        // holder is a field reassigned on every call, so it only ever refers to the row being
        // bound at that moment.
        if (convertView == null) {
            // 修改UI
            convertView = LayoutInflater.from(StyledDialog.context).inflate(R.layout.data_produce_detail_list_item,parent,false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.data_title);
            holder.value = (TextView) convertView.findViewById(R.id.data_value);
            holder.time = (TextView) convertView.findViewById(R.id.data_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.time.setText(mData.get(position).getTime());
        holder.value.setText(mData.get(position).getValue());
        // At a group boundary the title view is shown with empty text, and elsewhere it is hidden.
        // Both branches set visibility because a recycled row may keep the state of the row bound
        // before it.
        if(needTitle(position)){
            holder.title.setText("");
            holder.title.setVisibility(View.VISIBLE);
        }
        else
            holder.title.setVisibility(View.GONE);

        return convertView;
    }

    public List<DataProduceDetail> getData() {
        return mData;
    }

    public void setDataOnlineLists(List<DataProduceDetail> mData) {
        this.mData = mData;
    }

    private boolean needTitle(int position) {
        // Position 0 never gets a title. With groups X, X, Y, position 2 returns true and position
        // 1 returns false; a missing item or a null group on either side gives false.
        if (position == 0)
            return false;
        if(position < 0)
            return false;
        DataProduceDetail item = (DataProduceDetail) getItem(position);
        DataProduceDetail pre = (DataProduceDetail) getItem(position - 1);
        if (item == null || pre == null)
            return false;
        String curGroup = item.getGroup();
        String preGroup = pre.getGroup();
        if (preGroup == null || curGroup == null)
            return false;
        boolean flag = !curGroup.equals(preGroup);
        return flag;
    }

    static class ViewHolder {
        TextView title;
        TextView value;
        TextView time;
    }
}
