/*
 * Binds a list of AreaCode to rows showing area and code, and forwards row clicks to one listener.
 * Each bound row stores its AreaCode as the view tag. The click handler and both decorations read
 * the model from that tag rather than looking it up by position.
 */
package belrenia.com.plugins.areaCode.areacode;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import belrenia.com.hnengapp.R;

/**
 * 区号列表, 每行显示地区与区号; 行的 tag 为其 AreaCode
 */
public class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeAdapter.ViewHolder> implements View.OnClickListener {
    private List<AreaCode> mList;
    private onRecyclerViewItemClickListener mListener;

    public interface onRecyclerViewItemClickListener {
        void onItemClick(View view);
    }

    public AreaCodeAdapter(List<AreaCode> list) {
        // The list is held by reference. Changes made to it elsewhere only appear after the
        // adapter is notified.
        this.mList = list;
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.area4code_item, parent, false);
        // The adapter is the single click listener for every row. It passes on the row view
        // itself, and the caller gets the item from that view's tag.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AreaCode areaCode = mList.get(position);
        holder.area.setText(areaCode.getArea());
        holder.code.setText(areaCode.getCode());
        // The tag is set again on every bind, so a recycled view always carries its current item.
        // The group decoration relies on this to place headers.
        holder.itemView.setTag(areaCode);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are dropped.
        if (mListener != null) {
            mListener.onItemClick(v);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView area, code;

        ViewHolder(View view) {
            super(view);
            area = (TextView) view.findViewById(R.id.area);
            code = (TextView) view.findViewById(R.id.code);
        }
    }
}
