/*
 * Data binding class for the fragment_service_doctor_talk layout; it exposes an EasyRecyclerView
 * under a LinearLayout root and binds no variables. It follows the same dirty-flag cycle as the
 * other binding class: invalidateAll marks a rebind pending and executeBindings clears it.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sellarel.service.R;

public class FragmentServiceDoctorTalkBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The recycler view takes slot 1 and the root takes slot 0, so mapBindings is given 2
        // slots.
        sViewsWithIds.put(R.id.recyclerView, 1);
    }

    public final EasyRecyclerView recyclerView;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    public FragmentServiceDoctorTalkBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (EasyRecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public static FragmentServiceDoctorTalkBinding bind(View view, DataBindingComponent component) {
        // Rejects any view not tagged with this layout's marker string, throwing a
        // RuntimeException that names the tag found.
        if (!"layout/fragment_service_doctor_talk_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentServiceDoctorTalkBinding(component, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Flag 1 marks the binding dirty; requestRebind then schedules executeBindings.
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
    public boolean setVariable(int variableId, Object variable) {
        // There are no variable fields, so every id is accepted and the value is ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Resets the flags under the lock, after which hasPendingBindings reports false.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

}
