/*
 * Binds a membership service summary to its row and makes the row clickable only while the item is
 * not enabled. A click forwards the item to the holder's inherited listener when one is set.
 */
package com.sellarel.service.adapter;

import android.view.View;

import com.sellarel.service.databinding.ActivityMembershipServiceItemBinding;
import com.sellarel.service.holder.BindingViewHolder;
import com.sellarel.service.model.ServiceSummary;

public class MembershipItemViewHolder extends BindingViewHolder {
    final MembershipServiceAdapter adapter;

    public MembershipItemViewHolder(MembershipServiceAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    @Override
    public void bindData(Object object) {
        bindMembership((ServiceSummary) object);
    }


    public void bindMembership(final ServiceSummary item) {
        // A null item leaves the row as last bound, including its click listener.
        if (item != null) {
            ((ActivityMembershipServiceItemBinding) getBinding()).setItem(item);
            // The row is clickable only when isEnabled is false. Enabled items get a null
            // listener, which also clears any listener left from a reused row.
            if (!item.isEnabled()) {
                ((ActivityMembershipServiceItemBinding) getBinding()).getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after binding still
                        // receives the click.
                        if (listener != null) {
                            listener.onItemClick(item);
                        }
                    }
                });
            } else {
                ((ActivityMembershipServiceItemBinding) getBinding()).getRoot().setOnClickListener(null);
            }
        }
    }

}
