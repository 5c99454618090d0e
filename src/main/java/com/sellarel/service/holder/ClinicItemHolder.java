/*
 * Shows one department service as a row and reports the tapped service to the holder's listener.
 * bindData casts the item to ConsultService, so the adapter must give this holder only such items.
 */
package com.sellarel.service.holder;

import android.view.View;
import android.widget.TextView;

import com.sellarel.service.R;
import com.sellarel.service.model.ConsultService;

/**
 * Department row of the service list: it shows the department's title, a tap reports the service.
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
        // A null service leaves the previous title and click listener on the reused row.
        if (service != null) {
            ((TextView) itemView.findViewById(R.id.tv_title)).setText(service.getTitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after binding still receives
                    // the tap.
                    if (listener != null) {
                        listener.onItemClick(service);
                    }
                }
            });
        }
    }
}
