/*
 * Lists ServiceSummary items. Each holder is built with the current listener and filled through
 * bindData. With membershipMode at its initial true, rows use MembershipItemViewHolder; the other
 * branch builds MembershipServiceViewHolder from the combo layout.
 */
package com.sellarel.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.component.BaseViewHolder;
import com.sellarel.service.R;
import com.sellarel.service.holder.BindingViewHolder;
import com.sellarel.service.model.ServiceSummary;

import java.util.List;

public class MembershipServiceAdapter extends ListenerAdapter<BaseViewHolder> {
    private Context context;
    private boolean membershipMode = true;
    private List<ServiceSummary> items;

    public MembershipServiceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself and redraws; null gives zero rows.
     */
    public void setItems(List<ServiceSummary> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder holder;
        if (membershipMode) {
            // Inflated with a null root, so the XML root's layout params are not applied against
            // the recycler.
            holder = new MembershipItemViewHolder(this, LayoutInflater.from(context).inflate(R.layout.activity_membership_service_item, null));
        } else {
            holder = new MembershipServiceViewHolder(this, LayoutInflater.from(context).inflate(R.layout.combo_service_item, null));
        }
        holder.setListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder != null) {
            holder.bindData(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Null or empty both give a count of zero.
        return items != null && items.size() != 0 ? items.size() : 0;
    }

}
