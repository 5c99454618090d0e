/*
 * Binds a Milestone to a task row and sends clicks on the whole row to a MilestoneClickListener.
 * setMilestone and setListener store their value, set bit 0x1 or 0x2 and request a rebind, and
 * invalidateAll sets the full bit 0x4. executeBindings rewrites the name, tip and check box when
 * the milestone bit or the full bit is set, and attaches the row's click callback only on a full
 * rebind. A click reaches _internalCallbackOnClick, which hands the clicked view and the current
 * milestone to the listener.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Binding for list_item_task, one task row of the home task list. A click on the row tells the
 * listener which milestone was chosen.
 */
public class TaskItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    private final android.widget.LinearLayout rootLayout;
    public final android.widget.CheckBox finishedCheck;
    public final android.widget.TextView nameText;
    public final android.widget.TextView tipText;
    /**
     * Source id 1; it is set on the root layout, so clicks on the row itself reach
     * _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback1;
    private com.sellarel.mcloud.data.bean.java.Milestone mMilestone;
    private com.sellarel.cloud.home.MilestoneClickListener mListener;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public TaskItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root, then check box, name and tip.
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
        // Built before invalidateAll so that any binding pass finds it set.
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full bit. Both checks in executeBindings include 0x4, so the first
            // pass writes the texts and attaches the click callback.
            mDirtyFlags = 0x4L;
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
        if (87 == variableId) {
            setMilestone((com.sellarel.mcloud.data.bean.java.Milestone) variable);
        } else if (75 == variableId) {
            setListener((com.sellarel.cloud.home.MilestoneClickListener) variable);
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

    public void setListener(com.sellarel.cloud.home.MilestoneClickListener listener) {
        this.mListener = listener;
        synchronized (this) {
            // No mask in executeBindings tests 0x2. A new listener needs no view update, because
            // the click handler reads mListener at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sellarel.mcloud.data.bean.java.Milestone milestone = mMilestone;
        com.sellarel.cloud.home.MilestoneClickListener listener = mListener;
        // After setListener alone the flags are 0x2: 0x2 & 0x5 is 0, so the texts stay. After
        // setMilestone they are 0x1, and all three views are rewritten.
        if ((dirtyFlags & 0x5L) != 0) {
            String taskName = milestone != null ? milestone.getTaskName() : null;
            String tip = milestone != null ? milestone.getTip() : null;
            // A null milestone gives null texts and an unchecked box.
            boolean finished = milestone != null && milestone.isFinished();
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, taskName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tipText, tip);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.finishedCheck, finished);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The callback object never changes, so attaching it on a full rebind is enough.
            this.rootLayout.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // Read at click time, so a listener set after binding is used.
                com.sellarel.cloud.home.MilestoneClickListener listener = this.mListener;
                if (listener != null) {
                    // The milestone is also read at click time and is null if none was set.
                    listener.onClickMilestone(callbackArg_0, this.mMilestone);
                }
                break;
            }
            default:
                break;
        }
    }

    public static TaskItemBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/list_item_task_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TaskItemBinding(bindingComponent, view);
    }
}
