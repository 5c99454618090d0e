/*
 * Shows use-log records from a UseLogStore and marks the first record, and each record whose month
 * and day differ from the record before it, as the start of a day. setLogs or an Observer update
 * refreshes the list. getView reads records through getCount and getLog and hands each one to a
 * RecordViewHolder with a mode flag: 1 for a day's first row, -1 for the rest.
 */
package com.sellarel.cloud.home.adapter;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.home.viewholder.RecordViewHolder;
import com.sellarel.cloud.uselog.UseLogStore;
import com.sellarel.mcloud.base.data.bean.UseLog;
import com.sellarel.pregnancy.R;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

public class AdapterListActiveEvent extends BaseAdapter implements Observer {

	private Context context;

	/**
	 * Null until setLogs is called; until then getCount reports 0 and getLog returns null.
	 */
	private UseLogStore logs;

	public AdapterListActiveEvent(Context ctx) {
		this.context = ctx;
	}

	public void setLogs(UseLogStore logs) {
		this.logs = logs;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_list_home_event, null);
		}

		// The first row always gets mode 1, with a new holder that is not stored as the view's
		// tag.
		if (position == 0) {
			RecordViewHolder viewHolder = new RecordViewHolder(view);
			if (getLog(position) != null) {
				viewHolder.bind(1, getLog(position), position, getCount());
			}
		} else {
			if (position < getCount()) {
				Calendar c = Calendar.getInstance();
				// Log times are in seconds, so they are scaled to milliseconds, e.g. 1700000000
				// becomes 1700000000000L.
				c.setTimeInMillis(getLog(position).getTime() * 1000L);
				// 取出当前的月、日
				int month_1 = c.get(Calendar.MONTH) + 1;
				int day_1 = c.get(Calendar.DAY_OF_MONTH);
				c.setTimeInMillis(getLog(position - 1).getTime() * 1000L);
				int month_2 = c.get(Calendar.MONTH) + 1;
				int day_2 = c.get(Calendar.DAY_OF_MONTH);

				// If rows 2 and 3 fall on different month/day pairs, row 3 starts a new day: it is
				// bound with mode 1 and returned early without tagging the view.
				if (month_1 != month_2 || day_1 != day_2) {
					RecordViewHolder viewHolder = new RecordViewHolder(view);
					if (getLog(position) != null) {
						viewHolder.bind(1, getLog(position), position,
								getCount());
					}
					return view;
				}
			}

			RecordViewHolder viewHolder;
			// A recycled view may come from a mode-1 row, which never set a tag, so a holder is
			// created and stored here.
			if (view.getTag() == null) {
				viewHolder = new RecordViewHolder(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (RecordViewHolder) view.getTag();
			}
			if (getLog(position) != null) {
				viewHolder.bind(-1, getLog(position), position, getCount());
			}
		}
		return view;
	}

	@Override
	public int getCount() {
		return logs == null ? 0 : logs.size();
	}

	public UseLog getLog(int index) {
		if (logs == null || logs.size() == 0) {
			return null;
		}

		// An index past the end is clamped to the last record instead of throwing.
		if (index >= getCount()) {
			index = getCount() - 1;
		}

		return logs.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return getLog(position);
	}

	@Override
	public void update(Observable observable, Object data) {
		Looper looper = Looper.myLooper();
		// Notifications that arrive off the main thread are dropped without a refresh.
		if (looper == Looper.getMainLooper()) {
			notifyDataSetChanged();
		}
	}
}
