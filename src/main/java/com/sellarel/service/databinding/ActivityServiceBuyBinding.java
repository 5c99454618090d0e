/*
 * Finds the buy screen's fragment container and holds the binding of its included tool bar layout.
 * It passes every invalidation, pending check and rebind on to that tool bar binding. Having no
 * variables of its own, a rebind here only clears its flags before running the tool bar's
 * bindings.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.service.R;

/**
 * Binding for activity_service_buy: the included service tool bar above the fragment container.
 * It binds no variables.
 */
public class ActivityServiceBuyBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Three slots: the root, the included tool bar's binding and the container.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The include sits directly under the root (view 0), and its binding goes in slot 1.
        sIncludes.setIncludes(0, new String[]{"service_tool_bar_img"}, new int[]{1}, new int[]{R.layout.service_tool_bar_img});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment, 2);
    }

    private final android.widget.LinearLayout rootLayout;
    public final android.widget.FrameLayout fragment;
    public final com.sellarel.service.databinding.ServiceToolBarImgBinding toolbar;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public ActivityServiceBuyBinding(DataBindingComponent bindingComponent, View root) {
        // Observes no fields.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.fragment = (android.widget.FrameLayout) bindings[2];
        this.toolbar = (com.sellarel.service.databinding.ServiceToolBarImgBinding) bindings[1];
        // Links the tool bar's binding to this one, so it is rebound as part of this binding and
        // not on its own.
        setContainedBinding(this.toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // The tool bar is invalidated as well, so a full rebind refreshes it too.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the tool bar counts as pending here, even when this binding's own flags
        // are clear.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Always false, because no variable id is accepted.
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
            mDirtyFlags = 0;
        }
        // Runs the tool bar's pending bindings after this binding's flags are cleared.
        executeBindingsOn(toolbar);
    }

    public static ActivityServiceBuyBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root inflated from activity_service_buy carries this tag; any other view throws.
        if (!"layout/activity_service_buy_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityServiceBuyBinding(bindingComponent, view);
    }
}
