/*
 * Shows health Q&A items in a list and reuses row views through a QAHealthViewHolder stored as
 * each row's tag.
 */
package com.sellarel.cloud.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.setting.qahealth.QAHealthViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.List;
import com.sellarel.pregnancy.R;

public class HealthQaAdapter extends BaseAdapter {

    private List<QAHealth> items;
    private Context context;

    public HealthQaAdapter(Context context, List<QAHealth> items) {
        super();
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list given to the constructor or to refresh must not be null, because its size is
        // read directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public QAHealth getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and tagged; recycled rows keep their tag, so bindItemView can
        // always fetch the holder from it.
        if (convertView == null) {
            convertView = inflateItemView();
        }
        bindItemView(convertView, getItemAt(position));
        return convertView;
    }

    /**
     * Swaps in the given list and asks the list view to redraw.
     */
    public void refresh(List<QAHealth> resp) {
        items = resp;
        notifyDataSetChanged();
    }

    private View inflateItemView() {
        // Inflated with no parent, using the context supplied to the constructor.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_health_qa, null);
        itemView.setTag(new QAHealthViewHolder(itemView));
        return itemView;
    }

    private void bindItemView(View itemView, final QAHealth item) {

        QAHealthViewHolder vh = (QAHealthViewHolder) itemView.getTag();
        vh.bind(item);

    }
}
