/*
 * Feeds an ExpandableListView with one group row per MeasureStatistical and one child row per
 * fetal movement record under it. The two lists run in parallel: statistics.get(i) and
 * childMovements.get(i) describe the same group, and childMovements needs at least as many entries
 * as statistics, or getChildrenCount fails. Group and child views are inflated once, carry their
 * holder as the default tag, and are rebound on reuse. Each row also stores its group and child
 * positions under two id keys. As an Observer, the adapter simply redraws from its current lists.
 */
package com.sellarel.cloud.measure.fetalmovement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.fetalmovement.holder.FetalMovementHolder;
import com.sellarel.cloud.measure.fetalmovement.holder.FetalMovementStatisticHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Baby;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 胎动数据ExpandableListView适配器
 */
public class FetalMovementListExpandableAdapter extends BaseExpandableListAdapter implements Observer{

	/**
	 * Group i shows statistics.get(i), and its children are childMovements.get(i); the two lists
	 * are only ever replaced together in setData.
	 */
	private List<MeasureStatistical> statistics;
	private List<List<FetalMovement>> childMovements;
	private Context context;
	private int childTypeCount;

	private int currentChildType;
	private int typeHeader;
	private int typeItem;

	/**
	 * The baby is read when a child holder is created, so views inflated before a later setBaby
	 * keep the earlier value.
	 */
	private Baby baby;

	public FetalMovementListExpandableAdapter(Context context) {
		super();
		statistics = new ArrayList<MeasureStatistical>();
		childMovements = new ArrayList<List<FetalMovement>>();
		this.context = context;
		// Two child view types are reported, but getChildType is not overridden, so the inherited
		// BaseExpandableListAdapter version supplies 0 as the mode passed to holders.
		childTypeCount = 2;
		typeHeader = 0;
		typeItem = 1;

	}

	public void setBaby(Baby baby) {
		this.baby = baby;
	}

	/**
	 * Both list references are stored as given, not copied, and the list is redrawn at once.
	 */
	public void setData(List<MeasureStatistical> statistics,
			List<List<FetalMovement>> movements) {
		this.childMovements = movements;
		this.statistics = statistics;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The list data is never exposed through getChild; getChildView reads childMovements
		// directly.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childMovements.get(groupPosition).size();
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
		currentChildType = getChildType(groupPosition, childPosition);
		// The two view ids serve only as tag keys: the first holds the group position and the
		// second the child position. Keyed tags leave the default tag, which holds the holder,
		// untouched.
		convertView.setTag(R.id.tv_item_fetal_movement_group_abnormal_avg, groupPosition);
		convertView.setTag(R.id.tv_item_fetal_movement_detail_date, childPosition);
		// bindChildView fetches the FetalMovementHolder from the default tag that createChildView
		// set.
		bindChildView(convertView, currentChildType, childMovements.get(groupPosition).get(childPosition));

		return convertView;
	}

	private View createChildView() {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.item_list_fetal_movement_detail, null);
		FetalMovementHolder holder = new FetalMovementHolder(convertView, baby);
		convertView.setTag(holder);
		return convertView;
	}

	private void bindChildView(View convertView, int type, FetalMovement movement) {
		FetalMovementHolder holder = (FetalMovementHolder) convertView.getTag();
		holder.fillFromMovement(movement, type);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createGroupView();
		}
		convertView.setTag(R.id.tv_item_fetal_movement_group_abnormal_avg, groupPosition);
		// A group row stores -1 as its child position, because real child positions start at 0, so
		// a row's tags show which kind it is.
		convertView.setTag(R.id.tv_item_fetal_movement_detail_date, -1);
		// statistics.get(groupPosition) supplies the month data, and isExpanded selects the arrow
		// in the holder.
		bindGroupView(convertView, isExpanded, statistics.get(groupPosition));
		return convertView;
	}

	private View createGroupView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_list_fetal_movement_group, null);
		FetalMovementStatisticHolder holder = new FetalMovementStatisticHolder(
				view);
		view.setTag(holder);
		return view;
	}

	private void bindGroupView(View convertView, boolean expanded, MeasureStatistical statistic) {
		FetalMovementStatisticHolder holder = (FetalMovementStatisticHolder) convertView
				.getTag();
		holder.fillStatistic(statistic, expanded);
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
		// Ids are the raw positions, so they identify an item only while setData keeps the same
		// order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void update(Observable observable, Object arg) {
		// The observed object and the argument are ignored; the current lists are redrawn as they
		// are.
		notifyDataSetChanged();
	}

}
