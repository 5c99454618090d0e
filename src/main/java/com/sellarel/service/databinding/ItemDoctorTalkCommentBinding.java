/*
 * Caches the views of the layout tagged layout/item_doctor_talk_comment_0 so callers reach them
 * without lookups; it binds no data itself. The constructor maps two id'd views and the root, then
 * marks the binding dirty, and executeBindings only clears that flag.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sellarel.pregnancy.R;

public class ItemDoctorTalkCommentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Index 1 is the view with id content_text, which the constructor stores as emptyText;
        // index 2, the image_list view, becomes commentList.
        sViewsWithIds.put(R.id.content_text, 1);
        sViewsWithIds.put(R.id.image_list, 2);
    }

    public final RecyclerView commentList;
    public final TextView emptyText;
    private final LinearLayout rootLayout;
    /**
     * All bits are set until invalidateAll in the constructor resets the value to 0x1.
     */
    private long dirtyFlags = -1;

    public ItemDoctorTalkCommentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // An array length of 3 covers the root at index 0 and the two mapped views.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // With the root tag cleared, calling bind() on this view again throws, because the tag no
        // longer matches.
        this.rootLayout.setTag(null);
        this.commentList = (RecyclerView) bindings[2];
        this.emptyText = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist here; any id is ignored and true is returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // Resetting the flags to zero under the lock is all that happens, which keeps
        // hasPendingBindings false until the next invalidateAll.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static ItemDoctorTalkCommentBinding bind(@NonNull View view, @NonNull DataBindingComponent component) {
        if (!"layout/item_doctor_talk_comment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemDoctorTalkCommentBinding(component, view);
    }
}
