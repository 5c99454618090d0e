/*
 * Gives typed access to the views of a screen rooted in a CoordinatorLayout: a back icon, a panel,
 * price and title texts, an input EditText, a divider, a hint and a send text. Nothing is bound or
 * observed, so executeBindings writes no view and only clears the pending flag.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sellarel.pregnancy.R;

public class PresentFlowerActivityBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each layout id to its slot in the bindings array; slot 0 is kept for the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.back_icon, 1);
        sViewsWithIds.put(R.id.panel, 2);
        sViewsWithIds.put(R.id.price_text_7bb, 3);
        sViewsWithIds.put(R.id.title_text_7bd, 4);
        sViewsWithIds.put(R.id.input_edit, 5);
        sViewsWithIds.put(R.id.divider_8dc, 6);
        sViewsWithIds.put(R.id.hint_text, 7);
        sViewsWithIds.put(R.id.send_text, 8);
    }

    public final EditText inputEdit;
    public final ImageView backIcon;
    private final CoordinatorLayout coordinatorLayout;
    public final RelativeLayout panel;
    public final TextView priceText;
    public final TextView hintText;
    private long mDirtyFlags = -1L;
    public final TextView titleText;
    public final TextView sendText;
    public final View divider;

    public PresentFlowerActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observer slots, since nothing here is observed.
        super(bindingComponent, root, 0);
        // Nine slots: the root from its binding tag at 0, and the eight ids above at 1 to 8. Only
        // the root's tag is cleared, because the other views are found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        // Fields are assigned in an order unrelated to their slots. Each cast must match the view
        // type in the layout, or construction fails with ClassCastException.
        this.inputEdit = (EditText) bindings[5];
        this.backIcon = (ImageView) bindings[1];
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.panel = (RelativeLayout) bindings[2];
        this.priceText = (TextView) bindings[3];
        this.hintText = (TextView) bindings[7];
        this.titleText = (TextView) bindings[4];
        this.sendText = (TextView) bindings[8];
        this.divider = (View) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static PresentFlowerActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/present_flower_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PresentFlowerActivityBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit whose only effect is to keep hasPendingBindings true until the first
            // pass.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;
        return handled;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flag without touching any view.
        synchronized (this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
