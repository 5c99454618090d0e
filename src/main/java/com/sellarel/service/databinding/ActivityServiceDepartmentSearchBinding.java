/*
 * Finds the department search screen's back button, title, keyword field and result list once, and
 * exposes them as fields. Nothing is bound, so a rebind only clears the dirty flags, and the
 * screen's own code fills the views. bind refuses any view whose tag does not name this layout.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.service.R;

/**
 * Binding for activity_service_department_search: back button, title, keyword field and the
 * result list. It binds no variables.
 */
public class ActivityServiceDepartmentSearchBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to its slot in the array that mapBindings fills: 1 back, 2 titleText, 3
        // keyword, 4 resultList.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.keyword, 3);
        sViewsWithIds.put(R.id.result_list, 4);
    }

    private final android.widget.LinearLayout rootLayout;
    public final android.widget.ImageView back;
    public final android.widget.TextView titleText;
    public final com.sellarel.component.CleanableEditText keyword;
    public final android.support.v7.widget.RecyclerView resultList;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public ActivityServiceDepartmentSearchBinding(DataBindingComponent bindingComponent, View root) {
        // No observed fields.
        super(bindingComponent, root, 0);
        // Five slots: the root plus the four views mapped by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that bind checked.
        this.rootLayout.setTag(null);
        this.back = (android.widget.ImageView) bindings[1];
        this.titleText = (android.widget.TextView) bindings[2];
        this.keyword = (com.sellarel.component.CleanableEditText) bindings[3];
        this.resultList = (android.support.v7.widget.RecyclerView) bindings[4];
        setRootTag(root);
        // Replaces the initial -1 flags with a single pending full rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With no variables, the full-rebind bit is 0x1.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Always false, because this layout takes no variables.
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
            // Read and cleared under the lock; no view is updated from them.
            mDirtyFlags = 0;
        }
    }

    public static ActivityServiceDepartmentSearchBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view not inflated from activity_service_department_search throws here.
        if (!"layout/activity_service_department_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityServiceDepartmentSearchBinding(bindingComponent, view);
    }
}
