/*
 * Binds one observable attachment item to an image view, showing a thumbnail taken from the item's
 * title or, when the title is null, from its content. setAttachment stores the item, registers for
 * its change notifications in observable slot 0 and marks bit 0x1 dirty. Later notifications
 * arrive through onFieldChange and updateAttachmentDirty, which set further bits. executeBindings
 * takes and clears the dirty bits under the object lock and, if any bit in 0xf is set, recomputes
 * the thumbnail and hands it to ThumbViewHolder.loadThumbnail. bind is the entry point for an
 * existing view and requires the view's tag to match this layout's tag.
 */
package com.sellarel.service.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class AttachNormalBinding extends ViewDataBinding {

    /**
     * Null because this layout includes no other layouts and refers to no views by id alone.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.RelativeLayout container;
    public final android.widget.ImageView imageView;
    // variables
    private com.sellarel.service.model.ObservableItem attachment;
    /**
     * Dirty bits: 0x1 means the attachment was replaced or wholly changed, 0x2 and 0x4 are the
     * item's fields 76 and 120, and 0x8 is full invalidation. It starts at -1 so every bit reads
     * dirty until the constructor's invalidateAll sets it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public AttachNormalBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 reserves a single observable slot, slot 0, which setAttachment registers through
        // updateRegistration.
        super(bindingComponent, root, 1);
        // The root lands at index 0 and the image view at index 1; 2 is the array size.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.container = (android.widget.RelativeLayout) bindings[0];
        this.container.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[1];
        this.imageView.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass binds the current attachment, which is still
        // null here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, because 0x8 alone already falls inside the 0xf mask
                // that recomputes everything.
                mDirtyFlags = 0x8L;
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
        // Only variable id 13 is accepted; any other id returns false so the caller learns the
        // variable does not belong to this layout.
        if (13 == variableId) {
            setAttachment((com.sellarel.service.model.ObservableItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAttachment(com.sellarel.service.model.ObservableItem attachment) {
        // Moves the change listener from the previous item to the new one before storing it, so
        // notifications from the old item no longer mark this binding dirty.
        updateRegistration(0, attachment);
        this.attachment = attachment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells this binding's own property listeners that variable 13 changed, then schedules a
        // rebind.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, so every other slot falls through to false.
        switch (localFieldId) {
            case 0 :
                return updateAttachmentDirty((com.sellarel.service.model.ObservableItem) object, fieldId);
        }
        return false;
    }
    // field ids come from the generated BR class
    private boolean updateAttachmentDirty(com.sellarel.service.model.ObservableItem object, int fieldId) {
        // Field id 0 reports a change to the whole item and is treated like replacing it (bit
        // 0x1).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 76) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 120) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Unknown field ids return false and leave the flags unchanged.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the bits under the lock means a change that arrives during this
            // pass sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String attachmentTitle = null;
        boolean attachmentTitleIsNull = false;
        java.lang.String thumbnail = null;
        com.sellarel.service.model.ObservableItem attachment = this.attachment;

        // Any of the four bits forces a full recompute, because the thumbnail depends on both the
        // title and the content.
        if ((dirtyFlags & 0xfL) != 0) {

                if (attachment != null) {
                    // read attachment.getTitle()
                    attachmentTitle = attachment.getTitle();
                }
                // read attachment.getTitle() == null
                attachmentTitleIsNull = (attachmentTitle) == (null);
            // Picks a bit used only in this local copy: 0x20 when the title is null, so content
            // must be read, and 0x10 otherwise.
            if((dirtyFlags & 0xfL) != 0) {
                if(attachmentTitleIsNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // Content is read only when the title is null. A null attachment gives a null title, so
        // this path runs and the thumbnail stays null.
        if ((dirtyFlags & 0x20L) != 0) {

                if (attachment != null) {
                    // read attachment.getContent()
                    thumbnail = attachment.getContent();
                }
        }
        if ((dirtyFlags & 0xfL) != 0) {

                // read attachment.getTitle() == null ? attachment.getContent() : attachment.getTitle()
                thumbnail = ((attachmentTitleIsNull) ? (thumbnail) : (attachmentTitle));
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // Example: title null and content "a.png" give "a.png"; title "b" gives "b" without
            // content ever being read.
            com.sellarel.service.holder.ThumbViewHolder.loadThumbnail(this.imageView, thumbnail);
        }
    }
    public static AttachNormalBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {

        // Throws RuntimeException when the view's tag is not this layout's tag, including when the
        // tag is null.
        if (!"layout/subscribe_attach_normal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AttachNormalBinding(bindingComponent, view);
    }
}
