/* Stand-in for com.chanven.lib.cptr's RecyclerAdapterWithHF: wraps an adapter and follows its changes. */
package com.chanven.lib.cptr.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Forwards everything to the wrapped adapter unchanged, with no header or footer rows, unlike the
 * library's, whose added headers and footers shift positions and count.
 */
public class RecyclerAdapterWithHF extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;

    @SuppressWarnings("unchecked")
    public RecyclerAdapterWithHF(RecyclerView.Adapter adapter) {
        inner = adapter;
        final RecyclerView.Adapter outer = this;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() { outer.notifyDataSetChanged(); }

            @Override
            public void onItemRangeChanged(int start, int count) { outer.notifyItemRangeChanged(start, count); }

            @Override
            public void onItemRangeInserted(int start, int count) { outer.notifyItemRangeInserted(start, count); }

            @Override
            public void onItemRangeRemoved(int start, int count) { outer.notifyItemRangeRemoved(start, count); }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        inner.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return inner.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount();
    }
}
