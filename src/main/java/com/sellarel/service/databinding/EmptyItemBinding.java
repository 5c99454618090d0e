/*
 * Holds typed references to a relative layout and the two images and text view inside it, with no
 * variables or expressions to bind. The views are looked up once in the constructor, and
 * executeBindings only clears the dirty bit, so a rebind changes nothing on screen. bind checks
 * the view's tag before building the binding.
 */
package com.sellarel.service.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.service.R;

public class EmptyItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These three views are found by id and stored at indices 1 to 3; the root takes index 0.
        sViewsWithIds.put(R.id.image_view_2, 1);
        sViewsWithIds.put(R.id.text_view, 2);
        sViewsWithIds.put(R.id.image_view_1, 3);
    }
    private final android.widget.RelativeLayout containerLayout;
    public final android.widget.ImageView imageView1;
    public final android.widget.ImageView imageView2;
    /**
     * Only bit 0x1 is ever set, by invalidateAll, and executeBindings clears it without updating
     * any view.
     */
    private long mDirtyFlags = -1L;
    public final android.widget.TextView textView;

    public EmptyItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.imageView1 = (android.widget.ImageView) bindings[3];
        this.imageView2 = (android.widget.ImageView) bindings[1];
        this.containerLayout = (android.widget.RelativeLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.textView = (android.widget.TextView) bindings[2];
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
        // No variables exist here; every id is reported as set and nothing is stored.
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
            // Clearing the bits is the whole pass, which lets hasPendingBindings return false
            // afterwards.
            mDirtyFlags = 0;
        }
    }
    public static EmptyItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {

        // Throws RuntimeException unless the view carries this layout's tag.
        if (!"layout/subscribe_item_empty_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new EmptyItemBinding(bindingComponent, view);
    }
}
