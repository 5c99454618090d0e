/*
 * Binds a ServiceMessage into a menu header row by passing its legacy items to the menu layout and
 * using the legacy flag to show or hide the header text.
 */
package com.sellarel.service.holder;

import android.view.View;

import com.sellarel.service.databinding.ItemServiceMenuHeaderBinding;
import com.sellarel.service.model.ServiceMessage;

public class NotificationViewHolder extends BindingViewHolder {

    @Override
    public void bindData(Object data) {
        bindItem((ServiceMessage) data);
    }

    public NotificationViewHolder(View view) {
        super(view);
    }

    public void bindItem(ServiceMessage message) {
        // A null message leaves the previous menu and header state on a recycled row.
        if (message != null) {
            ((ItemServiceMenuHeaderBinding) getBinding()).menuLayout.setMenuItems(message.getLegacyItems());
            // Both branches set visibility so a recycled row never keeps the header state of the
            // item it showed before.
            if (message.isLegacyFlag()) {
                ((ItemServiceMenuHeaderBinding) getBinding()).headerText.setVisibility(View.VISIBLE);
            } else {
                ((ItemServiceMenuHeaderBinding) getBinding()).headerText.setVisibility(View.GONE);
            }
        }
    }
}
