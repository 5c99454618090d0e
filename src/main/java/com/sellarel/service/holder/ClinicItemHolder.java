package com.sellarel.service.holder;

import android.view.View;

import com.sellarel.service.model.ConsultService;

/**
 * Department row of the service list; its layout binds nothing, a tap reports the service.
 */
public class ClinicItemHolder extends BindingViewHolder {

    @Override
    public void bindData(Object data) {
        bindItem((ConsultService) data);
    }

    public ClinicItemHolder(View view) {
        super(view);
    }

    public void bindItem(final ConsultService service) {
        if (service != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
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
