/*
 * Shows the current account's clocks in a list view, reading them from a ClockDao on each count
 * and row request, and redraws whenever an observed Observable reports a change. Rows are inflated
 * once, tagged with a ClockViewHolder, and rebound on reuse together with the ClockUpdater held
 * here, so rows bound before setUpdater receive a null updater. The list stays empty until
 * setClockDao is called.
 */
package com.sellarel.cloud.clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.clock.bean.Clock;
import com.sellarel.cloud.clock.controller.ClockUpdater;
import com.sellarel.cloud.clock.holder.ClockViewHolder;
import com.sellarel.cloud.clock.store.ClockDao;

import java.util.Observable;
import java.util.Observer;

public class AdapterClockList extends BaseAdapter implements Observer {

	private Context context;

	private ClockUpdater updater;

	private ClockDao clockDao;

	public AdapterClockList(Context context) {
		this.context = context;
	}

	public ClockUpdater getUpdater() {
		return updater;
	}

	public void setUpdater(ClockUpdater updater) {
		this.updater = updater;
	}

	@Override
	public int getCount() {
		// Each read runs a new query, so this queries twice; an unset DAO or a null result counts
		// as zero rows.
		return clockDao == null || clockDao.read() == null ? 0 : clockDao.read().size();
	}

	@Override
	public Object getItem(int id) {
		return getClock(id);
	}

	public Clock getClock(int id) {
		// A position maps straight into the list read() returns, which is sorted by timemillis; an
		// unset DAO or a null list throws here.
		return clockDao.read().get(id);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int id, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.createItemView();
		}
		this.bindClock(convertView, getClock(id));
		return convertView;
	}

	private View createItemView() {
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_clock_item, null);
		// The holder keeps this adapter so its rows can reach it later.
		view.setTag(new ClockViewHolder(view, context, this));
		return view;
	}

	private ClockViewHolder bindClock(View view, Clock clock) {
		ClockViewHolder holder = (ClockViewHolder) view.getTag();
		holder.bindClock(clock, getUpdater());
		return holder;
	}

	public void setClockDao(ClockDao clockDao) {
		this.clockDao = clockDao;
		notifyDataSetChanged();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any change only triggers a redraw; the data argument is ignored because rows reread the
		// DAO.
		notifyDataSetChanged();
	}

}
