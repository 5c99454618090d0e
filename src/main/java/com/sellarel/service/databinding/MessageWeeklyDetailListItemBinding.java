/*
 * Shows one KeyValueItem in a LinearLayout row of two TextViews. setWeeklyDetail observes the item
 * through slot 0 and sets bit 0x1, while invalidateAll sets 0x2. executeBindings reads the key and
 * value together and writes both texts whenever either bit is pending, so every refresh rewrites
 * both views. Only a whole-object notification (field id 0) from the observed item causes a
 * refresh.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.service.model.KeyValueItem;

public class MessageWeeklyDetailListItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final LinearLayout container;
    private long mDirtyFlags = -1L;
    public final TextView titleText;
    public final TextView valueText;
    @Nullable
    private KeyValueItem weeklyDetail;

    public MessageWeeklyDetailListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observer slot, used by updateRegistration(0, …) for the item.
        super(bindingComponent, root, 1);
        // Three slots, all found by binding tag: 0 is the root container, 1 is valueText and 2 is
        // titleText. Each tag is cleared after the cast.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.valueText = (TextView) bindings[1];
        this.valueText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static MessageWeeklyDetailListItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/message_weekly_detail_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageWeeklyDetailListItemBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the only bit besides 0x1, and the 0x3 mask tests both, so this forces a full
            // rewrite.
            mDirtyFlags = 0x2L;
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
        // Only variable id 162 is handled. Other ids return false, and a value that is not a
        // KeyValueItem fails the cast.
        if (162 == variableId) {
            setWeeklyDetail((KeyValueItem) variable);
        } else {
            handled = false;
        }
        return handled;
    }

    public void setWeeklyDetail(@Nullable KeyValueItem weeklyDetail) {
        // Moves observer slot 0 to the new item so that its notifications reach
        // onWeeklyDetailChanged.
        updateRegistration(0, weeklyDetail);
        this.weeklyDetail = weeklyDetail;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(162);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onWeeklyDetailChanged((KeyValueItem) object, fieldId);
        }
        return false;
    }

    private boolean onWeeklyDetailChanged(@Nullable KeyValueItem weeklyDetail, int fieldId) {
        boolean handled = true;
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
        } else {
            // Notifications for single properties return false and leave the views unchanged until
            // the whole item is reported changed or replaced.
            handled = false;
        }
        return handled;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock; bits set during the pass wait for the next one.
            mDirtyFlags = 0;
        }
        java.lang.String weeklyDetailKey = null;
        java.lang.String weeklyDetailValue = null;
        com.sellarel.service.model.KeyValueItem weeklyDetail = this.weeklyDetail;

        if ((dirtyFlags & 0x3L) != 0) {


            if (((dirtyFlags & 0x3L) != 0)) {

                // With a null item both strings stay null, and null is what both TextViews
                // receive.
                if (weeklyDetail != null) {
                    // read com.sellarel.service.model.KeyValueItem.key
                    weeklyDetailKey = weeklyDetail.getKey();
                    // read com.sellarel.service.model.KeyValueItem.value
                    weeklyDetailValue = weeklyDetail.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, weeklyDetailValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, weeklyDetailKey);
        }
    }
}
