/*
 * Binds one Product to a menu row of an icon and two texts, and updates each view only when its
 * source property changes. setServiceMenu observes the product through slot 0.
 * onServiceMenuChanged turns field ids 63, 96 and 145 into bits 0x2, 0x4 and 0x8, while field id 0
 * or a new product sets 0x1 and invalidateAll sets 0x10. executeBindings calls only the getters
 * whose mask meets the pending bits and writes the matching view.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.service.holder.ImageViewHolder;
import com.sellarel.service.model.Product;

public class ServiceMenuItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final ImageView icon;
    @NonNull
    private final LinearLayout root;
    public final TextView titleText;
    /**
     * Pending-update bits guarded by synchronized(this); the starting -1 is replaced by 0x10 in
     * the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final TextView subtitleText;
    @Nullable
    private Product serviceMenu;

    public ServiceMenuItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Four slots, all from binding tags: 0 is the root LinearLayout, 1 is icon, 2 is
        // subtitleText and 3 is titleText. Each tag is cleared afterwards.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.icon = (ImageView) bindings[1];
        this.icon.setTag(null);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        // Uses the constructor's View parameter, which the private root field shadows.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ServiceMenuItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/service_menu_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ServiceMenuItemBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is in each of the masks 0x13, 0x15 and 0x19, so every view refreshes.
            mDirtyFlags = 0x10L;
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
        // Only variable id 131 is handled. Other ids return false, and a value that is not a
        // Product fails the cast.
        if (131 == variableId) {
            setServiceMenu((Product) variable);
        } else {
            handled = false;
        }
        return handled;
    }

    public void setServiceMenu(@Nullable Product serviceMenu) {
        // Moves observer slot 0 to the new product so that its notifications reach
        // onServiceMenuChanged.
        updateRegistration(0, serviceMenu);
        this.serviceMenu = serviceMenu;
        synchronized (this) {
            // 0x1 is in every mask, so a new product rereads all three getters.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(131);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onServiceMenuChanged((Product) object, fieldId);
        }
        return false;
    }

    private boolean onServiceMenuChanged(@Nullable Product serviceMenu, int fieldId) {
        boolean handled = true;
        // Example: field id 96 sets 0x4, which only mask 0x15 contains, so the next pass calls
        // getName and rewrites subtitleText alone. Ids that match nothing return false and set no
        // bit.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
        } else if (fieldId == 63) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
        } else if (fieldId == 96) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
        } else if (fieldId == 145) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so changes made during the pass are kept for the
            // next one.
            mDirtyFlags = 0;
        }
        java.lang.String serviceMenuTip = null;
        java.lang.String serviceMenuName = null;
        java.lang.String serviceMenuImageUrl = null;
        com.sellarel.service.model.Product serviceMenu = this.serviceMenu;

        // 0x1f covers all five bits.
        if ((dirtyFlags & 0x1fL) != 0) {


            if (((dirtyFlags & 0x13L) != 0)) {

                if (serviceMenu != null) {
                    // read com.sellarel.service.model.Product.imageUrl
                    serviceMenuImageUrl = serviceMenu.getImageUrl();
                }
            }
            if (((dirtyFlags & 0x19L) != 0)) {

                if (serviceMenu != null) {
                    // read com.sellarel.service.model.Product.tip
                    serviceMenuTip = serviceMenu.getTip();
                }
            }
            if (((dirtyFlags & 0x15L) != 0)) {

                if (serviceMenu != null) {
                    // read com.sellarel.service.model.Product.name
                    serviceMenuName = serviceMenu.getName();
                }
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {
            // Passes the URL, which is null when there is no product, to
            // ImageViewHolder.loadImageUrl for the icon.
            ImageViewHolder.loadImageUrl(this.icon, serviceMenuImageUrl);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // titleText takes the tip (bit 0x8), and subtitleText below takes the name (bit 0x4).
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, serviceMenuTip);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, serviceMenuName);
        }
    }
}
