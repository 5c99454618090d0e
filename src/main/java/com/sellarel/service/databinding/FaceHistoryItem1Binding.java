/*
 * Binds the face history item layout, the variant with four text views, by collecting those views
 * into fields for callers to fill. It has no variables or observed fields, so the binding pass
 * only clears the dirty flag.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.service.R;

public class FaceHistoryItem1Binding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 4 are found by id; slot 0 is the tagged root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_face_date_label, 1);
        sViewsWithIds.put(R.id.tv_face_time_data, 2);
        sViewsWithIds.put(R.id.tv_face_date_value, 3);
        sViewsWithIds.put(R.id.tv_chart_label, 4);
    }

    private final LinearLayout rootLayout;
    public final TextView titleText;
    public final TextView valueText;
    public final TextView dateText;
    public final TextView labelText;
    private long mDirtyFlags = -1L;

    public FaceHistoryItem1Binding(DataBindingComponent bindingComponent, View root) {
        // 0 observable local fields, so nothing is registered for changes.
        super(bindingComponent, root, 0);
        // 5 is the array size, one more than the highest slot, 4.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.valueText = (TextView) bindings[4];
        this.dateText = (TextView) bindings[2];
        this.labelText = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        synchronized(this) {
                // A single bit keeps hasPendingBindings true until the next pass; there is nothing
                // to recompute.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared; the method stores nothing and reports true for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The pass only clears the flag under the lock.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static FaceHistoryItem1Binding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException unless the view carries this layout's root tag; a null tag
        // fails too.
        if (!"layout/face_history_item_1_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FaceHistoryItem1Binding(bindingComponent, view);
    }
}
