/*
 * Gives typed access to the views of a search screen layout: a toolbar with a back image and text,
 * an input field, a history list and a result list with their containers. There are no variables
 * or expressions, so binding never changes a view; executeBindings only clears the bit that
 * invalidateAll sets. Every view except the root is found by its id.
 */
package com.sellarel.service.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.service.R;

public class SearchFragmentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map to slots 1 to 8 of the bindings array; slot 0 is the root container.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.image_back, 2);
        sViewsWithIds.put(R.id.search_text, 3);
        sViewsWithIds.put(R.id.search_input, 4);
        sViewsWithIds.put(R.id.history_container, 5);
        sViewsWithIds.put(R.id.recycle_view, 6);
        sViewsWithIds.put(R.id.result_container, 7);
        sViewsWithIds.put(R.id.result_list, 8);
    }
    private final android.widget.LinearLayout containerLayout;
    public final android.widget.LinearLayout historyContainer;
    public final android.support.v7.widget.RecyclerView historyList;
    public final android.widget.ImageView imageBack;
    /**
     * Only bit 0x1 is used; invalidateAll sets it and executeBindings clears it.
     */
    private long mDirtyFlags = -1L;
    public final android.widget.TextView emptyText;
    public final android.widget.LinearLayout resultContainer;
    public final android.support.v7.widget.RecyclerView resultList;
    public final com.sellarel.component.CleanableEditText searchInput;
    public final android.support.v7.widget.Toolbar toolbar;

    public SearchFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        // emptyText is the view with id search_text (slot 3), and historyList below is the one
        // with id recycle_view (slot 6).
        this.emptyText = (android.widget.TextView) bindings[3];
        this.historyContainer = (android.widget.LinearLayout) bindings[5];
        this.historyList = (android.support.v7.widget.RecyclerView) bindings[6];
        this.imageBack = (android.widget.ImageView) bindings[2];
        this.containerLayout = (android.widget.LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.resultContainer = (android.widget.LinearLayout) bindings[7];
        this.resultList = (android.support.v7.widget.RecyclerView) bindings[8];
        this.searchInput = (com.sellarel.component.CleanableEditText) bindings[4];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[1];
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
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every id and stores nothing, since this layout has no variables.
        return true;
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
            // Nothing to apply; zeroing the bits is what makes hasPendingBindings return false
            // afterwards.
            mDirtyFlags = 0;
        }
    }
    public static SearchFragmentBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {

        // Throws RuntimeException when the view's tag is not this layout's tag.
        if (!"layout/subscribe_fragment_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchFragmentBinding(bindingComponent, view);
    }
}
