/*
 * Binds a list of maps into selectable navigation tiles for a RecyclerView, each showing a
 * shortened title and an icon picked by an integer "imageType". One row, whose index is held in
 * defaultSelection, gets a solid highlight and the selected icon, and every other row gets a
 * gradient background and the default icon. Each item view carries its position as a tag, and the
 * adapter itself handles clicks, passing that position and the whole list to the registered
 * listener. setSelectPosition moves the highlight and rebinds every row.
 */
package belrenia.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;

public class DataNavListAdapter extends RecyclerView.Adapter<DataNavListAdapter.MyViewHolder> implements View.OnClickListener {
    Context mContext;
    List<Map<String,Object>> mData;
    private DataNavListAdapter.OnRecycleViewItemClickListener mOnItemClickListener = null;
    /**
     * Index of the highlighted row; it starts at 0, so the first item is highlighted before any
     * call to setSelectPosition.
     */
    private int defaultSelection = 0;       //  默认选中第一个
    private MyApplication app;      // 全局对象

    public DataNavListAdapter(MyApplication app, Context mContext, List<Map<String,Object>> mData) {
        this.mContext=mContext;
        this.mData=mData;
        this.app = app;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Each map needs non-null "title" and "imageType" values, and the imageType text must
        // parse as an int, or binding throws. A title over 5 characters keeps its first 5 plus
        // "...", so a 7-character title shows 8 characters.
        String title = mData.get(position).get("title").toString();
        if (title.length()>5){
            title = title.substring(0,5)+"...";
        }

        holder.normalTxt.setText(title);
        int imageIndex = Integer.parseInt(mData.get(position).get("imageType").toString());
        // Values 0 to 3 choose their own icon pair, and any other int, negatives included, falls
        // to the last pair. The S id is shown on the selected row and the D id on all the others.
        int imgDId = 0, imgSId = 0;
        if (imageIndex == 0){
            imgDId = R.drawable.liaocang_d;
            imgSId = R.drawable.liaocang_s;
        }
        else if (imageIndex == 1){
            imgDId = R.drawable.yeguan_d;
            imgSId = R.drawable.yeguan_s;
        }
        else if (imageIndex == 2){
            imgDId = R.drawable.h2s_d;
            imgSId = R.drawable.h2s_s;
        }
        else if (imageIndex == 3) {
            imgDId = R.drawable.dianji_d;
            imgSId = R.drawable.dianji_s;
        }
        else  {
            imgDId = R.drawable.fenli_d;
            imgSId = R.drawable.fenli_s;
        }

        // 选中的样式
        if (position==defaultSelection){
            // 文字
            holder.allTxt.setTextColor(Color.parseColor("#ffffff"));
            // Colors, background and visibility are set in both branches because holders are
            // recycled, and a value left unset would keep the look of the row bound earlier.
            holder.normalTxt.setTextColor(Color.parseColor("#ffffff"));

            // 条目背景色
            holder.normalWrap.setBackgroundColor(Color.parseColor("#346DFF"));
            // The check runs on the shortened title, so "全部" only matches within its first 5
            // characters. Matching rows show allTxt alone and hide the normal text and icon.
            if (title.contains("全部")){
                holder.allTxt.setVisibility(View.VISIBLE);
                holder.normalTxt.setVisibility(View.GONE);
                holder.normalImg.setVisibility(View.GONE);
            }
            else{
                holder.allTxt.setVisibility(View.GONE);
                holder.normalTxt.setVisibility(View.VISIBLE);
                holder.normalImg.setVisibility(View.VISIBLE);
                holder.normalImg.setImageDrawable(app.getResources().getDrawable(imgSId));
            }
        }
        else{
            // 条目背景色
            holder.normalWrap.setBackground(app.getResources().getDrawable(R.drawable.shape_gradient));
            // 普通文字
            holder.normalTxt.setTextColor(Color.parseColor("#333333"));
            // 全部文字
            holder.allTxt.setTextColor(Color.parseColor("#333333"));
            if (title.contains("全部")){
                holder.allTxt.setVisibility(View.VISIBLE);
                holder.normalTxt.setVisibility(View.GONE);
                holder.normalImg.setVisibility(View.GONE);
            }
            else{
                holder.allTxt.setVisibility(View.GONE);
                holder.normalTxt.setVisibility(View.VISIBLE);
                holder.normalImg.setVisibility(View.VISIBLE);
                holder.normalImg.setImageDrawable(app.getResources().getDrawable(imgDId));
            }
        }

        // Stores the position so onClick can read it back. Rebinding after setSelectPosition
        // refreshes it.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer stored at bind time, and the listener gets the full list so
            // it can index the clicked item itself.
            mOnItemClickListener.OnItemClick(view, (Integer) view.getTag(), mData);
        }
    }

    @Override
    public DataNavListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so no parent layout params are applied. Every
        // created item view gets this adapter as its click listener.
        View view = LayoutInflater.from(mContext).inflate(R.layout.data_nav_item, null);
        view.setOnClickListener(this);
        return new DataNavListAdapter.MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView allTxt, normalTxt;
        private ImageView normalImg;
        private FrameLayout normalWrap;
        public MyViewHolder(View view) {
            super(view);
            normalWrap = (FrameLayout) view.findViewById(R.id.normalWrap);
            allTxt = (TextView) view.findViewById(R.id.allTxt);
            normalTxt = (TextView) view.findViewById(R.id.normalTxt);
            normalImg = (ImageView) view.findViewById(R.id.normalImg);
        }
    }

    public void setSelectPosition(int pos){
        // Negative positions are ignored. Otherwise the index is stored, and notifyDataSetChanged
        // rebinds every row so the old highlight clears and the new one appears.
        if (pos<0 || pos>mData.size()){
            return;
        }
        defaultSelection = pos;
        notifyDataSetChanged();
    }

    public interface OnRecycleViewItemClickListener {
        // RecyclerView的item点击事件，view：被点击的view，data：点击该view所对应的数据
        void OnItemClick(View view, int position, List<Map<String,Object>> data);
    }

    /**
     * Only one listener is kept, so a later call replaces it, and null stops click forwarding.
     */
    public void setOnItemClickListener(DataNavListAdapter.OnRecycleViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
