package com.sellarel.service.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.service.databinding.FaceHistoryItem1Binding;
import com.sellarel.service.model.SubscribeRecord;

import java.text.DecimalFormat;

/**
 * Fills a history row from a SubscribeRecord. It shows the content as the title, the price to two
 * decimals between a "价格：" prefix and a "元" suffix, and the date. The state label is drawn on the
 * state icon background.
 */
class PriceViewHolder extends RecyclerView.ViewHolder {
    private FaceHistoryItem1Binding binding;
    /**
     * The pattern "0.00" always gives two decimals and at least one integer digit: "12.5" becomes
     * "12.50" and ".5" becomes "0.50".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    public PriceViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }


    public void bindPrice(SubscribeRecord subscribeRecord) {
        if (subscribeRecord != null) {
            binding.titleText.setText(subscribeRecord.getContent());
            // A null or empty price clears the text; otherwise the price must parse as a double,
            // or Double.valueOf throws.
            if (TextUtils.isEmpty(subscribeRecord.getPrice())) {
                binding.valueText.setText("");
            } else {
                binding.valueText.setText("价格：" + priceFormat.format(Double.valueOf(subscribeRecord.getPrice())) + "元");
            }
            binding.labelText.setText(subscribeRecord.getDate());
            // The label and the background both come from the record, so they stay in step.
            binding.dateText.setText(subscribeRecord.getStateLabel());
            binding.dateText.setBackgroundResource(subscribeRecord.getStateIcon());

        }

    }
}
