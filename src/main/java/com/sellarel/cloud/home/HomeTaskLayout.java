/*
 * Shows milestones as a vertical stack of inflated task rows, one row per milestone, each bound
 * through TaskItemBinding. setMilestones resizes the children to the list and then binds each row.
 * The bindings are kept so they can be unbound before rebinding and can receive a new click
 * listener.
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.mcloud.data.bean.java.Milestone;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.TaskItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表
 */
public class HomeTaskLayout extends LinearLayout {
    /**
     * Null until setTaskListener is called; rows bound before then get a null listener.
     */
    private MilestoneClickListener listener;
    private List<TaskItemBinding> milestoneBindings = new ArrayList<>();
    public HomeTaskLayout(Context context) {
        super(context);
    }

    public HomeTaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMilestones(List<Milestone> milestones){
        // A null list leaves the rows and bindings unchanged.
        if(milestones!=null){
            adjustChildCount(milestones.size());
            bindMilestones(milestones);
        }
    }

    /**
     * Rows are added at the end and removed from the front. Example: 5 rows and a size of 3 remove
     * index 0 twice.
     */
    private void adjustChildCount(int size){
        int adjustCount = size - getChildCount();
        if(adjustCount > 0){
            for(int index = 0 ; index < adjustCount; index ++){
                addView(View.inflate(getContext(), R.layout.list_item_task, null));
            }
        }else{
            for(int removeCount = 0; removeCount < Math.abs(adjustCount); removeCount ++){
                removeViewAt(0);
            }
        }
    }

    private void bindMilestones(List<Milestone> milestones){
        int count = getChildCount();
        if(count != milestones.size()){
            adjustChildCount(milestones.size());
        }
        // Old bindings are unbound and cleared, so the list holds only the rows bound in this
        // pass.
        unbindAll();
        for(int index = 0 ;index < count; index ++){
            TaskItemBinding binding = DataBindingUtil.bind(getChildAt(index));
            binding.setMilestone(milestones.get(index));
            milestoneBindings.add(binding);
            binding.setListener(listener);
        }
    }

    private void unbindAll(){
        for(TaskItemBinding binding:milestoneBindings){
            binding.unbind();
        }
        milestoneBindings.clear();
    }

    /**
     * Applies the listener to every row already bound; bindMilestones also gives it to rows bound
     * later.
     */
    public void setTaskListener(MilestoneClickListener listener){
        this.listener = listener;
        for(TaskItemBinding binding :milestoneBindings){
            binding.setListener(listener);
        }
    }
}
