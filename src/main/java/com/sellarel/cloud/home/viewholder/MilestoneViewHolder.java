/*
 * Row holder that shows a Milestone in a RecyclerView through data binding and reports taps to a
 * listener. The constructor binds the item view and registers the holder as its click handler. A
 * tap passes the milestone last given to setMilestone to the listener. setListener must be called
 * before the first tap, because onClick calls the listener without a null check.
 */
package com.sellarel.cloud.home.viewholder;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.cloud.home.adapter.MilestoneListener;
import com.sellarel.mcloud.data.bean.java.Milestone;
import com.sellarel.pregnancy.databinding.MilestoneBinding;

public class MilestoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private MilestoneBinding binding;
    private MilestoneListener listener;
    private Milestone milestone;

    public void setListener(MilestoneListener listener) {
        this.listener = listener;
    }

    public MilestoneViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
        itemView.setOnClickListener(this);
    }

    public void setMilestone(Milestone milestone) {
        this.milestone = milestone;
        binding.setMilestone(milestone);
    }

    @Override
    public void onClick(View v) {
        listener.onMilestoneSelected(milestone);
    }
}
