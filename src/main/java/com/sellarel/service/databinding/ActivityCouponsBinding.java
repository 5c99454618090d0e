/*
 * Finds the coupon screen's views once, in the constructor, and exposes them as fields. With
 * nothing to bind, a rebind only clears its dirty flags, and filling the views is left to the
 * screen's code. bind accepts only a root that carries this layout's tag.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.service.R;

/**
 * Binding for activity_coupons: back image, tab indicator and the coupon pages. It binds no
 * variables.
 */
public class ActivityCouponsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to its slot in the array that mapBindings returns: 1 becomes image, 2
        // tabIndicator and 3 viewPager.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(R.id.tab_indicator, 2);
        sViewsWithIds.put(R.id.view_pager, 3);
    }

    private final android.widget.LinearLayout rootLayout;
    public final android.widget.ImageView image;
    public final com.sellarel.component.viewpager.TabPageIndicator tabIndicator;
    public final android.support.v4.view.ViewPager viewPager;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public ActivityCouponsBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means this binding observes no fields.
        super(bindingComponent, root, 0);
        // Four slots: the root at 0, plus the three views mapped by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that bind checked.
        this.rootLayout.setTag(null);
        this.image = (android.widget.ImageView) bindings[1];
        this.tabIndicator = (com.sellarel.component.viewpager.TabPageIndicator) bindings[2];
        this.viewPager = (android.support.v4.view.ViewPager) bindings[3];
        setRootTag(root);
        // Replaces the initial -1 with a single pending full rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With no variables, 0x1 is the full-rebind bit.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from creation or invalidateAll until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always returns false, because no variable id is accepted.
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
            // The flags are read and cleared under the lock, and nothing else is done with them.
            mDirtyFlags = 0;
        }
    }

    public static ActivityCouponsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root inflated from activity_coupons carries this tag; any other view throws.
        if (!"layout/activity_coupons_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCouponsBinding(bindingComponent, view);
    }
}
