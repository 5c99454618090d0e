/*
 * Gives an activity typed access to its back button, title text and service list. All three are
 * found by id through sViewsWithIds, while the root linear layout is found by its tag. The
 * activity fills these views itself. The binding holds no variables, so invalidateAll,
 * hasPendingBindings and executeBindings only set, read and clear the dirty flag. bind checks the
 * root's layout tag. The constructor then maps and casts the views and clears the root tag before
 * the first rebind is requested.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.service.R;

/**
 * Binding for activity_membership_service: back button, title and the list of membership
 * services. It binds no variables.
 */
public class MembershipServiceBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The ids map to slots 1 to 3 in the order the constructor casts them: back button, title,
        // list. Changing an index here means changing the matching cast too, or the constructor
        // throws ClassCastException.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.actionbar_left, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.rv_services, 3);
    }

    private final android.widget.LinearLayout rootLayout;
    public final android.widget.ImageView actionbarLeft;
    public final android.widget.TextView tvTitle;
    public final android.support.v7.widget.RecyclerView rvServices;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public MembershipServiceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0, plus the three views mapped by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.actionbarLeft = (android.widget.ImageView) bindings[1];
        this.tvTitle = (android.widget.TextView) bindings[2];
        this.rvServices = (android.support.v7.widget.RecyclerView) bindings[3];
        setRootTag(root);
        // This runs after every final field is assigned, so the rebind it schedules sees a
        // finished binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending until executeBindings clears it. That includes the
            // full-rebind bit left by the constructor.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Every variable id is rejected here.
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
    }

    public static MembershipServiceBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root without this exact tag throws, for example a view inflated from some other
        // layout.
        if (!"layout/activity_membership_service_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MembershipServiceBinding(bindingComponent, view);
    }
}
