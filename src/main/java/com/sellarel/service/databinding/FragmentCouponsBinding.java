/*
 * Binds a coupons screen layout, exposing its recycler view and linear layout from a two-entry
 * id-to-slot table while the root frame stays private. The constructor lets mapBindings fill three
 * slots, clears the root's layout tag, attaches the binding to the root and marks it dirty. Since
 * nothing is bound, executeBindings only resets that flag.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.sellarel.pregnancy.R;

public class FragmentCouponsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.recycler_view_539, 1);
        sViewsWithIds.put(R.id.linear_layout, 2);
    }


    public final LinearLayout linearLayout;
    public final RecyclerView recyclerView;

    private long mDirtyFlags = -1L;
    private final FrameLayout rootFrame;

    public FragmentCouponsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 3 slots = root at slot 0, recycler view at slot 1 and linear layout at slot 2.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.linearLayout = (LinearLayout) bindings[2];
        this.rootFrame = (FrameLayout) bindings[0];
        // Once cleared, the root no longer carries the tag that bind() requires.
        this.rootFrame.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
        // Uses the same lock as invalidateAll and executeBindings, so this read sees the latest
        // flag value.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is accepted and dropped.
        return true;
    }

    public static FragmentCouponsBinding bind(View view, DataBindingComponent component) {
        // A tag mismatch, including a null tag, throws instead of returning a binding.
        if ("layout/fragment_coupons_0".equals(view.getTag())) {
            return new FragmentCouponsBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
