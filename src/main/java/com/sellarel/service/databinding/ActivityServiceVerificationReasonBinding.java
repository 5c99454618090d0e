/*
 * Binds the verification reason screen: an edit field found by id, plus an included toolbar layout
 * that has its own binding. This binding holds no variables. Its invalidateAll and
 * hasPendingBindings also cover the toolbar binding, and its binding pass only runs the toolbar's
 * pending bindings.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.component.CleanableEditText;
import com.sellarel.service.R;

public class ActivityServiceVerificationReasonBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Three slots: the root at 0, the included toolbar at 1 and the edit field at 2, found by
        // id. setIncludes tells mapBindings that the view at index 0 holds the
        // service_tool_bar_img include, which is bound at slot 1 from that layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[] {"service_tool_bar_img"}, new int[] {1}, new int[] {R.layout.service_tool_bar_img});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.reason_edit, 2);
    }

    public final CleanableEditText inputEdit;
    public final ServiceToolBarImgBinding toolBarBinding;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public ActivityServiceVerificationReasonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.inputEdit = (CleanableEditText) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolBarBinding = (ServiceToolBarImgBinding) bindings[1];
        // Makes this binding the container of the toolbar binding taken from slot 1.
        setContainedBinding(this.toolBarBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so a full refresh reaches the toolbar.
        toolBarBinding.invalidateAll();
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar counts as pending here.
        if (toolBarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared; the method stores nothing and reports true for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the toolbar binding.
                return onToolBarBindingChange((ServiceToolBarImgBinding) object, fieldId);
        }
        return false;
    }

    private boolean onToolBarBindingChange(ServiceToolBarImgBinding ToolBarBinding, int fieldId) {
        // Field id 0 from the toolbar sets 0x1; other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, as in the other bindings.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With no expressions of its own, this layout only runs the included toolbar's pending
        // bindings.
        executeBindingsOn(toolBarBinding);
    }
    public static ActivityServiceVerificationReasonBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_service_verification_reason_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityServiceVerificationReasonBinding(bindingComponent, view);
    }
}
