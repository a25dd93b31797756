/*
 * Lists Data entries in a ListView, showing time and value on each row and the title only on the
 * first row of each run of equal titles, so the rows read as grouped sections. getView reuses row
 * views through a ViewHolder tag and asks needTitle whether the entry starts a new group by
 * comparing its title with the previous entry's.
 */
package belrenia.com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import belrenia.com.entity.Data;
import belrenia.com.hnengapp.R;

public class DataAdapter extends BaseAdapter {

	private Context context;

	private List<Data> mData;

	/**
	 * Counts inflations for the log message only.
	 */
	private int createCount;
	
	private LayoutInflater mLayoutInflater;

	/**
	 * Leaves mData and the inflater null, so getCount reports 0.
	 */
	public DataAdapter() {
	}
	
	public DataAdapter(Context context, List<Data> mData) {
		this.context = context;
		this.mData = mData;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Runs only when no recycled view is offered, so the logged count shows how many row
			// views were actually created.
			createCount++;
			Log.e("convertView", "convertView----------------------"
					+ createCount);
			convertView = mLayoutInflater.inflate(
					R.layout.data_online_detail_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.data_title);
			viewHolder.value = (TextView) convertView
					.findViewById(R.id.data_value);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.data_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Data currData = (Data) getItem(position);
		viewHolder.time.setText(currData.getTime());
		viewHolder.value.setText(currData.getValue());
		// The title is hidden explicitly in the other branch, because a recycled row may still
		// show an earlier row's title.
		if (needTitle(position)) {
			viewHolder.title.setText(currData.getTitle());
			viewHolder.title.setVisibility(View.VISIBLE);
		} else {
			viewHolder.title.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (mData != null && position < getCount()) {
			return mData.get(position);
		}
		return null;
	}

	private boolean needTitle(int position) {
		// Position 0 always starts a group; for titles A, A, B this gives true, false, true, and a
		// null title on either side counts as no new group.
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
		Data nextItem = (Data) getItem(position);
		Data preItem = (Data) getItem(position - 1);
		if (nextItem == null || preItem == null) {
			return false;
		}
		final String nextPos = nextItem.getTitle();
		final String prePos = preItem.getTitle();
		if (prePos != null && nextPos != null) {
			return !nextPos.equals(prePos);
		} else {
			return false;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private TextView title;
		private TextView value;
		private TextView time;
	}

}
