/*
 * Backs a ListView in which each row map becomes a row of up to three cells side by side. Each row
 * map holds a "dataList" of cell maps, and getView fills slot i % 3 from item i. A slot shows
 * label, value and unit when "click" is 0, and a short picked-name summary otherwise. Each slot
 * also stores its cell's "dataIndex" in a TextView; a tap makes detail read that text back as an
 * index into the list given to setOriList. setOriList and setFragmentManager must both be called
 * before any tap, since detail reads oriData, title and fragmentManager.
 */
package belrenia.com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import belrenia.com.application.MyApplication;
import belrenia.com.fragment.data.MaterialDetailFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.util.StringUtils;

public class MainListAdapter2 extends BaseAdapter{
    private List<Map<String,Object>> mData;
    /**
     * Full list of cell maps that detail indexes by the "dataIndex" text of a tapped slot; rows
     * link to it only through those indices.
     */
    private List<Map<String,Object>> oriData;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call; it only refers to the row being bound at that moment.
     */
    private ViewHolder holder;
    private MyApplication app;
    /**
     * Label given through setOriList and written into each cell map that detail opens.
     */
    private String title;
    private FragmentManager fragmentManager;

    /**
     * Fields come in three numbered sets, one per slot; the unnumbered title, value and unit
     * belong to slot 1.
     */
    static class ViewHolder {
        TextView title, value, unit,
                title2, value2, unit2,
                title3, value3, unit3,
                tText1, tText2, tText3,
                dataIndex1, dataIndex2, dataIndex3;
        LinearLayout vWrap1, vWrap2, vWrap3,
                tWrap1, tWrap2, tWrap3,
                wrap01, wrap02, wrap03;
    }


