/*
 * Binds one ServiceMessage to a broadcast message list row: the constructor finds nine views, and
 * setItem and the property callbacks record changes as bits in mDirtyFlags. executeBindings reads
 * only the getters whose bits are set and copies the results into four text views and a badge
 * image. Five item properties are observed, each with its own bit from 0x2 to 0x20. Bit 0x1 stands
 * for a new item or all properties, and 0x40 for the full refresh that invalidateAll requests.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sellarel.service.R;
import com.sellarel.service.model.ServiceMessage;

public class MessageListItemBroadCastBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * These three views, which have no bound values, go to slots 6 to 8 of the mapBindings array;
     * slots 0 to 5 are the bound views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.content_frame, 6);
        sViewsWithIds.put(R.id.avatar_image, 7);
        sViewsWithIds.put(R.id.item_layout, 8);
    }

    public final ImageView avatarImage;
    public final FrameLayout contentFrame;
    public final TextView contentText;
    public final RelativeLayout itemLayout;
    public final TextView nameText;
    public final TextView statusText;
    public final TextView timeText;
    private final FrameLayout alertContainer;
    private final ImageView badgeImage;
    private ServiceMessage item;
    /**
     * Pending-change bits; the constructor resets them to 0x40 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public MessageListItemBroadCastBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Nine slots: six bound views plus the three ids from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        contentFrame = (FrameLayout) bindings[6];
        avatarImage = (ImageView) bindings[7];
        itemLayout = (RelativeLayout) bindings[8];
        alertContainer = (FrameLayout) bindings[0];
        alertContainer.setTag(null);
        badgeImage = (ImageView) bindings[1];
        badgeImage.setTag(null);
        timeText = (TextView) bindings[5];
        timeText.setTag(null);
        contentText = (TextView) bindings[4];
        contentText.setTag(null);
        nameText = (TextView) bindings[3];
        nameText.setTag(null);
        statusText = (TextView) bindings[2];
        statusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is part of every view mask below, so setting it alone refreshes all views.
            mDirtyFlags = 64L;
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
        // Only variable id 84 is taken; other ids return false and leave the binding unchanged.
        if (84 == variableId) {
            setItem((ServiceMessage) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(ServiceMessage Item) {
        // Moves the slot 0 observer from the previous item to this one, which may be null, before
        // the new value is stored.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(84);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onItemFieldChange((ServiceMessage) object, fieldId);
        }
        return false;
    }

    /**
     * Maps property ids to bits: 117 to 0x2, 152 to 0x4, 155 to 0x8, 157 to 0x10 and 32 to 0x20,
     * with id 0 meaning every property (0x1). Returning true makes the base class rebind. These
     * bit values belong to this class only, so they do not match the alert and consult bindings.
     */
    private boolean onItemFieldChange(ServiceMessage Item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 117) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == 152) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        } else if (fieldId == 155) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        } else if (fieldId == 157) {
            synchronized (this) {
                mDirtyFlags |= 16L;
            }
            return true;
        } else if (fieldId == 32) {
            synchronized (this) {
                mDirtyFlags |= 32L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears the bits under the lock, so changes made while this pass runs are
            // kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String ItemFormattedTime = null;
        String ItemServiceOwnerId = null;
        boolean ItemOverdue = false;
        String itemServiceUserName = null;
        Spanned ItemAlertMessage = null;
        Drawable badgeDrawable = null;
        ServiceMessage Item = item;
        int badgeVisibility = 0;

        // Mask 0x7f covers bits 0x1 to 0x40, and each inner mask is 0x41 plus one property bit.
        // For example, property 152 sets 0x4, only 0x45 matches, and so only getReplyTime is
        // called and only statusText is written.
        if ((dirtyFlags & 0x7fL) != 0) {

            if (((dirtyFlags & 0x49L) != 0)) {

                // A null item leaves every value at null or false.
                if (Item != null) {
                    ItemFormattedTime = Item.getCreateTime();
                }
            }
            if (((dirtyFlags & 0x43L) != 0)) {

                if (Item != null) {
                    ItemOverdue = Item.isClosed();
                }
                if ((dirtyFlags & 0x43L) != 0) {
                    if (ItemOverdue) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                    }
                }

                // A closed item hides the badge and gets the translucent drawable. An open or null
                // item shows the red dot.
                badgeDrawable = ItemOverdue ? getDrawableFromResource(badgeImage, R.drawable.translucent) : getDrawableFromResource(badgeImage, R.drawable.red_dot);
                badgeVisibility = ItemOverdue ? View.GONE : View.VISIBLE;
            }
            if (((dirtyFlags & 0x45L) != 0)) {

                if (Item != null) {
                    ItemServiceOwnerId = Item.getReplyTime();
                }
            }
            if (((dirtyFlags & 0x51L) != 0)) {

                if (Item != null) {
                    itemServiceUserName = Item.getUserName();
                }
            }
            if (((dirtyFlags & 0x61L) != 0)) {

                if (Item != null) {
                    ItemAlertMessage = Item.getContentHtml();
                }
            }
        }

        // All reads are done before any view is written, and each write reuses the mask that
        // guarded its value's read.
        if ((dirtyFlags & 0x43L) != 0) {

            ViewBindingAdapter.setBackground(this.badgeImage, badgeDrawable);
            this.badgeImage.setVisibility(badgeVisibility);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // The Spanned from getContentHtml is shown in timeText.
            TextViewBindingAdapter.setText(this.timeText, ItemAlertMessage);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            TextViewBindingAdapter.setText(this.contentText, itemServiceUserName);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            TextViewBindingAdapter.setText(this.nameText, ItemFormattedTime);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            TextViewBindingAdapter.setText(this.statusText, ItemServiceOwnerId);
        }
    }

    public static MessageListItemBroadCastBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the root view carries this layout's exact tag string, so views from
        // another layout are never cast into these slots.
        if (!"layout/message_list_item_broad_cast_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageListItemBroadCastBinding(bindingComponent, view);
    }
}
