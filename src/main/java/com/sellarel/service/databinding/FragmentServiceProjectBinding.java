/*
 * Exposes the project list and its empty-state text, and takes a ConsultService variable through
 * setUser or through setVariable with id 129. Setting the variable stores the value, ORs in bit
 * 0x1, notifies property listeners with the same id 129 and requests a pass. The pass takes and
 * clears the flags under the lock.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.service.R;

/**
 * Binding for fragment_service_project: the project list and its empty hint. It keeps the service
 * group its fragment shows; none of its views is bound.
 */
public class FragmentServiceProjectBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the list and slot 2 the empty text; slot 0 is the root.
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.empty_text, 2);
    }

    private final android.widget.FrameLayout rootLayout;
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.widget.TextView emptyText;
    private com.sellarel.service.model.ConsultService mUser;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public FragmentServiceProjectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 3 sizes the array to the root and the two id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[1];
        this.emptyText = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit, one past the single variable's 0x1.
            mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 129 is taken. A value of another type throws ClassCastException, and null is
        // stored as is.
        if (129 == variableId) {
            setUser((com.sellarel.service.model.ConsultService) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setUser(com.sellarel.service.model.ConsultService user) {
        // The value is stored before the bit is set, so a pass started by this rebind reads the
        // new value.
        this.mUser = user;
        synchronized (this) {
            // The bit is ORed in, keeping a pending full rebind (0x2) until the pass clears both.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(129);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing under the lock keeps a concurrent setUser either in this
            // snapshot or pending for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sellarel.service.model.ConsultService user = mUser;
    }

    public static FragmentServiceProjectBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for fragment_service_project passes; any other tag, null included,
        // raises.
        if (!"layout/fragment_service_project_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentServiceProjectBinding(bindingComponent, view);
    }
}