    public MainListAdapter2(MyApplication app, Context context, List<Map<String,Object>> mData) {
        this.inflater = LayoutInflater.from(context);
        this.mData = mData;
        this.app = app;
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
            // Inflates through the static StyledDialog.context, so that context must already be
            // set when the first row is drawn.
            convertView = LayoutInflater.from(StyledDialog.context).inflate(R.layout.main_list_item2, parent, false);
            holder = new ViewHolder();
            holder.wrap01 = convertView.findViewById(R.id.wrap01);
            // Listeners are attached once, when the row view is created. They read the slot's
            // dataIndex text at tap time, so they still point to the right cell after the view is
            // recycled for another row.
            holder.wrap01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    detail(view, R.id.dataIndex1);
                }
            });
            holder.wrap02 = convertView.findViewById(R.id.wrap02);
            holder.wrap02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    detail(view, R.id.dataIndex2);
                }
            });
            holder.wrap03 = convertView.findViewById(R.id.wrap03);
            holder.wrap03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    detail(view, R.id.dataIndex3);
                }
            });
            // These index TextViews are the only link from a tapped slot back to its cell map in
            // oriData.
            holder.dataIndex1 = convertView.findViewById(R.id.dataIndex1);
            holder.dataIndex2 = convertView.findViewById(R.id.dataIndex2);
            holder.dataIndex3 = convertView.findViewById(R.id.dataIndex3);
            holder.title = convertView.findViewById(com.daasuu.bl.R.id.title);
            holder.value = convertView.findViewById(R.id.value);
            holder.unit = convertView.findViewById(R.id.unit);
            holder.title2 = convertView.findViewById(R.id.title2);
            holder.value2 = convertView.findViewById(R.id.value2);
            holder.unit2 = convertView.findViewById(R.id.unit2);
            holder.title3 = convertView.findViewById(R.id.title3);
            holder.value3 = convertView.findViewById(R.id.value3);
            holder.unit3 = convertView.findViewById(R.id.unit3);
            holder.tWrap1 = convertView.findViewById(R.id.tWrap1);
            holder.tWrap2 = convertView.findViewById(R.id.tWrap2);
            holder.tWrap3 = convertView.findViewById(R.id.tWrap3);
            holder.vWrap1 = convertView.findViewById(R.id.vWrap1);
            holder.vWrap2 = convertView.findViewById(R.id.vWrap2);
            holder.vWrap3 = convertView.findViewById(R.id.vWrap3);
            holder.tText1 = convertView.findViewById(R.id.tText1);
            holder.tText2 = convertView.findViewById(R.id.tText2);
            holder.tText3 = convertView.findViewById(R.id.tText3);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder)convertView.getTag();

        // Every row map must carry a "dataList". Each cell map needs "label", "click", "value" and
        // "dataIndex", while "unit" may be missing.
        List<Map<String, Object>> data =  (List<Map<String, Object>>) mData.get(position).get("dataList");
        for(int i=0; i<data.size(); i++){
            Map<String, Object> item = data.get(i);
            String label = item.get("label").toString();
            // Labels over 7 characters keep the first 7 and add "...", e.g. "Temperature" becomes
            // "Tempera...".
            if(label.length() > 7)
                label = label.substring(0, 7) + "...";
            // click must be a numeric string; anything else makes parseInt throw
            // NumberFormatException.
            int click = Integer.parseInt(item.get("click").toString());
            String value = "0";
            // An empty value shows as "0".
            if(!StringUtils.isEmpty(item.get("value").toString())){
                value = item.get("value").toString();
            }
            // Values are cut to 11 characters with no ellipsis, e.g. "3.14159265358979" shows as
            // "3.141592653".
            if(value.length() > 11)
                value = value.substring(0, 11);
            // A missing or null "unit" shows as "-".
            String unit = "-";
            if(item.get("unit") != null){
                unit = item.get("unit").toString();
            }
            String dataIndex = item.get("dataIndex").toString();
            // Item i goes to slot i % 3, so with more than three items a later item replaces an
            // earlier one in the same slot. With five items, slot 1 ends showing item 3 and slot 2
            // item 4.
            if(i % 3 == 0){
                // The slot's dataIndex is set before the click branch, so taps on either kind of
                // cell resolve to this item.
                holder.dataIndex1.setText(dataIndex);
                // Value cells show the value panel, hide the summary panel and make the slot
                // wrapper visible.
                if(click == 0){
                    holder.title.setText(label);
                    holder.value.setText(value);
                    holder.unit.setText(unit);
                    holder.vWrap1.setVisibility(View.VISIBLE);
                    holder.tWrap1.setVisibility(View.GONE);
                    holder.wrap01.setVisibility(View.VISIBLE);
                }else{
                    // Selectable cells hide the value panel; their label, value and unit views are
                    // not written.
                    holder.vWrap1.setVisibility(View.GONE);
                    holder.tWrap1.setVisibility(View.VISIBLE);
                    String tText = null;
                    // value is either the string 暂未选择 or a list of option maps carrying "name" and
                    // "pick".
                    if(item.get("value").toString().equals("暂未选择")) {
                        tText = "暂未选择";
                    }else{
                        // Reverses a new list, so the cell's own option order is left as it was.
                        // Every picked option overwrites tText, so the last write is the first
                        // picked option in original order. For Alpha (pick 0), Beta (1) and Gamma
                        // (1), the loop sets "Ga..." and then "Be...".
                        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>((List<Map<String, Object>>) item.get("value"));
                        Collections.reverse(dataList);
                        for (Map<String, Object> map : dataList) {
                            if (map.get("pick").toString().equals("1")) {
                                String name = map.get("name").toString();
                                // Keeps at most two characters, so a one-character name "A" gives
                                // "A...".
                                name = name.substring(0, Math.min(2, name.length()));
                                tText = name + "...";
                            }
                        }
                    }
                    // tText stays null when no option has pick "1".
                    holder.tText1.setText(tText);
                }
            }else if(i % 3 == 1){
                // Slot 2 follows the same rules as slot 1, using the title2, value2, unit2,
                // vWrap2, tWrap2 and tText2 views.
                holder.dataIndex2.setText(dataIndex);
                if(click == 0){
                    holder.title2.setText(label);
                    holder.value2.setText(value);
                    holder.unit2.setText(unit);
                    holder.vWrap2.setVisibility(View.VISIBLE);
                    holder.tWrap2.setVisibility(View.GONE);
                    holder.wrap02.setVisibility(View.VISIBLE);
                }else{
                    holder.vWrap2.setVisibility(View.GONE);
                    holder.tWrap2.setVisibility(View.VISIBLE);
                    String tText = null;
                    if(item.get("value").toString().equals("暂未选择")) {
                        tText = "暂未选择";
                    }else {
                        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>((List<Map<String, Object>>) item.get("value"));
                        Collections.reverse(dataList);
                        for (Map<String, Object> map : dataList) {
                            if (map.get("pick").toString().equals("1")) {
                                String name = map.get("name").toString();
                                name = name.substring(0, Math.min(2, name.length()));
                                tText = name + "...";
                            }
                        }
                    }
                    holder.tText2.setText(tText);
                }
            }else{
                // Slot 3 follows the same rules again, with the views numbered 3.
                holder.dataIndex3.setText(dataIndex);
                if(click == 0){
                    holder.title3.setText(label);
                    holder.value3.setText(value);
                    holder.unit3.setText(unit);
                    holder.vWrap3.setVisibility(View.VISIBLE);
                    holder.tWrap3.setVisibility(View.GONE);
                    holder.wrap03.setVisibility(View.VISIBLE);
                }else{
                    holder.vWrap3.setVisibility(View.GONE);
                    holder.tWrap3.setVisibility(View.VISIBLE);
                    String tText = null;
                    if(item.get("value").toString().equals("暂未选择")) {
                        tText = "暂未选择";
                    }else {
                        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>((List<Map<String, Object>>) item.get("value"));
                        Collections.reverse(dataList);
                        for (Map<String, Object> map : dataList) {
                            if (map.get("pick").toString().equals("1")) {
                                String name = map.get("name").toString();
                                name = name.substring(0, Math.min(2, name.length()));
                                tText = name + "...";
                            }
                        }
                    }
                    holder.tText3.setText(tText);
                }
            }
        }
        return convertView;
    }

    public List<Map<String, Object>> getData() {
        return mData;
    }

    /**
     * Only replaces the reference.
     */
    public void setList(List<Map<String, Object>> data) {
        this.mData = data;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Must be called before any slot is tapped, because detail indexes data and writes title into
     * the map it opens.
     */
    public void setOriList(List<Map<String, Object>> data, String title) {
        this.oriData = data;
        this.title = title;
    }

    /**
     * view is the tapped wrapper and id names the dataIndex TextView inside it. The text is parsed
     * as an int and used to index oriData, so "4" opens oriData.get(4). A non-numeric text makes
     * parseInt throw NumberFormatException, and an index outside oriData makes get throw.
     */
    public void detail(View view, int id){
        TextView dataIndex = view.findViewById(id);
        int index = Integer.parseInt(dataIndex.getText().toString());
        Map<String, Object> data = oriData.get(index);
        // Same opening rule as the cells themselves: click not "0" and value not 暂未选择.
        if(!oriData.get(index).get("click").toString().equals("0") && !data.get("value").equals("暂未选择")){
            MaterialDetailFragment materialDetailFragment = new MaterialDetailFragment();
            // Puts the adapter-wide title as "label" into the map held by oriData itself.
            data.put("label", title);
            materialDetailFragment.setDataMap(data);
            // Replaces main_content with the detail page and pushes the change onto the back
            // stack, so back returns here.
            fragmentManager.beginTransaction().addToBackStack(null).
                    setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit).
                    replace(R.id.main_content, materialDetailFragment, "MaterialDetailFragment").commit();
        }
    }


    /**
     * True only when a row's "group" differs from the previous row's. For groups A, A, B, position
     * 2 gives true. Position 0, negative positions and positions past the end give false.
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
