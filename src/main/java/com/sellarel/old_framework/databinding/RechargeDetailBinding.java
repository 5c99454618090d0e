/*
 * Holds direct references to the views of the recharge detail layout (a scroll view with a title,
 * price, order list, balance, total and a button) and accepts an Order variable. Construction maps
 * the view tree into a seven-slot array, assigns each slot to its field, and marks the binding
 * dirty so a rebind is scheduled.
 */
package com.sellarel.old_framework.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.pregnancy.R;

public class RechargeDetailBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. The root ScrollView takes slot 0 and
     * needs no entry.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.price_view, 2);
        sViewsWithIds.put(R.id.order_list, 3);
        sViewsWithIds.put(R.id.balance_view, 4);
        sViewsWithIds.put(R.id.total_view, 5);
        sViewsWithIds.put(R.id.bt_recharge, 6);
    }

    // views
    public final android.widget.Button submitButton;
    private final android.widget.ScrollView mboundView0;
    public final android.widget.TextView titleView;
    public final android.support.v7.widget.RecyclerView orderList;
    public final android.widget.TextView priceView;
    public final android.widget.TextView balanceView;
    public final android.widget.TextView totalView;
    // variables
    private Order mOrder;
    private long mDirtyFlags = -1L;

    public RechargeDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There are seven slots: the root at 0 plus the six ids registered above. Slot numbers
        // used below must match that static table.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.submitButton = (android.widget.Button) bindings[6];
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the layout tag used to locate the root, before setRootTag attaches this binding
        // to it.
        this.mboundView0.setTag(null);
        this.titleView = (android.widget.TextView) bindings[1];
        this.orderList = (android.support.v7.widget.RecyclerView) bindings[3];
        this.priceView = (android.widget.TextView) bindings[2];
        this.balanceView = (android.widget.TextView) bindings[4];
        this.totalView = (android.widget.TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any earlier flags are replaced by the single
            // full-refresh bit before the rebind is requested.
            mDirtyFlags = 0x2L;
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
        // Id 100 is the only variable accepted. Any other id is rejected by returning false.
        if (100 == variableId) {
            setOrder((Order) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setOrder(Order Order) {
        this.mOrder = Order;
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
        // batch finished
    }

    public static RechargeDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged with this layout's tag is accepted. A wrong or null tag throws, and
        // the message includes the actual tag.
        if (!"layout/activity_recharge_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RechargeDetailBinding(bindingComponent, view);
    }
}
