/*
 * Shows fetal heart measurements as an expandable list. Each group row is a MeasureStatistical
 * summary and its children are the matching records. Callers hand in both lists together through
 * updateData, with child list i belonging to group i. The views then read them by position and tag
 * each row with its group and child index. setBaby should be called before rows are first
 * inflated, because each child holder gets the baby only when it is created. Observer
 * notifications cause a redraw only on the main thread.
 */
package com.sellarel.cloud.measure.fetalheart.adapter;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.fetalheart.holder.MeasureStatisticalHolder;
import com.sellarel.cloud.measure.fetalheart.holder.PregnancyFetalHeartHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Baby;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FetalHeartListExpandableAdapter extends BaseExpandableListAdapter implements Observer {

    private Context context;
    private Baby baby;
    /**
     * Holds the type of the child bound most recently; each getChildView call overwrites it.
     */
    private int currentType;

    /**
     * 需要统计的数据
     */
    private List<MeasureStatistical> statistics = new ArrayList<MeasureStatistical>();
    /**
     * 每个组下的子显示的数据
     */
    private List<List<BaseMeasureData>> childData = new ArrayList<List<BaseMeasureData>>();
    /**
     * 子项视图类型数
     */
    private int childTypeCount = 2;
    private int groupType = 0;
    private int childType = 1;

    public FetalHeartListExpandableAdapter(Context context) {
        this.context = context;
    }

    /**
     * The second argument is cast without a check to a list of child lists. It must hold one list
     * per group, in group order, because getChildrenCount and getChildView index it by
     * groupPosition. The adapter keeps both references as given, so later changes by the caller
     * appear on the next redraw.
     */
    public void updateData(List<MeasureStatistical> groups, Object object) {
        this.childData = (List<List<BaseMeasureData>>) object;
        this.statistics = groups;
        notifyDataSetChanged();
    }

    public FetalHeartListExpandableAdapter setBaby(Baby baby) {
        this.baby = baby;
        return this;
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
        return childData.get(groupPosition).size();
    }

    @Override
    public int getChildTypeCount() {
        return childTypeCount;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = createChildView();
        /**
         * 记录当前Type
         */
        currentType = getChildType(groupPosition,childPosition);
        // These tags let listeners recover both positions from a recycled view. Child rows store
        // their real index, and group rows store -1 in the child tag.
        convertView.setTag(R.id.view_holder_item_list_group, groupPosition);
        convertView.setTag(R.id.view_holder_item_list_child, childPosition);
        // Every child entry is cast to FetalHeart. getChildType is not overridden here, so the
        // type passed to the holder is whatever BaseExpandableListAdapter reports.
        bindChildView(convertView, currentType, (FetalHeart) childData.get(groupPosition).get(childPosition));
        return convertView;
    }

    private View createChildView() {
        View child = LayoutInflater.from(context).inflate(R.layout.v_fh_list_item_child, null);
        // The holder keeps the baby set at this moment; a later setBaby does not reach views that
        // were already inflated.
        child.setTag(new PregnancyFetalHeartHolder(child,baby));
        return child;
    }

    private void bindChildView(View convertView, int type, FetalHeart bindData) {
        PregnancyFetalHeartHolder holder = (PregnancyFetalHeartHolder) convertView.getTag();
        holder.bindFetalHeart(bindData,type);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createGroupView();
        }
        convertView.setTag(R.id.view_holder_item_list_group, groupPosition);
        // -1 marks this view as a group row for any code that reads the child-position tag.
        convertView.setTag(R.id.view_holder_item_list_child, -1);
        bindGroupView(convertView, isExpanded, statistics.get(groupPosition));
        return convertView;
    }

    private View createGroupView() {
        View group = LayoutInflater.from(context).inflate(R.layout.v_fh_list_item_group, null);
        group.setTag(new MeasureStatisticalHolder(group));
        return group;
    }

    private void bindGroupView(View convertView, boolean isExpanded, MeasureStatistical bindData) {
        MeasureStatisticalHolder holder = (MeasureStatisticalHolder) convertView.getTag();
        holder.bindStatistical(bindData,isExpanded);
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

    @Override
    public void update(Observable observable, Object data) {
        // Redraws only when called on the main thread; this method does nothing with notifications
        // that arrive on other threads.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            notifyDataSetChanged();
        }
    }
}
