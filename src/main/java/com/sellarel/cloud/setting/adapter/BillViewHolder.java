/*
 * Caches the four text views of a bill row and fills them from a Bill.
 */
package com.sellarel.cloud.setting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellarel.mcloud.data.bean.Bill;
import com.sellarel.pregnancy.R;

public class BillViewHolder extends RecyclerView.ViewHolder {

    final BillAdapter adapter;

    private TextView typeView;
    private TextView priceView;
    private TextView descriptionView;
    private TextView dateView;

    public BillViewHolder(BillAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        typeView = (TextView) itemView.findViewById(R.id.type);
        priceView = (TextView) itemView.findViewById(R.id.price);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
        dateView = (TextView) itemView.findViewById(R.id.date);
    }

    /**
     * Accepts any object but writes the row only for a non-null Bill; anything else leaves the
     * texts as they were, so a recycled row keeps showing its earlier contents.
     */
    public void bind(Object data) {

        if (null != data && data instanceof Bill) {
            Bill bill = (Bill) data;
            // Type, price description, description and date are shown exactly as the Bill returns
            // them, with no formatting here.
            typeView.setText(bill.getType());
            priceView.setText(bill.getPriceDesc());
            descriptionView.setText(bill.getDescription());
            dateView.setText(bill.getDate());
        }

    }
}
