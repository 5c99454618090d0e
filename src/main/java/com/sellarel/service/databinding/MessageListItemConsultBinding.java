/*
 * Binds one ServiceMessage to a consult message list row, following the same change-bit scheme as
 * the alert row. setItem and onItemFieldChange OR bits into mDirtyFlags and request a rebind, and
 * executeBindings snapshots and clears those bits before calling only the matching getters. It
 * then sets a title, a badge and five text views. The one difference in bit layout is that
 * property 135 uses 0x80 and property 137 uses 0x100. Bit 0x400 from invalidateAll refreshes
 * everything.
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
import com.sellarel.service.holder.LocalIconViewHolder;
import com.sellarel.service.model.ServiceMessage;

public class MessageListItemConsultBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slots 8 to 11 of the mapBindings result receive these four id-only views; bound views occupy
     * slots 0 to 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.content_frame, 8);
        sViewsWithIds.put(R.id.avatar_image, 9);
        sViewsWithIds.put(R.id.item_layout, 10);
        sViewsWithIds.put(R.id.divider, 11);
    }

    public final ImageView avatarImage;
    public final TextView countText;
    public final FrameLayout contentFrame;
    public final View divider;
    public final TextView detailText;
    public final RelativeLayout itemLayout;
    public final TextView nameText;
    public final TextView statusText;
    public final TextView timeText;
    public final TextView titleText;
    private final FrameLayout alertContainer;
    private final ImageView badgeImage;
    private ServiceMessage mItem;
    /**
     * Pending-change bits; the constructor replaces the initial all-ones value with 0x400.
     */
    private long mDirtyFlags = -1L;

    public MessageListItemConsultBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Twelve slots: eight bound views and four found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        contentFrame = (FrameLayout) bindings[8];
        avatarImage = (ImageView) bindings[9];
        titleText = (TextView) bindings[6];
        titleText.setTag(null);
        itemLayout = (RelativeLayout) bindings[10];
        alertContainer = (FrameLayout) bindings[0];
        alertContainer.setTag(null);
        badgeImage = (ImageView) bindings[1];
        badgeImage.setTag(null);
        timeText = (TextView) bindings[7];
        timeText.setTag(null);
        nameText = (TextView) bindings[3];
        nameText.setTag(null);
        statusText = (TextView) bindings[5];
        statusText.setTag(null);
        detailText = (TextView) bindings[4];
        detailText.setTag(null);
        countText = (TextView) bindings[2];
        countText.setTag(null);
        divider = (View) bindings[11];
        setRootTag(root);
        // The first full pass is scheduled only after every field has been assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every view mask includes 0x400, so this assignment refreshes all views.
            mDirtyFlags = 1024L;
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
        // Variable id 84 is the only one handled; the cast throws if the value is not a
        // ServiceMessage.
        if (84 == variableId) {
            setItem((ServiceMessage) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(ServiceMessage Item) {
        // Re-targets the slot 0 listener to the new item so that later property changes on it
        // reach onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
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
     * One bit per property id, with id 0 setting 0x1 for all of them, and unknown ids return
     * false. In this class, id 135 sets 0x80, which feeds the icon through mask 0x481. Id 137 sets
     * 0x100, which feeds the text color through 0x501.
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
        } else if (fieldId == 34) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        } else if (fieldId == 157) {
            synchronized (this) {
                mDirtyFlags |= 16L;
            }
            return true;
        } else if (fieldId == 155) {
            synchronized (this) {
                mDirtyFlags |= 32L;
            }
            return true;
        } else if (fieldId == 136) {
            synchronized (this) {
                mDirtyFlags |= 64L;
            }
            return true;
        } else if (fieldId == 135) {
            synchronized (this) {
                mDirtyFlags |= 128L;
            }
            return true;
        } else if (fieldId == 137) {
            synchronized (this) {
                mDirtyFlags |= 256L;
            }
            return true;
        } else if (fieldId == 32) {
            synchronized (this) {
                mDirtyFlags |= 512L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the bits together under the lock means no change can slip between
            // the read and the reset.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String ItemServiceOwnerId = null;
        int itemTitleIconRes = 0;
        boolean ItemOverdue = false;
        int itemTitleTextColor = 0;
        String itemServiceUserName = null;
        Spanned ItemAlertMessage = null;
        int itemTitleTextRes = 0;
        ServiceMessage Item = mItem;
        String ItemHeadIcon = null;
        String ItemFormattedTime = null;
        String detailTextValue = null;
        Drawable badgeDrawable = null;
        int badgeVisibility = 0;
        boolean serviceUserNameMissing = false;

        // Nothing is read from the item unless a bit in 0x7ff is set. Each inner mask is 0x401
        // plus one property bit.
        if ((dirtyFlags & 0x7ffL) != 0) {

            if (((dirtyFlags & 0x409L) != 0)) {

                // When the item is null these values stay null, false or 0, and the views are then
                // set to those defaults.
                if (Item != null) {
                    ItemHeadIcon = Item.getTypeName();
                }
            }
            if (((dirtyFlags & 0x403L) != 0)) {

                if (Item != null) {
                    ItemOverdue = Item.isClosed();
                }
                if ((dirtyFlags & 0x403L) != 0) {
                    if (ItemOverdue) {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                    }
                }

                // A closed item gets the translucent drawable with the badge GONE; otherwise,
                // including when the item is null, the red dot is shown.
                badgeDrawable = ItemOverdue ? getDrawableFromResource(badgeImage, R.drawable.translucent) : getDrawableFromResource(badgeImage, R.drawable.red_dot);
                badgeVisibility = ItemOverdue ? View.GONE : View.VISIBLE;
            }
            if (((dirtyFlags & 0x405L) != 0)) {

                if (Item != null) {
                    ItemServiceOwnerId = Item.getReplyTime();
                }
            }
            if (((dirtyFlags & 0x481L) != 0)) {

                if (Item != null) {
                    itemTitleIconRes = Item.getIconRes();
                }
            }
            if (((dirtyFlags & 0x501L) != 0)) {

                if (Item != null) {
                    itemTitleTextColor = Item.getTypeColor();
                }
            }
            // detailText depends on properties 157 (0x10) and 155 (0x20), so both bits are in
            // 0x431.
            if (((dirtyFlags & 0x431L) != 0)) {

                if (Item != null) {
                    itemServiceUserName = Item.getUserName();
                }

                serviceUserNameMissing = itemServiceUserName == null;
                // 0x800 marks that the formatted time has to be read below
                if ((dirtyFlags & 0x431L) != 0) {
                    if (serviceUserNameMissing) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
            }
            if (((dirtyFlags & 0x601L) != 0)) {

                if (Item != null) {
                    ItemAlertMessage = Item.getContentHtml();
                }
            }
            if (((dirtyFlags & 0x441L) != 0)) {

                if (Item != null) {
                    itemTitleTextRes = Item.getStateLabel();
                }
            }
        }
        // Only the non-null user-name branch sets 0x800, so the create time is fetched only when
        // it will actually be shown.
        if ((dirtyFlags & 0x800L) != 0) {

            if (Item != null) {
                ItemFormattedTime = Item.getCreateTime();
            }
        }
        // Example with a null user name: 0x1000 is set instead of 0x800, the create time is not
        // read, and detailText gets the string resource.
        if ((dirtyFlags & 0x431L) != 0) {
            // without a service user name the fixed resource text is shown instead of the time
            detailTextValue = serviceUserNameMissing ? detailText.getResources().getString(R.string.todo) : ItemFormattedTime;
        }

        // The write phase starts here; each view is updated under the same mask as the read that
        // produced its value.
        if ((dirtyFlags & 0x441L) != 0) {

            this.titleText.setText(itemTitleTextRes);
        }
        if ((dirtyFlags & 0x481L) != 0) {

            // Hands titleText and the icon resource id to LocalIconViewHolder when property 135
            // (0x80), a new item or a full refresh is pending.
            LocalIconViewHolder.loadLocalIcon(this.titleText, itemTitleIconRes);
        }
        if ((dirtyFlags & 0x501L) != 0) {

            this.titleText.setTextColor(itemTitleTextColor);
        }
        if ((dirtyFlags & 0x403L) != 0) {

            ViewBindingAdapter.setBackground(this.badgeImage, badgeDrawable);
            this.badgeImage.setVisibility(badgeVisibility);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            TextViewBindingAdapter.setText(this.timeText, ItemAlertMessage);
        }
        if ((dirtyFlags & 0x409L) != 0) {

            TextViewBindingAdapter.setText(this.nameText, ItemHeadIcon);
        }
        if ((dirtyFlags & 0x411L) != 0) {

            // Mask 0x411 reacts only to the user name, unlike 0x431, which also covers the create
            // time.
            TextViewBindingAdapter.setText(this.statusText, itemServiceUserName);
        }
        if ((dirtyFlags & 0x431L) != 0) {

            TextViewBindingAdapter.setText(this.detailText, detailTextValue);
        }
        if ((dirtyFlags & 0x405L) != 0) {

            TextViewBindingAdapter.setText(this.countText, ItemServiceOwnerId);
        }
    }

    public static MessageListItemConsultBinding bind(View view, DataBindingComponent bindingComponent) {
        // Fails fast with the actual tag in the message if the view was not inflated from this
        // layout.
        if (!"layout/message_list_item_consult_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageListItemConsultBinding(bindingComponent, view);
    }
}
