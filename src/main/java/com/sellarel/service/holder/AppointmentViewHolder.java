/*
 * Binds a ServiceMessage into a food-style message row through its generated binding and forwards
 * taps on the whole row to the inherited item listener.
 */
package com.sellarel.service.holder;

import android.view.View;

import com.sellarel.service.databinding.MessageListItemFoodBinding;
import com.sellarel.service.model.ServiceMessage;

public class AppointmentViewHolder extends BindingViewHolder {

    @Override
    public void bindData(Object data) {
        // The adapter must supply a ServiceMessage here; any other type fails with
        // ClassCastException.
        bindItem((ServiceMessage) data);
    }

    public AppointmentViewHolder(View view) {
        super(view);
    }

    public void bindItem(final ServiceMessage message) {
        // A null message leaves the row as it was last bound, including the previous click
        // handler.
        if (message != null) {
            ((MessageListItemFoodBinding) getBinding()).setItem(message);
            ((MessageListItemFoodBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read when the tap happens, so one set after binding
                    // still gets the message.
                    if (listener != null) {
                        listener.onItemClick(message);
                    }

                }
            });
        }

    }
}
