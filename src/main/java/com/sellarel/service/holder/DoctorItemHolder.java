/*
 * Shows a time-limited consultation message through its generated binding and reports taps on the
 * row's root view to the listener the holder inherits.
 */
package com.sellarel.service.holder;

import android.view.View;

import com.sellarel.service.databinding.MessageListItemTimeLimitConsultBinding;
import com.sellarel.service.model.ServiceMessage;

/**
 * Row for a time-limited consultation message; a tap reports the message bound at that time.
 */
public class DoctorItemHolder extends BindingViewHolder {

    @Override
    public void bindData(Object data) {
        // Data that is not a ServiceMessage fails here with ClassCastException; null reaches
        // bindItem, which does nothing with it.
        bindItem((ServiceMessage) data);
    }

    public DoctorItemHolder(View view) {
        super(view);
    }

    public void bindItem(final ServiceMessage message) {
        if (message != null) {
            ((MessageListItemTimeLimitConsultBinding) getBinding()).setItem(message);
            ((MessageListItemTimeLimitConsultBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked on each tap rather than at bind time; with no listener the tap is
                    // dropped.
                    if (listener != null) {
                        listener.onItemClick(message);
                    }
                }
            });
        }
    }
}
