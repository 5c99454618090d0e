/*
 * Binds a coordinator layout that includes a toolbar layout and holds a recycler view, passing a
 * ChooseServiceFragment to the included toolbar binding as both its event listener and its view
 * listener. setListener stores the fragment and marks bit 0x1, while invalidateAll sets bit 0x2
 * and also invalidates the toolbar binding. executeBindings pushes the listener into the toolbar
 * whenever either bit is set, then runs the toolbar's own pending bindings in the same pass. No
 * observable is registered, so only setListener or invalidateAll lead to a rebind.
 */
package com.sellarel.service.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.service.R;

public class ChooseMainFragmentBinding extends ViewDataBinding {

    /**
     * Three binding slots are used; the root at index 0 includes the toolbar layout, whose binding
     * lands at index 1.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.setIncludes(0, 
            new String[] {"layout_normal_binding_tool_bar"},
            new int[] {1},
            new int[] {R.layout.layout_normal_binding_tool_bar});
        sViewsWithIds = new SparseIntArray();
        // The recycler view is found by its id and stored at index 2.
        sViewsWithIds.put(R.id.recycle_view, 2);
    }
    // views
    private final android.support.design.widget.CoordinatorLayout coordinator;
    public final android.support.v7.widget.RecyclerView recyclerView;
    private final com.sellarel.framework.binding.NormalToolBarBinding includedToolBar;
    // variables
    private long mDirtyFlags = -1L;
    /**
     * Bit 0x1 tracks this field and bit 0x2 is full invalidation.
     */
    private com.sellarel.service.ChooseServiceFragment listener;

    public ChooseMainFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, because the listener is a plain field that is never registered
        // for change callbacks.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.coordinator = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        this.includedToolBar = (com.sellarel.framework.binding.NormalToolBarBinding) bindings[1];
        // Links the toolbar binding as a child, so this binding drives its rebinding.
        setContainedBinding(this.includedToolBar);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so its own expressions rerun and not just the listener
        // setters.
        includedToolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar also counts as pending here.
        if (includedToolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 54 is accepted; other ids return false.
        if (54 == variableId) {
            setListener((com.sellarel.service.ChooseServiceFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(com.sellarel.service.ChooseServiceFragment listener) {
        this.listener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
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
        com.sellarel.service.ChooseServiceFragment listener = this.listener;

        // The fragment must implement both toolbar listener interfaces, or these casts throw
        // ClassCastException. A null listener passes through both casts.
        if ((dirtyFlags & 0x3L) != 0) {

            this.includedToolBar.setEventListener((com.sellarel.framework.view.NormalToolBarEventListener) listener);
            this.includedToolBar.setViewListener((com.sellarel.framework.view.NormalToolBarViewListener) listener);
        }
        // Runs after the setters above, so the toolbar applies the new listeners within this same
        // pass.
        executeBindingsOn(includedToolBar);
    }
    public static ChooseMainFragmentBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {

        // Rejects any view whose tag is not this layout's tag by throwing RuntimeException.
        if (!"layout/subscribe_fragment_choose_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChooseMainFragmentBinding(bindingComponent, view);
    }
}
