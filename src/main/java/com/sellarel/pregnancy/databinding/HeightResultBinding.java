/*
 * Holds direct references to the views of the fragment_height_result layout, so callers can use
 * them without searching the view tree. The constructor gives the root and the sViewsWithIds table
 * to mapBindings, gets back a 12-slot array, and casts each field from the slot the table assigns
 * to its id; slot 0 is the root. Nothing is bound to data, so after construction the only
 * remaining work is clearing the dirty flags.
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

import com.sellarel.component.CleanableEditText;
import com.sellarel.component.CustomLinearLayout;
import com.sellarel.pregnancy.R;

public class HeightResultBinding extends ViewDataBinding {

    public final CustomLinearLayout mboundView0;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to array slots 1 to 11. Slot 0, the root, is found without an entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.refreshLayout, 1);
        sViewsWithIds.put(R.id.headerLayout, 2);
        sViewsWithIds.put(R.id.firstLayout, 3);
        sViewsWithIds.put(R.id.labelText, 4);
        sViewsWithIds.put(R.id.titleText, 5);
        sViewsWithIds.put(R.id.bottomLayout, 6);
        sViewsWithIds.put(R.id.unitText, 7);
        sViewsWithIds.put(R.id.hintText, 8);
        sViewsWithIds.put(R.id.editText, 9);
        sViewsWithIds.put(R.id.contentLayout, 10);
        sViewsWithIds.put(R.id.valueText, 11);
    }

    /**
     * Starts at -1L, all bits set, so hasPendingBindings reports true at once. invalidateAll then
     * sets 0x1L and executeBindings sets 0, both under synchronized(this).
     */
    private long mDirtyFlags = -1L;
    // views
    public final CleanableEditText editText;
    public final LinearLayout bottomLayout;
    public final LinearLayout contentLayout;
    public final LinearLayout firstLayout;
    public final RelativeLayout headerLayout;
    public final TextView hintText;
    public final TextView labelText;
    public final SwipeRefreshLayout refreshLayout;
    public final TextView titleText;
    public final TextView unitText;
    public final TextView valueText;

    public HeightResultBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 12 covers slot 11, the highest slot in sViewsWithIds, plus slot 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.editText = (CleanableEditText) bindings[9];
        this.mboundView0 = (CustomLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.contentLayout = (LinearLayout) bindings[10];
        this.headerLayout = (RelativeLayout) bindings[2];
        this.firstLayout = (LinearLayout) bindings[3];
        this.bottomLayout = (LinearLayout) bindings[6];
        this.refreshLayout = (SwipeRefreshLayout) bindings[1];
        this.titleText = (TextView) bindings[5];
        this.valueText = (TextView) bindings[11];
        this.unitText = (TextView) bindings[7];
        this.hintText = (TextView) bindings[8];
        this.labelText = (TextView) bindings[4];
        setRootTag(root);
        // Sets the one dirty bit and requests a rebind, so executeBindings runs once after
        // construction.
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
        // No variables exist for this layout: nothing is stored, and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * The root must carry the tag "layout/fragment_height_result_0". Any other tag, null included,
     * throws a RuntimeException that quotes the tag found.
     */
    public static HeightResultBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_height_result_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HeightResultBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
