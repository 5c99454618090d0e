/*
 * Wraps the add-picture cell: a root frame and its image, both reached through the bindings array
 * that mapBindings fills from the inflated root. No variables are bound. invalidateAll,
 * hasPendingBindings and executeBindings only set, test and clear the dirty flag, so a rebind
 * changes no view. bind checks the root's layout tag before anything is built.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Binding for item_add_pic, the add-a-picture cell after the attachments. It binds no variables.
 */
public class ItemAddPicBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // With no id table, mapBindings reaches both views by their binding tags alone.
        sViewsWithIds = null;
    }

    private final android.widget.FrameLayout rootLayout;
    private final android.widget.ImageView addImage;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public ItemAddPicBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array has 2 slots, in the order the casts below expect: index 0 is the root frame
        // and index 1 is the image. A layout with other view types in those slots fails the cast.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Once the views are mapped, their tags are cleared, so they no longer carry binding tags.
        this.rootLayout.setTag(null);
        this.addImage = (android.widget.ImageView) bindings[1];
        this.addImage.setTag(null);
        setRootTag(root);
        // The constructor sets the full-rebind bit, so a first pass is scheduled. Because nothing
        // is bound, that pass only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With no variables, 0x1 is the full-rebind bit. It replaces the flags rather than
            // ORing into them.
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
        // Every variable id is rejected, so the result is false whatever is passed.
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
            mDirtyFlags = 0;
        }
    }

    public static ItemAddPicBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged with this layout's name is accepted. A view from another layout, or
        // one with no tag, throws before any cast is tried.
        if (!"layout/item_add_pic_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemAddPicBinding(bindingComponent, view);
    }
}
