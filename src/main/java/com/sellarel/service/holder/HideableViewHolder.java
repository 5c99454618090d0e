/*
 * Binds a ConsultService into a subscription row and forwards row taps to the item listener. When
 * detail is turned off, the row shows no unread badge and the model's unread count is reset to 0.
 */
package com.sellarel.service.holder;

import android.view.View;

import com.sellarel.service.databinding.SubscribeListItemServiceBinding;
import com.sellarel.service.model.ConsultService;

public class HideableViewHolder extends BindingViewHolder {

    @Override
    public void bindData(Object data) {
        bindItem((ConsultService) data);
    }

    /**
     * Only read inside bindItem, so call setDetailVisible before binding for it to take effect.
     */
    private boolean detailVisible = true;

    public HideableViewHolder(View view) {
        super(view);
    }

    public void setDetailVisible(boolean detailVisible) {
        this.detailVisible = detailVisible;
    }

    public void bindItem(final ConsultService service) {
        if (service != null) {
            if (!detailVisible) {
                // Changes the shared ConsultService object itself, so any other holder or list
                // reading this object also sees 0 unread.
                service.setUnread(0);
            }
            ((SubscribeListItemServiceBinding) getBinding()).setItem(service);
            // Runs after setItem so the badge is hidden for this row however the binding set it.
            if (!detailVisible) {
                ((SubscribeListItemServiceBinding) getBinding()).badge.setVisibility(View.GONE);
            }
            ((SubscribeListItemServiceBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(service);
                    }

                }
            });
        }
    }
}
