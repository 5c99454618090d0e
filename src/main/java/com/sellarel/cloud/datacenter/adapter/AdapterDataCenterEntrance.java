/*
 * Supplies MeasureModule rows to a ListView, with each row view holding an EntranceItemHolder in
 * its tag. setModules replaces the list and notifies observers, and getView reuses recycled rows
 * and rebinds them through the holder.
 */
package com.sellarel.cloud.datacenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.mcloud.R;

import java.util.List;

public class AdapterDataCenterEntrance extends BaseAdapter {
    private Context context;

    private List<MeasureModule<?>> modules;

    public AdapterDataCenterEntrance(Context context) {
        this.context = context;
    }

    public void setModules(List<MeasureModule<?>> modules) {
        this.modules = modules;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modules == null ? 0 : modules.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty list yields null, and an out-of-range position falls back to the first module;
        // for example, position 5 with 3 modules returns module 0.
        if (modules.size() == 0) {
            return null;
        } else if (position >= modules.size() || position < 0) {
            return modules.get(0);
        } else {
            return modules.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only fresh views get a holder, so recycled views must come from this adapter to carry
        // one in their tag.
        if (convertView == null) {
            convertView = createItemView();
        }
        bindView(convertView, (MeasureModule<?>) getItem(position));
        return convertView;
    }

    private View createItemView() {
        View v = View.inflate(context, R.layout.listview_entrance_item, null);
        // 初始化BaseViewHolder
        EntranceItemHolder holder = new EntranceItemHolder(this, v);
        v.setTag(holder);
        return v;
    }

    public void bindView(View view, MeasureModule<?> bean) {
        if (view != null) {
            ((EntranceItemHolder) view.getTag()).bind(bean);
        }
    }

}
