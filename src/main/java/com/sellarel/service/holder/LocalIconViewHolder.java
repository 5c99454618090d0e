/*
 * Binds a ServiceMessage into a consult message row and forwards row taps to the item listener. It
 * also supplies the localIcon binding attribute, which sets a drawable resource as a TextView's
 * background.
 */
package com.sellarel.service.holder;

import android.databinding.BindingAdapter;
import android.view.View;
import android.widget.TextView;

import com.sellarel.service.databinding.MessageListItemConsultBinding;
import com.sellarel.service.model.ServiceMessage;

public class LocalIconViewHolder extends BindingViewHolder {

    @Override
    public void bindData(Object data) {
        bindItem((ServiceMessage) data);
    }

    public LocalIconViewHolder(View view) {
        super(view);
    }

    public void bindItem(final ServiceMessage message) {
        // Null messages leave the recycled row as it was.
        if (message != null) {
            ((MessageListItemConsultBinding) getBinding()).setItem(message);
            ((MessageListItemConsultBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so a listener assigned later still receives the message.
                    if (listener != null) {
                        listener.onItemClick(message);
                    }

                }
            });
        }
    }

    @BindingAdapter("bind:localIcon")
    public static void loadLocalIcon(TextView imageView, int resId) {
        // resId must be a drawable resource; 0 removes the background.
        imageView.setBackgroundResource(resId);
    }
}
