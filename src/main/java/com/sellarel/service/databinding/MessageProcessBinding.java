/*
 * Gives typed access to the only view of its layout, a PullToRefreshRecyclerView that is also the
 * root. No data is bound and nothing is observed, so the dirty flag only records whether the
 * first, empty pass has run.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.component.pulltorefresh.PullToRefreshRecyclerView;

public class MessageProcessBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;
    public final PullToRefreshRecyclerView recyclerView;

    public MessageProcessBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observer slots, because nothing is ever registered with updateRegistration.
        super(bindingComponent, root, 0);
        // One slot, filled from the root's binding tag; that tag is then cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.recyclerView = (PullToRefreshRecyclerView) bindings[0];
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static MessageProcessBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/message_process_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageProcessBinding(bindingComponent, view);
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;
        return handled;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the bit makes hasPendingBindings false; no view is written.
        synchronized (this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
