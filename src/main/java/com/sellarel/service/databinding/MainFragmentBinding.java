/*
 * Binds a screen layout whose linear container includes a tab layout, forwarding a nullable
 * Boolean selection state to that tab binding and fixing its tab index. setSelected stores the
 * value and marks bit 0x1, while invalidateAll marks bit 0x2 and invalidates the tab binding as
 * well. executeBindings pushes the selection whenever either bit is set, sets the tab index only
 * on full invalidation, and then runs the tab binding's own pending work. The remaining views are
 * found by id and exposed for wiring elsewhere.
 */
package com.sellarel.service.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.service.R;

public class MainFragmentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(7);
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include sits inside the view at index 1, and its binding is stored at index 2.
        sIncludes.setIncludes(1, 
            new String[] {"layout_tab"},
            new int[] {2},
            new int[] {R.layout.layout_tab});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_back, 3);
        sViewsWithIds.put(R.id.search_text, 4);
        sViewsWithIds.put(R.id.image_share, 5);
        // Views found by id take indices 3 to 6; titleText below is assigned from index 4, the
        // view with id search_text.
        sViewsWithIds.put(R.id.recycle_view, 6);
    }
    private final android.support.design.widget.CoordinatorLayout coordinator;
    private final android.widget.LinearLayout containerLayout;
    public final android.widget.ImageView imageBack;
    public final android.widget.ImageView imageShare;
    private final com.sellarel.framework.binding.LayoutTabBinding includedTabs;
    public final android.support.v7.widget.RecyclerView recyclerView;
    /**
     * Bit 0x1 is the selected value and bit 0x2 is full invalidation.
     */
    private long mDirtyFlags = -1L;
    public final android.widget.TextView titleText;
    /**
     * A boxed Boolean, so it may be null and is handed to the tab binding as is.
     */
    private java.lang.Boolean selected;

    public MainFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.coordinator = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        this.containerLayout = (android.widget.LinearLayout) bindings[1];
        this.containerLayout.setTag(null);
        this.imageBack = (android.widget.ImageView) bindings[3];
        this.imageShare = (android.widget.ImageView) bindings[5];
        this.includedTabs = (com.sellarel.framework.binding.LayoutTabBinding) bindings[2];
        // Registers the tab binding as a child, so hasPendingBindings and executeBindingsOn below
        // can reach it.
        setContainedBinding(this.includedTabs);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[6];
        this.titleText = (android.widget.TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x2L;
        }
        // Invalidating the child as well makes its own expressions rerun in the next pass.
        includedTabs.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedTabs.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 47 is accepted; other ids return false.
        if (47 == variableId) {
            setSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSelected(java.lang.Boolean selected) {
        this.selected = selected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(47);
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
        java.lang.Boolean selected = this.selected;

        if ((dirtyFlags & 0x3L) != 0) {

            // Runs for a new selected value or a full invalidation; null is forwarded unchanged.
            this.includedTabs.setSelected(selected);
        }
        // The tab index is a constant, so it is set again only on full invalidation, such as the
        // first pass started by the constructor.
        if ((dirtyFlags & 0x2L) != 0) {

            this.includedTabs.setTabIndex(Integer.valueOf(19));
        }
        // Executes the tab binding after its setters above, so the new values apply in this pass.
        executeBindingsOn(includedTabs);
    }
    public static MainFragmentBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {

        // Throws RuntimeException when the view's tag is not this layout's tag.
        if (!"layout/subscribe_fragment_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MainFragmentBinding(bindingComponent, view);
    }
}
