/*
 * Backs a ListView whose rows each show a title above a horizontal RecyclerView of cells. Every
 * row map supplies a "title" string and a "dataList" ArrayList of cell maps. getView binds the
 * title and builds a new MainRecycleViewAdapter over that list. When a cell is tapped, its "click"
 * is not "0" and its "value" is not 暂未选择, the cell map gets the row label. It is then shown in a
 * MaterialDetailFragment that replaces main_content through the FragmentManager given to the
 * constructor.
 */
package belrenia.com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import belrenia.com.application.MyApplication;
import belrenia.com.fragment.data.MaterialDetailFragment;
import belrenia.com.hnengapp.R;

public class MainListAdapter extends BaseAdapter{
    /**
     * Row maps are read by key; setList only swaps this reference.
     */
    private List<Map<String,Object>> mData;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it only holds the holder of the row being bound at that
     * moment.
     */
    private ViewHolder holder;
    private MyApplication app;
    /**
     * Set from the current row's "title" just before it is handed to that row's inner adapter, so
     * each inner adapter keeps the label of its own row.
     */
    private String title;
    private FragmentManager fragmentManager;

    static class ViewHolder {
        TextView title;
        RecyclerView recyclerView;
    }


    public MainListAdapter(MyApplication app, Context context, List<Map<String,Object>> mData, FragmentManager fragmentManager) {
        this.inflater = LayoutInflater.from(context);
        this.mData = mData;
        this.app = app;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getCount() {
        if (mData != null) {
            return mData.size(); // 返回数组的长度
        } else {
            return 0;
        }
    }

    //return list item of the position by index
    @Override
    public Object getItem(int position) {
        // Returns null when there is no list or the position is at or past the end, e.g. position
        // 5 on a 5-item list.
        if(mData == null)
            return null;
        if(position >= getCount())
            return null;
        return mData.get(position);
    }

    //return the item id of position
    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        /* convertView为null的时候初始化convertView。 */
        if (convertView == null) {
            // Inflates through the static StyledDialog.context rather than the inflater field, so
            // that context must already be set when the list draws its first row.
            convertView = LayoutInflater.from(StyledDialog.context).inflate(R.layout.main_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(com.daasuu.bl.R.id.title);
            holder.recyclerView = convertView.findViewById(R.id.recyclerView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder)convertView.getTag();
        // Every row map needs a "title"; a missing one makes toString throw a
        // NullPointerException.
        title = mData.get(position).get("title").toString();
        holder.title.setText(mData.get(position).get("title").toString());
        // The cast needs "dataList" to be an ArrayList of maps, because MainRecycleViewAdapter
        // takes an ArrayList.
        final ArrayList<Map<String, Object>> dataList = (ArrayList<Map<String, Object>>) mData.get(position).get("dataList");
        holder.recyclerView.setHasFixedSize(true);
        holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new LinearLayoutManager(StyledDialog.context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(manager);
        // A new inner adapter and listener are made on every bind, so a recycled row view never
        // keeps the previous row's cells.
        MainRecycleViewAdapter adapter = new MainRecycleViewAdapter(StyledDialog.context, R.layout.main_list_detail_item, dataList, title);
        holder.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MainRecycleViewAdapter.OnRecycleViewItemClickListener() {
            @Override
            public void OnItemClick(View view, int position, ArrayList<Map<String, Object>> data, String label) {
                System.out.println(data.get(position).get("value"));
                // Only cells whose click is not "0" and whose value is not 暂未选择 open the detail
                // page; other taps are ignored.
                if(!data.get(position).get("click").toString().equals("0") && !data.get(position).get("value").equals("暂未选择")){
                    MaterialDetailFragment materialDetailFragment = new MaterialDetailFragment();
                    Map<String, Object> dataMap = data.get(position);
                    // Writes the row label into the cell map itself, so the map held by the list
                    // also carries "label" afterwards.
                    dataMap.put("label", label);
                    materialDetailFragment.setDataMap(dataMap);
                    // addToBackStack lets the back button return from the detail fragment to this
                    // list.
                    fragmentManager.beginTransaction().addToBackStack(null).
                            setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit).
                            replace(R.id.main_content, materialDetailFragment, "MaterialDetailFragment").commit();
                }
            }
        });
        return convertView;
    }

    public List<Map<String, Object>> getData() {
        return mData;
    }

    public void setList(List<Map<String, Object>> data) {
        this.mData = data;
    }



    /**
     * True only when a row's "group" differs from the previous row's. For groups A, A, B, position
     * 1 gives false and position 2 gives true. Position 0, negative positions and positions past
     * the end give false.
     */
    private boolean needTitle(int position) {
        if (position == 0) {
            return false;
        }
        if (position < 0) {
            return false;
        }

        Map curMap = (Map) getItem(position);
        Map preMap = (Map) getItem(position - 1);
        if (curMap == null || preMap == null) {
            return false;
        }
        String curValue = curMap.get("group").toString();
        String preValue = preMap.get("group").toString();
        if(preValue != null && curValue != null){
            if (!curValue.equals(preValue)) {
                return true;
            } else {
                return false;
            }
        }else{
            return false;
        }

    }

}
