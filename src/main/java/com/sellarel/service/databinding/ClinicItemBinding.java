/*
 * Holds the department row layout and binds nothing to it, so the binding serves only as a handle
 * on the root view. The constructor collects the root through mapBindings, ties the binding to it
 * and schedules a first pass. That pass only resets the dirty flag.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Binding for subscribe_list_item_service_department, a department row filled by its holder. It
 * binds no variables.
 */
public class ClinicItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    private final android.widget.LinearLayout rootLayout;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public ClinicItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array has one slot, for the root at index 0; with no includes and no id map, nothing
        // else is collected.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With zero variables, 0x1 is the full-rebind bit itself.
            mDirtyFlags = 0x1L;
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
        // Every id is rejected, so a caller setting any variable on this row gets false back.
        variableSet = false;
        return variableSet;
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
            // Resetting the flag is the whole pass, and it makes hasPendingBindings return false
            // until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }

    public static ClinicItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag is null or names another layout fails this equals test and raises, with
        // the tag in the message.
        if (!"layout/subscribe_list_item_service_department_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ClinicItemBinding(bindingComponent, view);
    }
}
