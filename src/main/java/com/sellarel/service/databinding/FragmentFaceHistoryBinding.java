/*
 * Binds a history layout whose only exposed view is a pull-to-refresh recycler view, found through
 * a single id at slot 1 under a linear layout root. The constructor fills the field, clears the
 * root tag, attaches the binding to the root and marks it dirty. The rest of the class manages
 * that one flag under the object's lock.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.component.pulltorefresh.PullToRefreshRecyclerView;
import com.sellarel.pregnancy.R;

public class FragmentFaceHistoryBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.pull_to_refresh_recycler_view, 1);
    }


    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;
    public final PullToRefreshRecyclerView pullToRefreshRecyclerView;

    public FragmentFaceHistoryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root at 0 and the list at 1.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // After this, the root's tag is null, so calling bind() on it again throws.
        this.rootLayout.setTag(null);
        this.pullToRefreshRecyclerView = (PullToRefreshRecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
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
            // 1 is the only value set here; hasPendingBindings treats any non-zero value the same
            // way.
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
        // Always false, because no observable field exists to change.
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports every variable as set, though none is stored.
        return true;
    }

    public static FragmentFaceHistoryBinding bind(View view, DataBindingComponent component) {
        if ("layout/fragment_face_history_0".equals(view.getTag())) {
            return new FragmentFaceHistoryBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
