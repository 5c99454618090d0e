package com.sellarel.service.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.framework.util.DateUtils;
import com.sellarel.service.databinding.FaceHistoryItemBinding;
import com.sellarel.service.model.ServiceMessage;

/**
 * Shows a service message as a history row: its content and its creation day formatted as
 * yyyy-MM-dd.
 */
class ServiceRecordViewHolder extends RecyclerView.ViewHolder {
    private FaceHistoryItemBinding binding;

    public ServiceRecordViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }


    public void bindRecord(ServiceMessage serviceMessage) {
        if (serviceMessage != null) {
            binding.titleText.setText(serviceMessage.getContent());
            // Stays 0 when parsing fails, so the row then shows the day of epoch 0.
            long createTime = 0;
            try {
                // createTime is a count of seconds held as text; a null or non-numeric value
                // throws NumberFormatException, which is caught below.
                createTime = Long.valueOf(serviceMessage.getCreateTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Converts seconds to milliseconds: 1500 s becomes 1500000 ms.
            binding.valueText.setText(DateUtils.format(createTime * 1000, "yyyy-MM-dd"));
        }

    }
}
