/*
 * Binds the coupon list item layout by collecting its seven views into fields, so callers can set
 * them directly. It has no variables and no observed fields, so after construction executeBindings
 * only clears the dirty flag and writes nothing to the views.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.service.R;

public class CouponsListItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 6 are found by id; only the root at slot 0 is tagged.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_coupons_list_item_symbol, 1);
        sViewsWithIds.put(R.id.item_layout, 2);
        sViewsWithIds.put(R.id.divider, 3);
        sViewsWithIds.put(R.id.tv_coupon_name, 4);
        sViewsWithIds.put(R.id.tv_coupon_date, 5);
        sViewsWithIds.put(R.id.tv_coupons_list_item_detail_price, 6);
    }

    public final TextView titleText;
    public final ImageView iconImage;
    private final LinearLayout rootLayout;
    public final RelativeLayout itemLayout;
    public final TextView priceText;
    public final TextView dateText;
    public final TextView nameText;
    private long mDirtyFlags = -1L;

    public CouponsListItemBinding(DataBindingComponent bindingComponent, View root) {
        // 0 observable local fields, so nothing is registered for changes.
        super(bindingComponent, root, 0);
        // 7 is the array size, one more than the highest slot, 6.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.titleText = (TextView) bindings[3];
        this.iconImage = (ImageView) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.itemLayout = (RelativeLayout) bindings[1];
        this.priceText = (TextView) bindings[5];
        this.dateText = (TextView) bindings[2];
        this.nameText = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because there is nothing to recompute; it only keeps
                // hasPendingBindings true until the next pass.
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
        // With nothing observed, no field change is ever handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The pass only clears the flag under the lock.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static CouponsListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException unless the view carries this layout's root tag; a null tag
        // fails too.
        if (!"layout/coupons_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CouponsListItemBinding(bindingComponent, view);
    }
}
