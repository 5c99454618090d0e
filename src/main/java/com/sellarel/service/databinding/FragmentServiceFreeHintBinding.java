/*
 * Wraps the free-hint layout so its fragment can reach the title, text and action views through
 * fields. mapBindings gathers the root and the three id-mapped views into a four-slot array. The
 * constructor assigns them and schedules one pass, which only resets the dirty flag because no
 * expression is bound.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.service.R;

/**
 * Binding for fragment_service_free_hint: title, text and action of the free service hint. It
 * binds no variables.
 */
public class FragmentServiceFreeHintBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Values are the slots the constructor reads: 1 title, 2 text, 3 action.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hint_title, 1);
        sViewsWithIds.put(R.id.hint_text, 2);
        sViewsWithIds.put(R.id.hint_action, 3);
    }

    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView hintTitle;
    public final android.widget.TextView hintText;
    public final android.widget.TextView hintAction;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public FragmentServiceFreeHintBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 4 is the root plus three views, so the indexes read below must stay under 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's plain tag is cleared once mapping has found it.
        this.rootLayout.setTag(null);
        this.hintTitle = (android.widget.TextView) bindings[1];
        this.hintText = (android.widget.TextView) bindings[2];
        this.hintAction = (android.widget.TextView) bindings[3];
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Every id is rejected, so this always returns false.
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
            // Clearing the flag is all the pass does, and it ends the pending state that
            // hasPendingBindings reports.
            mDirtyFlags = 0;
        }
    }

    public static FragmentServiceFreeHintBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any root not tagged for fragment_service_free_hint, a null tag included, and
        // puts the tag in the message.
        if (!"layout/fragment_service_free_hint_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentServiceFreeHintBinding(bindingComponent, view);
    }
}
