/*
 * Binds one sub-service package summary to its data-binding row; the layout's bindings do the
 * display.
 */
package com.sellarel.service.adapter;

import android.view.View;

import com.sellarel.service.databinding.ComboServiceItemBinding;
import com.sellarel.service.holder.BindingViewHolder;
import com.sellarel.service.model.ServiceSummary;

/**
 * 子服务套餐项渲染
 */
public class MembershipServiceViewHolder extends BindingViewHolder {

    final MembershipServiceAdapter adapter;

    public MembershipServiceViewHolder(MembershipServiceAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    @Override
    public void bindData(Object object) {
        bindMembership((ServiceSummary) object);
    }

    public void bindMembership(ServiceSummary item) {
        // A null item skips binding, so a reused row keeps its previous item.
        if (item != null) {
            ((ComboServiceItemBinding) getBinding()).setItem(item);

        }
    }

}
