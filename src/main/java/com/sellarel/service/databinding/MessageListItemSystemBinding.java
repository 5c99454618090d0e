/*
 * Shows one ServiceMessage in a system-message list row. setItem stores the message, registers it
 * in observed slot 0 and schedules a rebind. onFieldChange sets the item bit whenever that message
 * reports a change. executeBindings then writes the type name, a time and the HTML text, and shows
 * the dot only for an unread or missing message. Flags: 0x1 for the item and 0x2 for a full
 * rebind, each read and reset under the binding's lock. bind only accepts a root tagged with this
 * layout's name.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Binds one system message to this list row: its type, time and text, and an unread dot. It
 * follows changes of the message.
 */
public class MessageListItemSystemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    private final android.widget.FrameLayout rootLayout;
    private final android.widget.ImageView unreadDot;
    public final android.widget.TextView titleText;
    public final android.widget.TextView timeText;
    public final android.widget.TextView detailText;
    private com.sellarel.service.model.ServiceMessage mItem;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public MessageListItemSystemBinding(DataBindingComponent bindingComponent, View root) {
        // A single observed slot, filled with the message by setItem.
        super(bindingComponent, root, 1);
        // Five tag-found slots, in this order: root, dot, title, time, detail.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.unreadDot = (android.widget.ImageView) bindings[1];
        this.unreadDot.setTag(null);
        this.titleText = (android.widget.TextView) bindings[2];
        this.titleText.setTag(null);
        this.timeText = (android.widget.TextView) bindings[3];
        this.timeText.setTag(null);
        this.detailText = (android.widget.TextView) bindings[4];
        this.detailText.setTag(null);
        setRootTag(root);
        // With 0x2 set, the first pass writes every view, using null values if no message was
        // given yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with 0x2; any pending item bit is covered by the full rebind.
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
        // Only id 84 sets anything, and it is the id setItem notifies. The cast throws
        // ClassCastException for a non-message value.
        if (84 == variableId) {
            setItem((com.sellarel.service.model.ServiceMessage) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(com.sellarel.service.model.ServiceMessage item) {
        // Slot 0 switches to the new message before it is stored, so only its changes mark this
        // row from now on.
        updateRegistration(0, item);
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(84);
        // This schedules the rebind instead of running it. A later setItem before the rebind
        // replaces what is shown.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registration, so other slots return false.
        switch (localFieldId) {
            case 0:
                // Any property of item, or all of them (BR._all), rebinds its views.
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sellarel.service.model.ServiceMessage item = mItem;
        // 0x3 takes either bit. For example, a fresh binding holds 0x2, and 0x2 & 0x3 = 0x2, so
        // the views are written.
        if ((dirtyFlags & 0x3L) != 0) {
            String typeName = item != null ? item.getTypeName() : null;
            String createTime = item != null ? item.getCreateTime() : null;
            String upTime = item != null ? item.getUpTime() : null;
            android.text.Spanned content = item != null ? item.getContentHtml() : null;
            // With no message, read is false and the dot stays visible.
            boolean read = item != null && item.isRead();
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, typeName);
            // upTime first, then createTime. If both are null, the time view receives null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, upTime != null ? upTime : createTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailText, content);
            // The unread dot shows until the message is read.
            this.unreadDot.setVisibility(read ? View.GONE : View.VISIBLE);
        }
    }

    public static MessageListItemSystemBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/message_list_item_system_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageListItemSystemBinding(bindingComponent, view);
    }
}
