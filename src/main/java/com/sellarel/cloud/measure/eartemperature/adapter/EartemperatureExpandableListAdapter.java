/*
 * Feeds an expandable statistics list: each group row is a monthly MeasureStatistical summary and
 * its children are EarTemperature readings. setData swaps in two parallel lists and refreshes. The
 * group and child view methods reuse or inflate a row, tag it with its positions, and hand the
 * data to MeasureStatisticalHolder or EarTemperatureItemHolder, which is kept as the row's default
 * tag. Children fall into a normal or an abnormal view type based on their abnormal flag. As an
 * Observer, the adapter only redraws on any notification.
 */
package com.sellarel.cloud.measure.eartemperature.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.eartemperature.holder.EarTemperatureItemHolder;
import com.sellarel.cloud.measure.eartemperature.holder.MeasureStatisticalHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

// 统计列表数据适配器
public class EartemperatureExpandableListAdapter extends BaseExpandableListAdapter implements Observer {

	private List<MeasureStatistical> groups = new ArrayList<MeasureStatistical>();
	/**
	 * Indexed in step with groups: entry i holds the readings of group i. There must be at least
	 * one list per group, or getChildrenCount and the child methods throw.
	 */
	private List<List<EarTemperature>> children = new ArrayList<List<EarTemperature>>();
	private Context context;
	private int childType;
	/**
	 * Must cover both type values below, 0 and 1, because the list keeps one pool of recycled
	 * child rows per type.
	 */
	private int childTypeCount = 2;
	private int normalChildType = 0;
	private int abnormalChildType = 1;

	public EartemperatureExpandableListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Both lists are kept by reference, so later changes to them show on the next refresh.
	 */
	public void setData(List<MeasureStatistical> groups, List<List<EarTemperature>> children) {
		this.children = children;
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		EarTemperature statistical = children.get(groupPosition).get(childPosition);
		// A missing flag or the value 2 counts as normal (type 0). Any other value, such as 1 or
		// 3, gives type 1, which the item holder draws in its exception colour.
		if (statistical.getAbnormal() == null || statistical.getAbnormal() == 2) {
			return normalChildType;
		} else {
			return abnormalChildType;
		}
	}

	@Override
	public int getChildTypeCount() {
		return childTypeCount;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View rowView = null;
		if (convertView == null) {
			rowView = createChildView();
		} else {
			rowView = convertView;
		}
		// Kept in a field but only used for the bind just below.
		childType = getChildType(groupPosition, childPosition);
		// Keyed tags sit beside the holder, which is in the default tag. Child rows record their
		// group and child position, while group rows store -1 in the child slot, so the two row
		// kinds can be told apart.
		rowView.setTag(R.id.et_sum_times, groupPosition);
		rowView.setTag(R.id.tv_time, childPosition);
		bindChild(rowView, childType, children.get(groupPosition).get(childPosition));
		return rowView;
	}

	private View createChildView() {
		View view = LayoutInflater.from(context).inflate(R.layout.cp_list_item_et_statistical_history, null);
		EarTemperatureItemHolder holder = new EarTemperatureItemHolder(view);
		view.setTag(holder);
		return view;
	}

	private void bindChild(View view, int viewType, EarTemperature data) {
		EarTemperatureItemHolder holder = (EarTemperatureItemHolder) view.getTag();
		holder.bind(data, viewType);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View rowView = null;
		if (convertView == null) {
			rowView = createGroupView();
		} else {
			rowView = convertView;
		}

		rowView.setTag(R.id.et_sum_times, groupPosition);
		rowView.setTag(R.id.tv_time, -1);

		MeasureStatistical bloodPressure = groups.get(groupPosition);

		// The expanded flag is passed on each bind so the group arrow follows the current state.
		bindGroup(rowView, isExpanded, bloodPressure);

		return rowView;
	}

	private View createGroupView() {
		View view = LayoutInflater.from(context).inflate(R.layout.cp_list_item_et_history_group, null);
		MeasureStatisticalHolder holder = new MeasureStatisticalHolder(view);
		view.setTag(holder);
		return view;
	}

	private void bindGroup(View view, boolean isExpanded, MeasureStatistical data) {
		MeasureStatisticalHolder holder = (MeasureStatisticalHolder) view.getTag();
		holder.bind(data, isExpanded);
	}

	/**
	 * Any notification redraws from the current lists; nothing is reloaded here.
	 */
	@Override
	public void update(Observable observable, Object data) {
		notifyDataSetChanged();
	}

}
