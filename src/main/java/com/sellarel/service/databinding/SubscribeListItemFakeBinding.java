/*
 * Binding for a layout that has one root LinearLayout and no variables: it maps the root, clears
 * its tag and has nothing to push to views.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

public class SubscribeListItemFakeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsIds = null;
    private final LinearLayout root;
    private long dirtyFlags = -1;

    public SubscribeListItemFakeBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed slots, since there is no variable to register.
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, includes,
                viewsIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 only records that a pass is pending; executeBindings clears it without touching
            // any view.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No registrations are made, so no field change is ever reported as needing a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static SubscribeListItemFakeBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root whose tag is not this layout's marker string, including a null tag, throws.
        if (!"layout/subscribe_list_item_fake_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SubscribeListItemFakeBinding(bindingComponent, view);
    }
}
