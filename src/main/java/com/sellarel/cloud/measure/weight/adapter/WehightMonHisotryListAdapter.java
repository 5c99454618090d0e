/*
 * Backs an expandable list of monthly weight history. Each group row shows one MeasureStatistical,
 * and its children are the WeightEntity records at the same index of entityGroups. setData
 * replaces both lists and redraws, and as an Observer the adapter also redraws whenever an
 * observed object notifies it. Every row view carries its group and child positions in keyed tags,
 * so code holding only the view can tell which record it shows.
 */
package com.sellarel.cloud.measure.weight.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sellarel.cloud.measure.weight.view.HistoryActionListener;
import com.sellarel.cloud.measure.weight.view.MonthStatisticsHolder;
import com.sellarel.cloud.measure.weight.view.WeightHistoryView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WehightMonHisotryListAdapter extends BaseExpandableListAdapter
        implements Observer {

    private Context context;

    private HistoryActionListener childListener;

    private ExpandableListView.OnChildClickListener childClickListener;

    private AdapterView.OnItemLongClickListener itemLongClickListener;

    private List<List<WeightEntity>> entityGroups;
    private List<MeasureStatistical> statistics;

    public WehightMonHisotryListAdapter(Context context) {
        this.context = context;

    }

    /**
     * The two lists are paired by index. entityGroups needs an entry for every statistic, since
     * group i reads statistics.get(i) and its children read entityGroups.get(i).
     */
    public void setData(List<MeasureStatistical> statistics, List<List<WeightEntity>> entitys) {
        this.entityGroups = entitys;
        this.statistics = statistics;
        notifyDataSetChanged();
    }

    public void setOnChildClickListener(
            ExpandableListView.OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setChildListener(HistoryActionListener childListener) {
        this.childListener = childListener;
    }

    @Override
    public int getGroupCount() {

        // Reads statistics directly, so setData must have run before the list asks for groups.
        return statistics.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return entityGroups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return entityGroups.get(groupPosition);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return entityGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        MonthStatisticsHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.item_month_statistics_cview, null);
            // The holder is created once per inflated row and reused through the plain tag; the
            // keyed tags below are separate slots and do not replace it.
            holder = new MonthStatisticsHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MonthStatisticsHolder) convertView.getTag();
        }
        // a child position of -1 marks a group row
        convertView.setTag(R.id.month_statistics_group_id, groupPosition);
        convertView.setTag(R.id.month_statistics_child_id, -1);
        holder.bind(statistics.get(groupPosition), isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        WeightHistoryView holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_weight_history_cview,
                    null);
            holder = new WeightHistoryView(convertView, context);
            // Listeners are copied into the holder only here. A recycled row keeps the listeners
            // that were set when it was first inflated, and later calls to the setters reach only
            // newly inflated rows, so the setters should run before the list is shown.
            holder.setChildClickListener(childClickListener);
            holder.setItemLongClickListener(itemLongClickListener);
            holder.setListener(childListener);
            convertView.setTag(holder);
        } else {
            holder = (WeightHistoryView) convertView.getTag();
        }

        // Rewritten on every bind because recycled rows move between positions. For example, a
        // view first used for group 0 child 2 and then reused for group 3 child 0 must now report
        // 3 and 0.
        convertView.setTag(R.id.month_statistics_group_id, groupPosition);
        convertView.setTag(R.id.month_statistics_child_id, childPosition);

        holder.bindItem(getChild(groupPosition, childPosition),
                groupPosition, childPosition);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void update(Observable observable, Object data) {

        // Ignores the observable and its payload; any notification just refreshes the rows from
        // the current lists.
        notifyDataSetChanged();
    }
}
