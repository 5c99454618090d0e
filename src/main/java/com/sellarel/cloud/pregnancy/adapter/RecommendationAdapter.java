/*
 * Drives an expandable list with Recommendation groups, whose children are their
 * SubRecommendations. refresh replaces the groups and redraws. Group and child views each keep
 * their holder in the view tag. The holders pass clicks back through the shared
 * RecommendationNavigator in handler.
 */
package com.sellarel.cloud.pregnancy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sellarel.cloud.pregnancy.RecommendationNavigator;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;

import java.util.List;

public class RecommendationAdapter extends BaseExpandableListAdapter {
	/**
	 * Package-private so the holders can reach it through owner.handler when a title or a row is
	 * tapped.
	 */
	RecommendationNavigator handler;

	private List<Recommendation> groups;

	public RecommendationAdapter(RecommendationNavigator handler) {
		this.handler = handler;
	}

	public void refresh(List<Recommendation> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only called for positions below getGroupCount, so groups is non-null here.
		return groups.get(groupPosition).getSubRecommendations().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getRecommendation(groupPosition);
	}

	public Recommendation getRecommendation(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getSubRecommendation(groupPosition, childPosition);
	}

	public Recommendation.SubRecommendation getSubRecommendation(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getSubRecommendations().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs the group index into the high 32 bits and the child index into the low 32 bits.
		// For example, group 2 and child 5 give (2 << 32) | 5 = 8589934597.
		return ((long) groupPosition << 32) | childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View target = convertView;
		if (target == null) {
			target = View.inflate(parent.getContext(), R.layout.c_pregnancy_recommendation_group, null);

			RecommendationHolder holder = new RecommendationHolder(this, target);
			target.setTag(holder);
		}
		RecommendationHolder holder = (RecommendationHolder) target.getTag();
		((ExpandableListView)parent).expandGroup(groupPosition);
		holder.bindRecommendation(getRecommendation(groupPosition));
		return target;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View target = convertView;
		if (target == null) {
			target = View.inflate(parent.getContext(), R.layout.c_pregnancy_recommendation_group_item, null);

			SubRecommendationHolder holder = new SubRecommendationHolder(this, target);
			target.setTag(holder);
		}
		SubRecommendationHolder holder = (SubRecommendationHolder) target.getTag();
		holder.bindSubRecommendation(getSubRecommendation(groupPosition, childPosition));
		return target;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable through the list; taps are handled by the click listener
		// that SubRecommendationHolder sets on each row.
		return false;
	}

}
