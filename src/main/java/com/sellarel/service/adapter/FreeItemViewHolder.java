/*
 * Fills one item_free row from a Tip: the name goes into the title text and the tip text into the
 * price text.
 */
package com.sellarel.service.adapter;

import android.view.View;

import com.sellarel.service.databinding.ItemFreeBinding;
import com.sellarel.service.holder.BindingViewHolder;
import com.sellarel.service.model.Tip;

public class FreeItemViewHolder extends BindingViewHolder {

    final FreeItemAdapter adapter;

    public FreeItemViewHolder(FreeItemAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    @Override
    public void bindData(Object object) {
        // Callers using the generic bindData must pass a Tip, or the cast fails.
        bindItem((Tip) object);
    }


    public void bindItem(Tip tip) {
        ((ItemFreeBinding) getBinding()).titleText.setText(tip.name);
        ((ItemFreeBinding) getBinding()).priceText.setText(tip.tip);
    }
}
