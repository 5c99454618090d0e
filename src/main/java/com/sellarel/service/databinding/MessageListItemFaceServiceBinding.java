/*
 * Keeps a message-list row's views in step with one ServiceMessage through a bit mask of pending
 * changes. setItem stores and observes the message in slot 0 and sets bit 1, then requests a
 * rebind; executeBindings takes and clears the mask, calls only the getters whose bits are set and
 * writes just those views. Later property changes on the message travel through onFieldChange to
 * updateItemFlags, which sets one bit per known property id. mDirtyFlags and the item are the
 * state shared by these methods, and the mask is read and written only under the object's lock.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewDataBinding.IncludedLayouts;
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

public class MessageListItemFaceServiceBinding extends ViewDataBinding {
    private static final IncludedLayouts includes = null;
    /**
     * Lets mapBindings put the views with these R.id values in slots 8 to 11.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * contentFrame, avatar, rootLayout and divider are looked up but never written by
     * executeBindings.
     */
    public final ImageView avatar;
    public final FrameLayout contentFrame;
    public final TextView contentText;
    public final TextView countText;
    public final View divider;
    public final TextView hintText;
    public final RelativeLayout rootLayout;
    public final TextView subtitleText;
    public final TextView timeText;
    public final TextView titleText;
    private final ImageView iconImage;
    private final FrameLayout overlayFrame;
    private ServiceMessage item;
    /**
     * Bit 1: new item or all-properties change; bits 2 to 512: single properties; 1024:
     * invalidateAll. It starts at -1 so hasPendingBindings reports true until the constructor sets
     * it.
     */
    private long mDirtyFlags = -1;

    static {
        // Slot numbers line up with the casts to contentFrame, avatar, rootLayout and divider in
        // the constructor.
        viewIdMap.put(R.id.message_list_item_activator, 8);
        viewIdMap.put(R.id.message_list_item_avatar, 9);
        viewIdMap.put(R.id.message_list_item_root_layout, 10);
        viewIdMap.put(R.id.message_list_item_divider, 11);
    }

    public MessageListItemFaceServiceBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot is reserved here and filled by updateRegistration(0, item).
        super(bindingComponent, root, 1);
        // Slots 0 to 7 are the views this binding writes; 8 to 11 are looked up by id.
        Object[] bindings = mapBindings(bindingComponent, root, 12, includes, viewIdMap);
        this.contentFrame = (FrameLayout) bindings[8];
        this.avatar = (ImageView) bindings[9];
        this.countText = (TextView) bindings[6];
        // Each written view's tag is cleared once it is found; setRootTag stores the binding on
        // the root.
        this.countText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[10];
        this.overlayFrame = (FrameLayout) bindings[0];
        this.overlayFrame.setTag(null);
        this.iconImage = (ImageView) bindings[1];
        this.iconImage.setTag(null);
        this.contentText = (TextView) bindings[7];
        this.contentText.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[5];
        this.subtitleText.setTag(null);
        this.hintText = (TextView) bindings[4];
        this.hintText.setTag(null);
        this.timeText = (TextView) bindings[2];
        this.timeText.setTag(null);
        this.divider = (View) bindings[11];
        setRootTag(root);
        // Bit 1024 makes the first executeBindings write all views, with null-item defaults if no
        // item is set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment instead of OR is enough because 1024 appears in every view mask.
            this.mDirtyFlags = 1024;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Only variable id 84 is handled, via setItem; other ids return false.
            case 84:
                setItem((ServiceMessage) variable);
                return true;
            default:
                return false;
        }
    }

    public void setItem(ServiceMessage item) {
        // Shifts the change listener to the new item so its property changes come back as
        // localFieldId 0.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            // Bit 1 is in every mask, so any new item, null included, refreshes all views.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(84);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the only observed slot; other ids return false without a rebind.
                return updateItemFlags((ServiceMessage) object, fieldId);
            default:
                return false;
        }
    }

    private boolean updateItemFlags(ServiceMessage message, int fieldId) {
        // fieldId 0 is data binding's all-properties id and reuses bit 1, refreshing every view.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 117) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 152) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == 34) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (fieldId == 157) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (fieldId == 155) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        } else if (fieldId == 136) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        } else if (fieldId == 135) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        } else if (fieldId == 137) {
            synchronized (this) {
                this.mDirtyFlags |= 256;
            }
            return true;
        } else if (fieldId != 32) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 512;
            }
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        int readTint;
        int readImageRes;
        boolean read;
        int leftUnreadNumber;
        int rightUnreadNumber;
        String localStoreTopSnapshotContent;
        int subtitle;
        Drawable overlayBackground;
        int pressedUserMark;
        String hintString;
        synchronized (this) {
            // Clearing while holding the lock means bits set during this pass survive for the next
            // rebind.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String topUserSnapShotName = null;
        Spanned localStoreTopSpannedContent2 = null;
        String localStoreTopSnapshotContent2 = null;
        ServiceMessage item2 = this.item;
        // When no bit from 1 to 1024 is set, the else defaults apply and no setter below runs.
        if ((2047 & dirtyFlags) != 0) {
            if ((1033 & dirtyFlags) != 0) {
                if (item2 != null) {
                    topUserSnapShotName = item2.getTypeName();
                }
            }
            // A null item is treated as unread: red_dot with visibility 0 (View.VISIBLE); read
            // gives translucent with 8 (View.GONE).
            if ((1027 & dirtyFlags) != 0) {
                if (item2 != null) {
                    read = item2.isRead();
                } else {
                    read = false;
                }
                if ((1027 & dirtyFlags) != 0) {
                    if (read) {
                        dirtyFlags |= 16384;
                        dirtyFlags |= 65536;
                    } else {
                        dirtyFlags |= 8192;
                        dirtyFlags |= 32768;
                    }
                }
                if (read) {
                    overlayBackground = getDrawableFromResource(this.iconImage, R.drawable.translucent);
                } else {
                    overlayBackground = getDrawableFromResource(this.iconImage, R.drawable.red_dot);
                }
                if (read) {
                    readImageRes = 8;
                } else {
                    readImageRes = 0;
                }
            } else {
                overlayBackground = null;
                readImageRes = 0;
            }
            // Each getter needs a matching mask and a non-null item; otherwise null or 0 is used,
            // and the setters still write it.
            if ((1029 & dirtyFlags) != 0 && item2 != null) {
                localStoreTopSnapshotContent = item2.getUpTime();
            } else {
                localStoreTopSnapshotContent = null;
            }
            // Mask 1153 reads the icon resource and mask 1281 the text colour.
            if ((1153 & dirtyFlags) != 0 && item2 != null) {
                subtitle = item2.getIconRes();
            } else {
                subtitle = 0;
            }
            if ((1281 & dirtyFlags) != 0 && item2 != null) {
                readTint = item2.getTypeColor();
            } else {
                readTint = 0;
            }
            // Mask 1073 fires on field 157 or 155; the content read here fills subtitleText and
            // selects the hint.
            if ((1073 & dirtyFlags) != 0) {
                if (item2 != null) {
                    localStoreTopSnapshotContent2 = item2.getContent();
                }
                // pressedUserMark is 1 exactly when the content is null, a null item included.
                if (localStoreTopSnapshotContent2 == null) {
                    pressedUserMark = 1;
                } else {
                    pressedUserMark = 0;
                }
                if ((1073 & dirtyFlags) != 0) {
                    // Local bit 2048 (content present) allows the reply fetch; 4096 (content null)
                    // leads to the resource string.
                    if (pressedUserMark != 0) {
                        dirtyFlags |= 4096;
                    } else {
                        dirtyFlags |= 2048;
                    }
                }
            } else {
                pressedUserMark = 0;
            }
            // Mask 1537 (field 32) reads the styled Spanned content for contentText.
            if ((1537 & dirtyFlags) != 0 && item2 != null) {
                localStoreTopSpannedContent2 = item2.getContentHtml();
            }
            // Mask 1089 (field 136) reads the int state label.
            if ((1089 & dirtyFlags) != 0 && item2 != null) {
                leftUnreadNumber = item2.getStateLabel();
            } else {
                leftUnreadNumber = 0;
            }
            // The null-content flag is carried out of the block as rightUnreadNumber, which picks
            // the hint below.
            rightUnreadNumber = pressedUserMark;
        } else {
            // These defaults apply only when no bit is set, and then no setter runs.
            readTint = 0;
            readImageRes = 0;
            localStoreTopSnapshotContent = null;
            overlayBackground = null;
            leftUnreadNumber = 0;
            rightUnreadNumber = 0;
            subtitle = 0;
        }
        // Bit 2048 is set only when the content was present, so the reply is never fetched for a
        // null content.
        if ((2048 & dirtyFlags) != 0 && item2 != null) {
            hintString = item2.getReply();
        } else {
            hintString = null;
        }
        if ((1073 & dirtyFlags) != 0) {
            // Without a subtitle the hint falls back to a fixed resource string
            if (rightUnreadNumber != 0) {
                hintString = this.hintText.getResources().getString(R.string.todo);
            }
        } else {
            hintString = null;
        }
        if ((1089 & dirtyFlags) != 0) {
            // TextView.setText(int) resolves the value as a string resource id.
            this.countText.setText(leftUnreadNumber);
        }
        if ((1153 & dirtyFlags) != 0) {
            // countText also gets the icon resource value through
            // LocalIconViewHolder.loadLocalIcon, then the text colour.
            LocalIconViewHolder.loadLocalIcon(this.countText, subtitle);
        }
        if ((1281 & dirtyFlags) != 0) {
            this.countText.setTextColor(readTint);
        }
        if ((1027 & dirtyFlags) != 0) {
            // Background and visibility share mask 1027 and change together.
            ViewBindingAdapter.setBackground(this.iconImage, overlayBackground);
            this.iconImage.setVisibility(readImageRes);
        }
        if ((1537 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.contentText, localStoreTopSpannedContent2);
        }
        if ((1033 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.titleText, topUserSnapShotName);
        }
        if ((1041 & dirtyFlags) != 0) {
            // Every bit of 1041 is in 1073, so the content was read before subtitleText is set.
            TextViewBindingAdapter.setText(this.subtitleText, localStoreTopSnapshotContent2);
        }
        if ((1073 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.hintText, hintString);
        }
        if ((1029 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.timeText, localStoreTopSnapshotContent);
        }
    }

    public static MessageListItemFaceServiceBinding bind(View view, DataBindingComponent component) {
        // The root tag must equal this layout's key; any other tag, null included, throws.
        if ("layout/message_list_item_face_service_0".equals(view.getTag())) {
            return new MessageListItemFaceServiceBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
