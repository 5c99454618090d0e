/*
 * Binds a ServiceMessage into a face-service message row and forwards taps on the whole row to the
 * inherited item listener.
 */
package com.sellarel.service.holder;

import android.view.View;

import com.sellarel.service.R;
import com.sellarel.service.databinding.MessageListItemFaceServiceBinding;
import com.sellarel.service.model.ServiceMessage;

public class StatusViewHolder extends BindingViewHolder {
    @Override
    public void bindData(Object data) {
        // Only a ServiceMessage can be bound here; other types throw ClassCastException.
        bindItem((ServiceMessage) data);
    }

    public StatusViewHolder(View view) {
        super(view);
    }

    public void bindItem(final ServiceMessage message) {
        // A null message is skipped, so a recycled row keeps its old content and click handler.
        if (message != null) {
            ((MessageListItemFaceServiceBinding) getBinding()).setItem(message);
            ((MessageListItemFaceServiceBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked when the tap happens, so a listener set after binding still receives
                    // the message.
                    if (listener != null) {
                        listener.onItemClick(message);
                    }

                }
            });
            // the icon for the state is picked but never applied
            int state = message.getState();
            if (state == 0) {
                int iconRes = R.drawable.message_btn_doing;
            } else if (state == 1) {
                int iconRes = R.drawable.message_btn_done;
            } else if (state == 2) {
                int iconRes = R.drawable.message_ic_yuyue_doing;
            } else if (state == 3) {
                int iconRes = R.drawable.message_ic_yuyue_done;
            }
        }
    }


}
