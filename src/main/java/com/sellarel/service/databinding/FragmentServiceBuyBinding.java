/*
 * Data binding class for the fragment_service_buy layout; it exposes the layout's views as fields
 * and binds no variables. The static table gives each view id a slot. The constructor has
 * mapBindings fill a 22-slot array, with slot 0 as the root, and casts each slot into a field.
 * invalidateAll marks a rebind pending, and executeBindings clears that mark without setting any
 * view values.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sellarel.pregnancy.R;

public class FragmentServiceBuyBinding extends ViewDataBinding {
    /**
     * There are no included layouts, so null is passed to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each view id maps to its slot in the array that mapBindings returns, and the constructor
        // reads its fields by these numbers. For example, cb_agree at slot 13 becomes cbAgree.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_item_one, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_subtitle, 3);
        sViewsWithIds.put(R.id.text_view10, 4);
        sViewsWithIds.put(R.id.tv_time, 5);
        sViewsWithIds.put(R.id.tv_name, 6);
        sViewsWithIds.put(R.id.iv_icon, 7);
        sViewsWithIds.put(R.id.divider_top, 8);
        sViewsWithIds.put(R.id.tv_date, 9);
        sViewsWithIds.put(R.id.tv_count, 10);
        sViewsWithIds.put(R.id.divider_8cd, 11);
        sViewsWithIds.put(R.id.layout_top, 12);
        sViewsWithIds.put(R.id.cb_agree, 13);
        sViewsWithIds.put(R.id.divider_bottom, 14);
        sViewsWithIds.put(R.id.layout_middle, 15);
        sViewsWithIds.put(R.id.layout_bottom, 16);
        sViewsWithIds.put(R.id.tv_price, 17);
        sViewsWithIds.put(R.id.rl_item_two, 18);
        sViewsWithIds.put(R.id.tv_action, 19);
        sViewsWithIds.put(R.id.text_view1, 20);
        sViewsWithIds.put(R.id.text_view3, 21);
    }

    public final CheckBox cbAgree;
    private final RelativeLayout rootLayout;

    public final View divider;
    public final View dividerBottom;
    public final View dividerTop;

    public final ImageView ivIcon;
    public final LinearLayout layoutBottom;
    public final LinearLayout layoutMiddle;
    public final LinearLayout layoutTop;
    public final RelativeLayout rlItemOne;
    public final RelativeLayout rlItemTwo;
    public final TextView tvAction;
    public final TextView tvCount;
    public final TextView tvDate;
    public final TextView tvEmpty;
    public final TextView tvName;
    public final TextView tvPrice;
    public final TextView tvReplyCount;
    public final TextView tvStatus;
    public final TextView tvSubtitle;
    public final TextView tvTime;
    public final TextView tvTitle;
    /**
     * Starts at -1 and is set to 1 by invalidateAll in the constructor. Any nonzero value means a
     * rebind is pending.
     */
    private long mDirtyFlags = -1;

    public FragmentServiceBuyBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the count of observable local fields, which matches onFieldChange handling
        // none.
        super(bindingComponent, root, 0);
        // 22 slots: one for the root plus one for each of the 21 ids in the static table.
        final Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        this.tvEmpty = (TextView) bindings[21];
        this.cbAgree = (CheckBox) bindings[13];
        this.divider = (View) bindings[11];
        this.dividerBottom = (View) bindings[14];
        this.dividerTop = (View) bindings[8];
        this.ivIcon = (ImageView) bindings[7];
        this.layoutBottom = (LinearLayout) bindings[16];
        this.layoutMiddle = (LinearLayout) bindings[15];
        this.layoutTop = (LinearLayout) bindings[12];
        this.rlItemOne = (RelativeLayout) bindings[1];
        this.rlItemTwo = (RelativeLayout) bindings[18];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root layout's tag is cleared after mapping, and setRootTag then records this binding
        // on the root view.
        this.rootLayout.setTag(null);
        this.tvAction = (TextView) bindings[19];
        this.tvCount = (TextView) bindings[10];
        this.tvDate = (TextView) bindings[9];
        this.tvName = (TextView) bindings[6];
        this.tvPrice = (TextView) bindings[17];
        this.tvReplyCount = (TextView) bindings[4];
        this.tvStatus = (TextView) bindings[20];
        this.tvSubtitle = (TextView) bindings[3];
        this.tvTime = (TextView) bindings[5];
        this.tvTitle = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public static FragmentServiceBuyBinding bind(View view, DataBindingComponent component) {
        // Only a view tagged with this layout's marker string is accepted. Any other view, such as
        // one inflated from a different layout, throws a RuntimeException that names the tag it
        // had.
        if (!"layout/fragment_service_buy_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentServiceBuyBinding(component, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks the binding dirty under the lock; requestRebind then schedules
            // executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until executeBindings runs, because invalidateAll
            // leaves the flag at 1.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every variable id and returns true; there are no variable fields to store the
        // value into.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Resets the flags under the same lock that invalidateAll uses; hasPendingBindings then
        // returns false.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

}
