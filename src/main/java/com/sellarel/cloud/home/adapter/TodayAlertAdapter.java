/*
 * Lists milestones in a RecyclerView, binding each one into a MilestoneViewHolder along with the
 * shared MilestoneListener. setMilestones copies the given list and refreshes. setListener only
 * stores the listener, which reaches holders the next time they are bound.
 */
package com.sellarel.cloud.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.cloud.home.viewholder.MilestoneViewHolder;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.data.bean.java.Milestone;
import com.sellarel.pregnancy.R;

import java.util.ArrayList;
import java.util.List;

public class TodayAlertAdapter extends RecyclerView.Adapter<MilestoneViewHolder> {

    private Context context;

    private List<Milestone> milestones = new ArrayList<>();

    private MilestoneListener listener;

    public TodayAlertAdapter(Context context) {
        this.context = context;
    }


    public void setMilestones(List<Milestone> milestones) {
        // A list that CollectionUtils reports as empty is ignored, so the earlier milestones stay
        // on screen.
        if (CollectionUtils.isEmpty(milestones)) {
            return;
        }
        this.milestones.clear();
        this.milestones.addAll(milestones);
        notifyDataSetChanged();
    }

    @Override
    public MilestoneViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated with a null parent and attachToRoot false, so the layout params on
        // the XML root are not applied.
        return new MilestoneViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_today_alert, null, false));
    }

    @Override
    public void onBindViewHolder(MilestoneViewHolder milestoneViewHolder, int i) {
        if (CollectionUtils.isEmpty(milestones)) {
            return;
        }
        milestoneViewHolder.setMilestone(milestones.get(i));
        // The listener is applied again on every bind, so a recycled holder picks up the current
        // one.
        milestoneViewHolder.setListener(listener);
    }


    @Override
    public int getItemCount() {
        return milestones.size();
    }

    public void setListener(MilestoneListener listener) {
        this.listener = listener;
    }
}
