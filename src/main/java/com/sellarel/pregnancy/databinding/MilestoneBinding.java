/*
 * Binds one Milestone to a row of a check box and two text views, showing the task name, the tip
 * and whether the milestone is finished. setMilestone sets bit 0x1 and requests a rebind, and
 * invalidateAll sets the full-rebind bit 0x2. executeBindings then takes the bits under the lock
 * and, if either is set, writes all three views from the current milestone. The milestone is not
 * observed, so its later changes show only after it is set again.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Binding for list_item_today_alert, one milestone of the day: its task name, tip and whether it
 * is finished.
 */
public class MilestoneBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    private final android.widget.LinearLayout rootLayout;
    public final android.widget.CheckBox finishedCheck;
    public final android.widget.TextView nameText;
    public final android.widget.TextView tipText;
    private com.sellarel.mcloud.data.bean.java.Milestone mMilestone;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public MilestoneBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots matched by their tags: the root, then the check box, name and tip at 1 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.finishedCheck = (android.widget.CheckBox) bindings[1];
        this.finishedCheck.setTag(null);
        this.nameText = (android.widget.TextView) bindings[2];
        this.nameText.setTag(null);
        this.tipText = (android.widget.TextView) bindings[3];
        this.tipText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing them, since a full rebind covers the milestone
            // bit too.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false and changes nothing.
        if (87 == variableId) {
            setMilestone((com.sellarel.mcloud.data.bean.java.Milestone) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMilestone(com.sellarel.mcloud.data.bean.java.Milestone milestone) {
        this.mMilestone = milestone;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(87);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock keeps a setter that runs during this pass
        // from losing its bit; that bit triggers another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sellarel.mcloud.data.bean.java.Milestone milestone = mMilestone;
        if ((dirtyFlags & 0x3L) != 0) {
            String taskName = milestone != null ? milestone.getTaskName() : null;
            String tip = milestone != null ? milestone.getTip() : null;
            // A null milestone leaves the box unchecked, because the && stops before isFinished is
            // called.
            boolean finished = milestone != null && milestone.isFinished();
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, taskName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tipText, tip);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.finishedCheck, finished);
        }
    }

    public static MilestoneBinding bind(View view, DataBindingComponent bindingComponent) {
        // The expected tag names list_item_today_alert, so only a view inflated from that layout
        // passes; any other tag, or none, throws.
        if (!"layout/list_item_today_alert_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MilestoneBinding(bindingComponent, view);
    }
}
