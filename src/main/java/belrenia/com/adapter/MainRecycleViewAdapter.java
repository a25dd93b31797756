/*
 * Supplies one cell per map in an ArrayList, using a layout resource chosen by the caller.
 * onBindViewHolder shows a value panel for cells whose "click" is 0, and otherwise a picked-name
 * summary. It also stores the bound position as the item view's tag. The adapter itself is the
 * click listener of every cell view. onClick reads that tag and hands the position, the full list
 * and the adapter's title to the listener set through setOnItemClickListener.
 */
package belrenia.com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daasuu.bl.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import belrenia.com.util.StringUtils;

/**
 * RecycleView 适配器
 */
public class MainRecycleViewAdapter extends RecyclerView.Adapter<MainRecycleViewAdapter.MyViewHolder> implements View.OnClickListener{

    Context mContext;
    /**
     * Layout inflated for every cell. It must contain the title, value, unit, vWrap, tWrap and
     * tText ids.
     */
    int ResourceID;
    /**
     * Passed unchanged to the click listener as its last argument.
     */
    private String title;

    ArrayList<Map<String, Object>> mData;

    public MainRecycleViewAdapter(Context context, int theResourceID, ArrayList<Map<String, Object>> data, String title){
        mContext = context;
        mData = data;
        ResourceID=theResourceID;
        this.title = title;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView title, value, unit;
        private final LinearLayout vWrap, tWrap;
        private TextView tText;
        public MyViewHolder(View view) {
            super(view);

            // title is looked up with the R of the com.daasuu.bl package imported above; the other
            // ids use the app's own R.
            title = view.findViewById(R.id.title);
            value = view.findViewById(belrenia.com.hnengapp.R.id.value);
            unit = view.findViewById(belrenia.com.hnengapp.R.id.unit);
            tWrap = view.findViewById(belrenia.com.hnengapp.R.id.tWrap);
            tText = view.findViewById(belrenia.com.hnengapp.R.id.tText);
            vWrap = view.findViewById(belrenia.com.hnengapp.R.id.vWrap);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Labels over 7 characters keep the first 7 and add "...".
        String label = mData.get(position).get("label").toString();
        if(label.length() > 7)
            label = label.substring(0, 7) + "...";
        holder.title.setText(label);
        int click = Integer.parseInt(mData.get(position).get("click").toString());
        // Stays "0" for selectable cells, whose value panel is hidden in that branch.
        String value = "0";
        if(click == 0){
            if(!StringUtils.isEmpty(mData.get(position).get("value").toString())){
                value = mData.get(position).get("value").toString();
            }
            holder.vWrap.setVisibility(View.VISIBLE);
            holder.tWrap.setVisibility(View.GONE);
        }else {
            holder.vWrap.setVisibility(View.GONE);
            String tText = null;
            if(mData.get(position).get("value").toString().equals("暂未选择")) {
                tText = "暂未选择";
            }else{
                // Reverses a new list, so each picked option overwrites tText and the text finally
                // shows the first picked option in original order. Its name is cut to two
                // characters plus "...".
                List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>((List<Map<String, Object>>) mData.get(position).get("value"));
                Collections.reverse(dataList);
                for (Map<String, Object> map : dataList) {
                    if (map.get("pick").toString().equals("1")) {
                        String name = map.get("name").toString();
                        name = name.substring(0, Math.min(2, name.length()));
                        tText = name + "...";
                    }
                }
            }
            holder.tText.setText(tText);
            holder.tWrap.setVisibility(View.VISIBLE);

        }
        // The 11-character cut applies to both kinds of cell.
        if(value.length() > 11)
            value = value.substring(0, 11);
        holder.value.setText(value);
        String unit = "-";
        if(mData.get(position).get("unit") != null){
            unit = mData.get(position).get("unit").toString();
        }
        holder.unit.setText(unit);
        // onClick reads this tag back; it holds the position the view was last bound to.
        holder.itemView.setTag(position);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with no parent, so the layout root's own layout parameters are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(ResourceID,null);
        // One listener, the adapter, serves every cell; the tag set in onBindViewHolder tells the
        // cells apart.
        view.setOnClickListener(this);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Throws a NullPointerException if the list given to the constructor is null.
        return mData.size();
    }
    @Override
    public void onClick(View v) {
        // Taps before a listener is set are ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.OnItemClick(v,(Integer)v.getTag(),mData, title);


        }

    }

    //define callback interface
    public interface OnRecycleViewItemClickListener {
        void OnItemClick(View view, int position, ArrayList<Map<String, Object>> data, String title);
    }

    private MainRecycleViewAdapter.OnRecycleViewItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(MainRecycleViewAdapter.OnRecycleViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
