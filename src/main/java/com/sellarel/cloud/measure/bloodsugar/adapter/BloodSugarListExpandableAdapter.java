/*
 * Expandable list with one MeasureStatistical group per position and a list of BloodSugar children
 * for each group, both supplied by setData. Group and child views are inflated once with their
 * holder in the tag. On every call they are tagged with the group and child positions under
 * separate ids, with -1 as the child position for a group. They are then bound through
 * MeasureStatisticalViewHolder or BloodSugarViewHolder. getGroup and getChild return null, so the
 * data is reached only through the two lists. update redraws the list.
 */
package com.sellarel.cloud.measure.bloodsugar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.bloodsugar.holder.BloodSugarViewHolder;
import com.sellarel.cloud.measure.bloodsugar.holder.MeasureStatisticalViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BloodSugarListExpandableAdapter extends BaseExpandableListAdapter implements Observer {

	private Context context;
	/**
	 * groups and children run in parallel: children.get(i) holds the readings for groups.get(i).
	 * children therefore needs an entry for every group position.
	 */
	private List<MeasureStatistical> groups = new ArrayList<MeasureStatistical>();
	private List<List<BloodSugar>> children = new ArrayList<List<BloodSugar>>();
	/**
	 * The list is told there are two child view types, but getChildType gives defaultChildType, 0,
	 * for every child.
	 */
	private int childTypeCount = 2;/* 子元素类型数量 */
	/**
	 * The type of the child bound most recently.
	 */
	private int lastChildType;
	private int defaultChildType = 0;

	public BloodSugarListExpandableAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces both lists by reference and redraws. The two lists should be the same length.
	 */
	public void setData(List<MeasureStatistical> group, List<List<BloodSugar>> list) {
		children = list;
		groups = group;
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
		return children.get(groupPosition).size();
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {

		BloodSugar sugar = children.get(groupPosition).get(childPosition);
		// Every child gets type 0, so all children share a single recycled layout.
		return defaultChildType;
	}

	@Override
	public int getChildTypeCount() {
		return childTypeCount;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		View view = null;
		if (convertView == null) {
			view = createChildView();
		} else {
			view = convertView;
		}

		lastChildType = getChildType(groupPosition, childPosition);

		// Keyed tags sit beside the holder kept in the plain tag without replacing it.
		view.setTag(R.id.item_tag_group_position, groupPosition);
		view.setTag(R.id.item_tag_child_position, childPosition);

		bindChildView(view, lastChildType, children.get(groupPosition).get(childPosition));

		return view;
	}

	private View createChildView() {
		View view = LayoutInflater.from(context).inflate(R.layout.item_me_cloud_measure_history_list_expand_child_blood_sugar, null);
		view.setTag(new BloodSugarViewHolder(view));
		return view;
	}

	private void bindChildView(View view, int childType, BloodSugar sugar) {
		BloodSugarViewHolder holder = (BloodSugarViewHolder) view.getTag();
		holder.bindSugar(sugar, childType);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			view = createGroupView();
		} else {
			view = convertView;
		}

		view.setTag(R.id.item_tag_group_position, groupPosition);
		// A child position of -1 marks the view as a group row.
		view.setTag(R.id.item_tag_child_position, -1);
		bindGroupView(view, isExpanded, groups.get(groupPosition));
		return view;
	}

	private View createGroupView() {
		View view = LayoutInflater.from(context).inflate(R.layout.item_me_cloud_measure_history_list_expand_parent_statistical, null);
		view.setTag(new MeasureStatisticalViewHolder(view));
		return view;
	}

	private void bindGroupView(View view, boolean isExpanded, MeasureStatistical statistical) {
		MeasureStatisticalViewHolder holder = (MeasureStatisticalViewHolder) view.getTag();
		holder.bindStatistical(statistical, isExpanded);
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
	public boolean hasStableIds() {
		// Ids are plain positions, so they change whenever the data does.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void update(Observable observable, Object data) {
		onDataChanged();
		notifyDataSetChanged();
	}

	private void onDataChanged() {

	}
}
