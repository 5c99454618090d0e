/*
 * Holds references to the views of a search-and-list result screen without binding any data to
 * them. With no variables or observed objects, the field-change and executeBindings paths have
 * nothing to update, and callers use the public view fields directly. The constructor locates most
 * views by id through sViewsWithIds; only the root carries a binding tag.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.component.CustomLinearLayout;

public class FragmentMombabyResultBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    
    public final com.sellarel.component.CleanableEditText mSearchInput;
    public final CustomLinearLayout mContainer;
    public final LinearLayout mListLayout;
    public final RelativeLayout mHeader;
    public final LinearLayout mPanelLeft;
    public final LinearLayout mPanelRight;
    public final SwipeRefreshLayout mRefreshLayout;
    public final TextView mLabelTop;
    public final TextView mLabelMiddle;
    public final TextView mLabelBottom;
    public final TextView mValueTop;
    public final TextView mValueBottom;

    static {
        sIncludes = null;
        // Maps view ids to indices in the mapped array. Each index must match the cast the
        // constructor applies to that index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.swipe_refresh_layout, 1);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.header, 2);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.panel_left, 3);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.label_middle, 4);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.mLabelTop, 5);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.panel_right, 6);
        sViewsWithIds.put(R.id.m_label_bottom, 7);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.value_top, 8);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.searchInput, 9);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.llContainerFileList, 10);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.mLabelMiddle, 11);
    }
    
    public FragmentMombabyResultBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed-object slots, since nothing in this layout is bound to data.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.mSearchInput = (com.sellarel.component.CleanableEditText) bindings[9];
        this.mContainer = (CustomLinearLayout) bindings[0];
        // The root is the only tagged view, so only its tag is cleared.
        this.mContainer.setTag(null);
        this.mListLayout = (LinearLayout) bindings[10];
        this.mHeader = (RelativeLayout) bindings[2];
        this.mPanelLeft = (LinearLayout) bindings[3];
        this.mPanelRight = (LinearLayout) bindings[6];
        this.mRefreshLayout = (SwipeRefreshLayout) bindings[1];
        this.mLabelTop = (TextView) bindings[5];
        this.mLabelMiddle = (TextView) bindings[11];
        this.mLabelBottom = (TextView) bindings[7];
        this.mValueTop = (TextView) bindings[8];
        this.mValueBottom = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit 0x1 just marks a pending pass; executeBindings only clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags under the lock is the whole pass, after which hasPendingBindings
            // reports false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FragmentMombabyResultBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for a root without the expected layout tag.
        if (!"layout/fragment_mombaby_result_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMombabyResultBinding(bindingComponent, view);
    }
}
