/*
 * Shows the details of one weight record as an expandable list with exactly one group and one
 * child. The group row is bound by a WeightRecordHolder and the child row by a FactorViewHolder,
 * both from the same entity. setEntity swaps the record and redraws, while setIndexes only stores
 * the two positions and triggers no redraw.
 */
package com.sellarel.cloud.measure.weight.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.weight.view.FactorViewHolder;
import com.sellarel.cloud.measure.weight.view.WeightRecordHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

/**
 * @ClassName: WeightHistoryDataAdapter
 * @Description: 体重历史详情数据适配器
 */
public class WeightHistoryDataAdapter extends BaseExpandableListAdapter {

    private Context context;

    private WeightEntity entity;

    /**
     * Group and child position, as last passed to setIndexes.
     */
    int groupIndex;
    int childIndex;

    public WeightHistoryDataAdapter(Context context) {
        this.context = context;
    }

    public void setEntity(Object data) {
        // The cast throws ClassCastException for any object that is not a WeightEntity; null
        // passes and is handed to both holders.
        this.entity = (WeightEntity) data;
        notifyDataSetChanged();
    }

    public void setIndexes(int groupIndex, int childIndex) {
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @Override
    public int getGroupCount() {
        // Fixed at one group with one child whatever entity is set. getGroup and getChild return
        // null, so rows are bound from the entity field, not from these lookups.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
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
        WeightRecordHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_date_history_fragment_cview, null);
            holder = new WeightRecordHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WeightRecordHolder) convertView.getTag();
        }

        holder.bind(entity, isExpanded);

        return convertView;
    }

    /**
     * setLayerType exists from API 11 on, which is what this annotation declares for lint.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        FactorViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_factor_list_history_fragment_cview, null);

            // Set once at inflation; the view keeps software rendering when it is recycled.
            convertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            holder = new FactorViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FactorViewHolder) convertView.getTag();
        }

        holder.bind(entity);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
