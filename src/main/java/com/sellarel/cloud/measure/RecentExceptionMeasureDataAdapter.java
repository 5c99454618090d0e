package com.sellarel.cloud.measure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that shows measurement records with one recycled row layout per item. Each row
 * inflates listitem_measure_recent_data once and keeps a MeasureItemViewHolder in its tag, and
 * later binds only refill that holder.
 */
public class RecentExceptionMeasureDataAdapter<T extends BaseMeasureData> extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 until items are added.
	 */
	private List<T> items = new ArrayList<T>();
	private Context context;

	@Override
	public Object getItem(int position) {
		return getMeasureData(position);
	}

	public RecentExceptionMeasureDataAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public T getMeasureData(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id comes from the record's own id rather than its position in the list.
		return getMeasureData(position).getId().intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; a recycled row already carries its holder in its tag.
		if (null == convertView) {
			convertView = createItemView();
		}
		bindView(convertView, getMeasureData(position));
		return convertView;
	}

	private View createItemView() {
		View view = LayoutInflater.from(context).inflate(R.layout.listitem_measure_recent_data, null);
		MeasureItemViewHolder viewHolder = new MeasureItemViewHolder(view);
		view.setTag(viewHolder);
		return view;
	}

	private void bindView(View convertView, BaseMeasureData measureData) {
		// Relies on createItemView having stored the holder as the tag of every row this adapter
		// makes.
		MeasureItemViewHolder viewHolder = (MeasureItemViewHolder) convertView.getTag();
		viewHolder.bindMeasureData(measureData);
	}
}
