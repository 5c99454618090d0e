/*
 * Binding with no variables and nothing to observe, which only gives calling code access to
 * contentLayout and titleView. The constructor maps three views and keeps the usual dirty-flag
 * handling, but executeBindings only clears the flags and writes nothing to any view.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.ViewDataBinding;

public class DevBabyBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts mIncludes = null;
    private static final android.util.SparseIntArray mViewsWithIds;
    static {
        // Maps two view ids to binding indices 1 and 2 so that mapBindings places those views by
        // their id.
        mViewsWithIds = new android.util.SparseIntArray();
        mViewsWithIds.put(R.id.content_layout_2dc, 1);
        mViewsWithIds.put(R.id.title_view_7a7, 2);
    }
    // views
    public final android.widget.LinearLayout contentLayout;
    private final android.widget.ScrollView scrollView;
    public final android.widget.TextView titleView;
    private long mDirtyFlags = -1L;

    public DevBabyBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Zero observed local fields, since nothing is bound.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, mIncludes, mViewsWithIds);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.scrollView = (android.widget.ScrollView) bindings[0];
        // Only the root scroll view at index 0 has its tag cleared.
        this.scrollView.setTag(null);
        this.titleView = (android.widget.TextView) bindings[2];
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for every id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static DevBabyBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws RuntimeException unless the view's tag equals layout/dev_baby_0.
        if (!"layout/dev_baby_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DevBabyBinding(bindingComponent, view);
    }
}
