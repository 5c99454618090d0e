/*
 * Data binding with no variables whose work lies in the included action bar: slot 0 is the root,
 * slot 1 the header's own binding and slot 2 the pull-to-refresh list. invalidateAll,
 * hasPendingBindings and executeBindings each pass through to header, so the action bar is redrawn
 * and checked together with this layout.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.pregnancy.R;

/**
 * Binding for activity_message_center: the included action bar (header) above the pull-to-refresh
 * message list. It binds no variables.
 */
public class ActivityMessageCenterBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Three slots; setIncludes records that the view in slot 0 includes
        // action_bar_pregnant_home, whose binding goes to slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"action_bar_pregnant_home"}, new int[]{1}, new int[]{R.layout.action_bar_pregnant_home});
        sViewsWithIds = new SparseIntArray();
        // Only the list is found by id; the header comes from the include entry.
        sViewsWithIds.put(R.id.pull_to_refresh, 2);
    }

    private final android.widget.LinearLayout rootLayout;
    public final com.sellarel.component.pulltorefresh.PullToRefreshRecyclerView pullToRefresh;
    public final com.sellarel.pregnancy.databinding.ActionBarPregnantHomeBinding header;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public ActivityMessageCenterBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // mapBindings also creates the header's binding for slot 1 from the include information.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pullToRefresh = (com.sellarel.component.pulltorefresh.PullToRefreshRecyclerView) bindings[2];
        this.header = (com.sellarel.pregnancy.databinding.ActionBarPregnantHomeBinding) bindings[1];
        // Links header to this binding as its container.
        setContainedBinding(this.header);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // A full rebind also marks the whole action bar dirty.
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending while either this binding or the header has work left.
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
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
        // Runs the header's pending bindings within this pass, after this binding's own flags are
        // cleared.
        executeBindingsOn(header);
    }

    public static ActivityMessageCenterBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root tagged with this layout's name is accepted; any other view throws.
        if (!"layout/activity_message_center_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMessageCenterBinding(bindingComponent, view);
    }
}
