/*
 * Backs a ListView of option rows, each showing up to three options side by side as an icon and a
 * name. Each row map holds a "dataList" of option maps with "name" and "pick", and option i fills
 * slot i % 3. A pick of 1 shows icon1 with white text; any other pick shows icon2 with black text.
 * setOriList and setFragmentManager only store their arguments.
 */
package belrenia.com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;

import java.util.List;
import java.util.Map;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;

public class MaterialListAdapter extends BaseAdapter{
    /**
     * Row maps read by key; setList only swaps this reference.
     */
    private List<Map<String,Object>> mData;
    private List<Map<String,Object>> oriData;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call; it only refers to the row being bound at that moment.
     */
    private ViewHolder holder;
    private MyApplication app;
    private FragmentManager fragmentManager;

    /**
     * Slot n uses imgn and txtn.
     */
    static class ViewHolder {
        TextView txt1, txt2, txt3;
        ImageView img1, img2, img3;
    }


    public MaterialListAdapter(MyApplication app, Context context, List<Map<String,Object>> mData) {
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
            convertView = LayoutInflater.from(StyledDialog.context).inflate(R.layout.data_meterial_datail_item, parent, false);
            holder = new ViewHolder();
            holder.img1 = convertView.findViewById(R.id.img1);
            holder.txt1 = convertView.findViewById(R.id.txt1);
            holder.img2 = convertView.findViewById(R.id.img2);
            holder.txt2 = convertView.findViewById(R.id.txt2);
            holder.img3 = convertView.findViewById(R.id.img3);
            holder.txt3 = convertView.findViewById(R.id.txt3);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder)convertView.getTag();

        // Every row map must carry a "dataList", and every option map needs "name" and "pick".
        List<Map<String, Object>> data =  (List<Map<String, Object>>) mData.get(position).get("dataList");
        // A recycled row clears its three slots first, so slots this row does not fill stay empty.
        holder.txt1.setText("");
        holder.img1.setImageDrawable(null);
        holder.txt2.setText("");
        holder.img2.setImageDrawable(null);
        holder.txt3.setText("");
        holder.img3.setImageDrawable(null);
        for(int i=0; i<data.size(); i++){
            Map<String, Object> item = data.get(i);
            String name = item.get("name").toString();
            // Names over 7 characters keep the first 7 and add "...", e.g. "Stainless" becomes
            // "Stainle...".
            if(name.length() > 7)
                name = name.substring(0, 7) + "...";
            // pick must be a numeric string; otherwise parseInt throws NumberFormatException.
            int pick = Integer.parseInt(item.get("pick").toString());
            // Options past the third reuse slots: with four options, slot 1 ends showing option 3.
            if(i % 3 == 0){
                holder.txt1.setText(name);
                // Icon and color are set in both branches, so a filled slot in a recycled row
                // never keeps the previous row's look.
                if(pick == 1){
                    // Drawables are loaded through the application's resources on every bind.
                    holder.img1.setImageDrawable(app.getResources().getDrawable(R.drawable.icon1));
                    holder.txt1.setTextColor(Color.WHITE);
                }else{
                    holder.img1.setImageDrawable(app.getResources().getDrawable(R.drawable.icon2));
                    holder.txt1.setTextColor(Color.BLACK);
                }
            }else if(i % 3 == 1){
                holder.txt2.setText(name);
                if(pick == 1){
                    holder.img2.setImageDrawable(app.getResources().getDrawable(R.drawable.icon1));
                    holder.txt2.setTextColor(Color.WHITE);
                }else{
                    holder.img2.setImageDrawable(app.getResources().getDrawable(R.drawable.icon2));
                    holder.txt2.setTextColor(Color.BLACK);
                }
            }else{
                holder.txt3.setText(name);
                if(pick == 1){
                    holder.img3.setImageDrawable(app.getResources().getDrawable(R.drawable.icon1));
                    holder.txt3.setTextColor(Color.WHITE);
                }else{
                    holder.img3.setImageDrawable(app.getResources().getDrawable(R.drawable.icon2));
                    holder.txt3.setTextColor(Color.BLACK);
                }
            }
        }
        return convertView;
    }

    public List<Map<String, Object>> getData() {
        return mData;
    }

    public void setList(List<Map<String, Object>> data) {
        this.mData = data;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setOriList(List<Map<String, Object>> data) {
        this.oriData = data;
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
