/*
 * Feeds an expandable list whose groups are monthly MeasureStatistical summaries and whose
 * children are the blood-oxygen records under each group. setData swaps both lists and refreshes
 * them. Entry i of groups must line up with entry i of childItems, because counts and binding both
 * index by the same group position. Each row inflates its layout once, keeps its holder in the
 * default tag, and is rebound when reused. Children are split into two view types by health state,
 * and as an Observer the adapter simply redraws on any notification.
 */
package com.sellarel.cloud.measure.bloodoxygen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.bloodoxygen.holder.BloodOxygenChildHolder;
import com.sellarel.cloud.measure.bloodoxygen.holder.MeasureStatisticalGroupHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BloodOxygenExpandableListAdapter extends BaseExpandableListAdapter implements Observer {

    // 列表 数据 group 数据
    private List<MeasureStatistical> groups = new ArrayList<MeasureStatistical>();
    // 子列表 数据
    private List<List<BloodOxygen>> childItems = new ArrayList<List<BloodOxygen>>();
    /**
     * Scratch value overwritten on every getChildView call with the type of the row being bound;
     * it carries nothing between calls.
     */
    private int childType;

    private Context context;

    public BloodOxygenExpandableListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both lists are stored by reference, not copied, so later edits by the caller show on the
     * next refresh. list2 needs one inner list per entry in list1, or getChildrenCount and
     * getChildView throw IndexOutOfBoundsException. A null list makes the next count or bind call
     * throw.
     */
    public void setData(List<MeasureStatistical> list1, List<List<BloodOxygen>> list2) {

        this.childItems = list2;
        this.groups = list1;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // 获取数据
        return null;
    }

    /**
     * Child IDs are just positions within their group, so the same ID appears in every group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return childItems.get(groupPosition).size();
    }

    /**
     * Healthy records are type 0 and all others are type 1. BloodOxygenChildHolder tints the
     * oxygen value light blue for type 1.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {

        /*
         * 获取子控件的type
		 */
        return childItems.get(groupPosition).get(childPosition).isHealthState() == true ? 0 : 1;
    }

    /**
     * Must cover the two values getChildType can return, 0 and 1.
     */
    @Override
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * A recycled convertView already carries its holder, so only a null one is inflated. The group
     * and child positions are stored as keyed tags on the row. Group rows store -1 in the child
     * slot, which tells the two row kinds apart.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLast, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = createChildView();

        }

        childType = getChildType(groupPosition, childPosition);

        convertView.setTag(R.id.tv_health_oxygen_numeric_information, groupPosition);
        convertView.setTag(R.id.tv_health_oxygen_time_data, childPosition);

        /* 绑定子控件的数据 */
        bindChildView(convertView, childType, childItems.get(groupPosition).get(childPosition));

        return convertView;
    }

    /**
     * 获取子控件的视图
     */
    private View createChildView() {
        View cView;

        cView = LayoutInflater.from(context).inflate(R.layout.item_ecg_measure_child_list_item, null);
        BloodOxygenChildHolder holder = new BloodOxygenChildHolder(cView);
        cView.setTag(holder);

        return cView;
    }

    /**
     * Relies on the default tag holding the BloodOxygenChildHolder set in createChildView; a view
     * without it fails the cast.
     */
    private void bindChildView(View view, int childType, BloodOxygen bloodoxygen) {
        BloodOxygenChildHolder holder = (BloodOxygenChildHolder) view.getTag();
        holder.bindOxygen(bloodoxygen, childType);
    }

    /**
     * isExpanded is handed to the holder as its type argument, and the holder uses it to pick the
     * indicator drawable.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = createGroupView();
        }

        convertView.setTag(R.id.tv_health_oxygen_numeric_information, groupPosition);
        convertView.setTag(R.id.tv_health_oxygen_time_data, -1);

        bindGroupView(convertView, isExpanded, groups.get(groupPosition));

        return convertView;
    }

    /**
     * 获取组控件视图
     */
    private View createGroupView() {

        View gView;

        gView = LayoutInflater.from(context).inflate(R.layout.item_ecg_group_list_item, null);
        MeasureStatisticalGroupHolder holder = new MeasureStatisticalGroupHolder(gView);
        gView.setTag(holder);

        return gView;
    }

    private void bindGroupView(View view, boolean isExpanded, MeasureStatistical statistical) {
        MeasureStatisticalGroupHolder holder = (MeasureStatisticalGroupHolder) view.getTag();
        holder.bindStatistical(statistical, isExpanded);
    }

    /**
     * Group IDs are also plain positions.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {

        // 获取数据

        return null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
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
     * Any Observable notification redraws the whole list. The argument is ignored and the stored
     * lists are not reloaded.
     */
    @Override
    public void update(Observable observable, Object data) {

        notifyDataSetChanged();
    }

}
