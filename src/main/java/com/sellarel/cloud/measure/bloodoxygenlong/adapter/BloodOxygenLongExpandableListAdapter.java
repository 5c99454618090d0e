/*
 * Feeds an expandable list in which each group is one month's MeasureStatistical summary and its
 * children are that month's BloodOxygenLong records. Group i's children live at childData.get(i),
 * so the two lists must have the same length and order. Each row view is inflated once and tagged
 * with its holder. On every bind it is also re-tagged with its group and child positions (child -1
 * for a group header) before the holder fills it. As an Observer, any update only triggers a
 * redraw.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.bloodoxygenlong.viewholder.BloodOxygenLongItemHolder;
import com.sellarel.cloud.measure.bloodoxygenlong.viewholder.BloodOxygenLongStatisticHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BloodOxygenLongExpandableListAdapter extends BaseExpandableListAdapter implements Observer {

	public BloodOxygenLongExpandableListAdapter(Context context) {
		this.context = context;
	}

	/** context */
	private Context context;
	/** 分组数据列表 */
	private List<MeasureStatistical> groupData = new ArrayList<MeasureStatistical>();
	/** 子项数据列表 */
	private List<List<BloodOxygenLong>> childData = new ArrayList<List<BloodOxygenLong>>();

	/**
	 * Both references are kept exactly as given. Callers that later change those lists change what
	 * the adapter shows.
	 */
	public void setData(List<MeasureStatistical> listGroupData, List<List<BloodOxygenLong>> listChildData) {
		this.childData = listChildData;
		this.groupData = listGroupData;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the child's index within its group, so it is unique only inside one group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createChildView();
		}
		// childType lives in a field that every bind overwrites and uses at once, so it only ever
		// holds the type of the child bound last.
		childType = getChildType(groupPosition, childPosition);
		// The position tags are set on every bind because a recycled convertView may have shown a
		// different row before.
		convertView.setTag(R.id.ListViewHolder_GroupID, groupPosition);
		convertView.setTag(R.id.ListViewHolder_ChildID, childPosition);
		bindChildView(convertView, childType, childData.get(groupPosition).get(childPosition));
		return convertView;
	}

	private View createChildView() {
		View view = LayoutInflater.from(context).inflate(R.layout.item_bloodoxygen_long_child, null);
		BloodOxygenLongItemHolder cHolder = new BloodOxygenLongItemHolder(view);
		view.setTag(cHolder);
		return view;
	}

	/** 当前分组的子项类型 */
	private int childType;

	/**
	 * 子项绑定数据<br>
	 * 0 -> 正常<br>
	 * 1 -> 非正常
	 */
	private void bindChildView(View view, int childType, BloodOxygenLong childData) {
		BloodOxygenLongItemHolder holder = (BloodOxygenLongItemHolder) view.getTag();
		holder.bindItem(childData, childType);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws if groupPosition has no matching child list, so setData must supply one child
		// list per group.
		return childData.get(groupPosition).size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createGroupView();
		}
		// 传递groupPosition参数
		convertView.setTag(R.id.ListViewHolder_GroupID, groupPosition);
		// 组项不需要传递childPosition参数,传递-1表示非子项
		convertView.setTag(R.id.ListViewHolder_ChildID, -1);
		bindGroupView(convertView, isExpanded, groupData.get(groupPosition));
		return convertView;
	}

	private View createGroupView() {
		View view = LayoutInflater.from(context).inflate(R.layout.item_bloodoxygen_long_group, null);
		BloodOxygenLongStatisticHolder gHolder = new BloodOxygenLongStatisticHolder(view);
		view.setTag(gHolder);
		return view;
	}

	private void bindGroupView(View view, boolean isExpanded, MeasureStatistical groupData) {
		BloodOxygenLongStatisticHolder holder = (BloodOxygenLongStatisticHolder) view.getTag();
		holder.bindStatistical(groupData, isExpanded);
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public int getChildType(int group, int child) {
		// Healthy records are type 0 and all others type 1. This type is passed to bindItem
		// together with the record, and it must stay within the 2 that getChildTypeCount declares.
		if (childData.get(group).get(child).isHealthState()) {
			// 0 -> 正常
			return 0;
		} else {
			// 1 -> 非正常
			return 1;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only redraws. The data lists are not reloaded, so new data must arrive through setData.
		notifyDataSetChanged();
	}

}
