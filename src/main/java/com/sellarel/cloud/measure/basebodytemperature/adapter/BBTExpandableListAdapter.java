/*
 * Expandable list adapter that shows statistic headers as groups and body temperature records as
 * their children. Two parallel lists drive it: group i is drawn from statistics.get(i) and its
 * children from childItems.get(i), so childItems needs an entry for every statistic. Views are
 * built once with a view holder as their untyped tag, then reused and refilled, and keyed tags
 * record the group and child position on each view. As an Observer it only redraws from the lists
 * it currently holds.
 */
package com.sellarel.cloud.measure.basebodytemperature.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.basebodytemperature.viewholder.BaseBodyTemperatureViewHolder;
import com.sellarel.cloud.measure.basebodytemperature.viewholder.MeasureStatisticalViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BBTExpandableListAdapter extends BaseExpandableListAdapter
		implements Observer {

	private List<MeasureStatistical> statistics = new ArrayList<MeasureStatistical>();

	private List<List<BaseBodyTemperature>> childItems = new ArrayList<List<BaseBodyTemperature>>();

	/**
	 * Two child layouts are reported, 0 for normal records and 1 for abnormal ones, and
	 * getChildType picks between them.
	 */
	private int childTypeCount = 2;
	private int normalChildType = 0;
	private int abnormalChildType = 1;

	/**
	 * Scratch value overwritten on every getChildView call; it holds the type of the child bound
	 * most recently.
	 */
	private int childType;

	private Context context;

	public BBTExpandableListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Both lists are kept by reference, not copied, so later edits to the caller's lists show up
	 * on the next refresh.
	 */
	public void setData(List<MeasureStatistical> statistics,
			List<List<BaseBodyTemperature>> childItems) {
		this.childItems = childItems;
		this.statistics = statistics;
		notifyDataSetChanged();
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
		return childItems.get(groupPosition).size();
	}

	/**
	 * A null abnormal flag or a flag of 2 counts as normal (type 0). Any other value, such as 1,
	 * yields the abnormal type 1.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		BaseBodyTemperature temperature = childItems.get(groupPosition).get(
				childPosition);
		return (temperature.getAbnormal() == null)
				|| (temperature.getAbnormal()
						.intValue() == 2) ? normalChildType
				: abnormalChildType;
	}

	@Override
	public int getChildTypeCount() {
		return childTypeCount;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = createChildView();
		}

		childType = getChildType(groupPosition, childPosition);

		// Keyed tags are stored apart from the untyped tag, so storing positions here leaves the
		// view holder set by createChildView in place.
		convertView.setTag(R.id.viewholder_parent_position,
				Integer.valueOf(groupPosition));
		convertView.setTag(R.id.viewholder_position,
				Integer.valueOf(childPosition));

		bindChildView(convertView, childType,
				childItems.get(groupPosition).get(childPosition));

		return convertView;

	}

	/**
	 * 创建内部节点
	 * 
	 * @return
	 */
	private View createChildView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.listview_item_measure_statistics_detail, null);
		view.setTag(new BaseBodyTemperatureViewHolder(view));
		return view;
	}

	/**
	 * 绑定内部节点
	 * 
	 * @param convertView
	 * @param type
	 * @param item
	 */
	private void bindChildView(View convertView, int type,
			BaseBodyTemperature item) {
		((BaseBodyTemperatureViewHolder) convertView.getTag()).fillViews(item,
				type);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createGroupView();
		}

		convertView.setTag(R.id.viewholder_parent_position,
				Integer.valueOf(groupPosition));
		// Child rows always get a position of 0 or more, so -1 identifies this view as a group
		// header.
		convertView.setTag(R.id.viewholder_position, Integer.valueOf(-1));

		bindGroupView(convertView, isExpanded, statistics.get(groupPosition));
		return convertView;
	}

	/**
	 * 创建父节点
	 * 
	 * @return
	 */
	private View createGroupView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.listview_item_measure_statistics_header, null);
		view.setTag(new MeasureStatisticalViewHolder(view));
		return view;
	}

	/**
	 * 绑定父节点
	 * 
	 * @param convertView
	 * @param isExpanded
	 * @param statistical
	 */
	private void bindGroupView(View convertView, boolean isExpanded,
			MeasureStatistical statistical) {
		((MeasureStatisticalViewHolder) convertView.getTag()).fillStatistics(
				statistical, isExpanded);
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
		return statistics.size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Redraws only. The data must already have changed inside the held lists or been replaced
	 * through setData.
	 */
	@Override
	public void update(Observable observable, Object data) {
		notifyDataSetChanged();
	}
}
