/*
 * Backs an expandable list of weight readings grouped under statistical summaries, where group i
 * in groups owns the child list at index i of children. updateData swaps both lists together and
 * refreshes the view, and update lets any Observable this adapter is registered with trigger the
 * same refresh. Child rows keep a WeightItemHolder in the row's default tag and pass it a type
 * derived from each entry's health state; group rows are drawn through a BloodOxygenItemHolder.
 * Each row also stores its group and child position under separate tag keys, so click handlers can
 * map a view back to its data.
 */
package com.sellarel.cloud.measure.weight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.bloodoxygenlong.holder.BloodOxygenItemHolder;
import com.sellarel.cloud.measure.weight.holder.WeightItemHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WeightExpandableListAdapter extends BaseExpandableListAdapter implements Observer {

    private Context context;
    private List<List<WeightEntity>> children = new ArrayList<>();
    private List<MeasureStatistical> groups = new ArrayList<>();
    /**
     * Type of the child row most recently bound in getChildView; it is written there just before
     * being passed to the holder.
     */
    private int childType;

    public WeightExpandableListAdapter(Context mContext) {
        this.context = mContext;
    }

    /**
     * Replaces both lists by reference. Callers must keep children as long as groups, otherwise
     * getChildrenCount throws IndexOutOfBoundsException for a group with no matching child list.
     */
    public final void updateData(List<MeasureStatistical> measureStatisticals, List<List<WeightEntity>> weightEntities) {
        this.children = weightEntities;
        this.groups = measureStatisticals;
        this.notifyDataSetChanged();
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
    public int getChildType(int groupPosition, int childPosition) {
        // Healthy entries map to type 0 and all others to 1. The values must stay within
        // 0..getChildTypeCount()-1 so the list recycles rows only between items of the same type.
        return children.get(groupPosition).get(childPosition).isHealthState() ? 0 : 1;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Inflate and attach a holder only for fresh rows. Recycled rows already carry their
        // holder in the default tag, and the keyed setTag calls below leave that tag untouched.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_weight_list_item, null);
            convertView.setTag(new WeightItemHolder(convertView));
        }

        childType = this.getChildType(groupPosition, childPosition);
        convertView.setTag(R.id.group_position, groupPosition);
        convertView.setTag(R.id.child_position, childPosition);

        Object item = children.get(groupPosition).get(childPosition);
        WeightItemHolder weightItemHolder = (WeightItemHolder) convertView.getTag();
        weightItemHolder.fillFromItem(item, childType);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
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
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_blood_oxygen_list_item, null);
            convertView.setTag(new BloodOxygenItemHolder(convertView));
        }
        convertView.setTag(R.id.group_position, groupPosition);
        // A child position of -1 marks this view as a group header rather than a child row.
        convertView.setTag(R.id.child_position, -1);

        Object item = groups.get(groupPosition);
        BloodOxygenItemHolder bloodOxygenHolder = (BloodOxygenItemHolder) convertView.getTag();
        bloodOxygenHolder.fillFromItem(item, isExpanded);

        return convertView;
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
    public void update(Observable observable, Object data) {
        // The observable and its payload are ignored; any notification just redraws from the lists
        // already held.
        this.notifyDataSetChanged();
    }
}
