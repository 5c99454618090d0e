/*
 * Binds a ServiceMessage into a system message row with no click handling; a null message leaves
 * the row unchanged.
 */
package com.sellarel.service.holder;

import android.view.View;

import com.sellarel.service.databinding.MessageListItemSystemBinding;
import com.sellarel.service.model.ServiceMessage;

public class SimpleViewHolder extends BindingViewHolder {

    @Override
    public void bindData(Object data) {
        bindItem((ServiceMessage) data);
    }

    public SimpleViewHolder(View view) {
        super(view);
    }

    public void bindItem(ServiceMessage message) {
        if (message != null) {
            ((MessageListItemSystemBinding) getBinding()).setItem(message);
        }
    }
}
