/*
 * Gives callers direct handles to the title and price text views of the layout tagged
 * layout/item_free_0; both are filled from outside, because the binding holds no variables. The
 * constructor maps the two views and the root in one tree walk and queues a rebind, which only
 * clears the dirty flag.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sellarel.pregnancy.R;

public class ItemFreeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // title_text_707 maps to slot 1 and price_text to slot 2, matching the casts in the
        // constructor.
        sViewsWithIds.put(R.id.title_text_707, 1);
        sViewsWithIds.put(R.id.price_text, 2);
    }

    private final RelativeLayout rootLayout;
    public final TextView titleText;
    public final TextView priceText;
    /**
     * A value of -1 sets every bit; invalidateAll in the constructor reduces it to 0x1.
     */
    private long dirtyFlags = -1;

    public ItemFreeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // The layout tag that bind() checks is cleared here, so a second bind() on this view
        // throws.
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.priceText = (TextView) bindings[2];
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
        // No variables are declared; any id and value are ignored and true is returned.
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
        // Takes and zeroes the flags under the same lock that hasPendingBindings uses, so neither
        // method sees a half-updated value.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static ItemFreeBinding bind(@NonNull View view, @NonNull DataBindingComponent component) {
        // Guards the constructor's casts, since a view from a different layout carries a different
        // tag.
        if (!"layout/item_free_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemFreeBinding(component, view);
    }
}
