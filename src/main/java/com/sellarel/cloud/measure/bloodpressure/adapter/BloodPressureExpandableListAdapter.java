/*
 * Shows blood pressure measurements grouped by statistic period in an expandable list. Each group
 * row is one MeasureStatistical, and its children are the BloodPressure list at the same index in
 * childItems. setData replaces both lists together and refreshes, and Observable updates also
 * refresh, so the two lists must stay the same length and in the same order. Group and child rows
 * are inflated once, given a holder as their tag, and rebound on reuse. Each row is also tagged
 * with its group position and its child position (-1 for group rows) under two resource id keys.
 */
package com.sellarel.cloud.measure.bloodpressure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.bloodpressure.holder.BloodPressureItemHolder;
import com.sellarel.cloud.measure.bloodpressure.holder.BloodPressureStatisticHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BloodPressureExpandableListAdapter extends BaseExpandableListAdapter implements Observer {

    /**
     * Starts empty, so counts are zero until setData is called.
     */
    private List<MeasureStatistical> statistics = new ArrayList<MeasureStatistical>();
    /**
     * Index i holds the records shown under statistics index i.
     */
    private List<List<BloodPressure>> childItems = new ArrayList<List<BloodPressure>>();
    private Context context;
    /**
     * Holds the last computed child type and is overwritten on every getChildView call.
     */
    private int childType;

    /**
     * Must equal the number of values getChildType returns (0 for healthy, 1 for abnormal),
     * because the list keeps a separate recycle pool for each type.
     */
    private int childTypeCount = 2;

    private int healthyType = 0;
    private int abnormalType = 1;

    public BloodPressureExpandableListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The lists are stored as given, so later changes to them appear on the next refresh.
     */
    public void setData(List<MeasureStatistical> statistics, List<List<BloodPressure>> childItems) {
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
        // The child position doubles as its id within the group.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childItems.get(groupPosition).size();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // A record in a healthy state maps to type 0 and any other record to type 1, which the
        // item holder draws in red.
        return childItems.get(groupPosition).get(childPosition).isHealthState() ? healthyType : abnormalType;
    }

    @Override
    public int getChildTypeCount() {
        return childTypeCount;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Both child types use the same layout, so a recycled view is reused as is and only
        // binding differs.
        if (convertView == null) {
            convertView = createChildView(parent);
        }
        childType = getChildType(groupPosition, childPosition);
        // These keyed tags hold positions and are separate from the holder stored in the default
        // tag.
        convertView.setTag(R.id.text_sum, groupPosition);
        convertView.setTag(R.id.time, childPosition);
        bindChildView(convertView, childType, childItems.get(groupPosition).get(childPosition));
        return convertView;
    }

    private View createChildView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bloodpressure, parent, false);
        BloodPressureItemHolder itemHolder = new BloodPressureItemHolder(view);
        view.setTag(itemHolder);
        return view;
    }

    private void bindChildView(View view, int childType, BloodPressure bloodPressure) {
        BloodPressureItemHolder itemHolder = (BloodPressureItemHolder) view.getTag();
        itemHolder.bind(bloodPressure, childType);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createGroupView();
        }
        convertView.setTag(R.id.text_sum, groupPosition);
        // -1 marks a group row, since no child has that position.
        convertView.setTag(R.id.time, -1);
        bindGroupView(convertView, isExpanded, statistics.get(groupPosition));
        return convertView;
    }

    private View createGroupView() {
        // Inflated with no parent, so the layout parameters from the XML root are not applied at
        // inflation.
        View view = LayoutInflater.from(context).inflate(R.layout.item_bloodpressure_statistic, null);
        BloodPressureStatisticHolder holder = new BloodPressureStatisticHolder(view);
        view.setTag(holder);
        return view;
    }

    private void bindGroupView(View view, boolean isExpanded, MeasureStatistical statistical) {
        BloodPressureStatisticHolder holder = (BloodPressureStatisticHolder) view.getTag();
        // The expanded flag goes to the holder as its extras and picks the arrow icon.
        holder.bind(statistical, isExpanded);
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
        // Positions serve as ids, so ids stay stable only while the data at each position stays
        // the same.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any notification just redraws from the lists already held; the data argument is ignored.
        notifyDataSetChanged();
    }

}
