/*
 * Feeds a list view with babies for a selection screen. setBabies swaps in the list and triggers a
 * redraw, and getView reuses or inflates a row, then hands the baby at that position to a
 * SelectBabyHolder stored in the row's tag. A null list shows as zero rows.
 */
package com.sellarel.cloud.measure.weight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Baby;

import java.util.List;

/**
 * @Description: 选择宝贝的Adapter
 */
public class AdapterSelectBabyList extends BaseAdapter {

    private List<Baby> babies;

    private Context context;

    public AdapterSelectBabyList(Context context) {
        this.context = context;
    }

    public void setBabies(List<Baby> babies) {
        this.babies = babies;
        // Notifies at once, so the list re-queries getCount and rebinds the visible rows from the
        // new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return babies == null ? 0 : babies.size();
    }

    @Override
    public Object getItem(int position) {
        return babies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_select_baby_fragment_cview, null);
            // The holder is built only once per inflated row; recycled rows reuse it through the
            // tag, which is why the cast below holds.
            convertView.setTag(new SelectBabyHolder(this, convertView));
        }

        SelectBabyHolder holder = (SelectBabyHolder) convertView.getTag();
        holder.bindBaby(getItem(position));

        return convertView;
    }
}
