/*
 * Binds a Post to a row of avatar, name text and content text. setItem sets bit 0x1 and
 * invalidateAll sets bit 0x2. executeBindings copies and clears the bits under the lock and, when
 * either was set, writes content1 into nameText and content2 into contentText. Nothing inside the
 * post is observed, so edits to it appear only after another setItem or invalidateAll.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.service.R;
import com.sellarel.service.model.Post;

public class MessageDetailReplyLikeItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // avatar_view has no binding expression, so it is found by id and put in slot 3 of the
        // four-slot array.
        sViewsWithIds.put(R.id.avatar_view, 3);
    }
    
    private long mDirtyFlags = -1;
    @NonNull
    public final ImageView avatarView;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView contentText;
    
    private Post item;
    
    public MessageDetailReplyLikeItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root LinearLayout, slots 1 and 2 are the two texts and slot 3 is
        // avatar_view.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.avatarView = (ImageView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        this.contentText = (TextView) bindings[2];
        this.contentText.setTag(null);
        setRootTag(root);
        // The refresh bit set here makes the first pass write both texts even before any post is
        // set; with no post they are set to null.
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 replaces the whole flag value, including the initial -1, and is covered by the
            // mask 0x3.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
    
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 121 is the id that setItem notifies; any other id returns false.
        if (121 == variableId) {
            setItem((com.sellarel.service.model.Post) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    
    public void setItem(@Nullable Post item) {
        // The post is not registered, so changes inside it never reach onFieldChange.
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(121);
        super.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is watched, so every callback returns false.
        switch (localFieldId) {
            default:
                return false;
        }
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags under the lock means a change during this pass sets a
            // bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemContent1 = null;
        java.lang.String itemContent2 = null;
        com.sellarel.service.model.Post item = this.item;
        
        if ((dirtyFlags & 0x3L) != 0) {
            
            // With a null post both strings stay null, so both texts are cleared.
            if (item != null) {
                // read item.content1
                itemContent1 = item.getContent1();
                // read item.content2
                itemContent2 = item.getContent2();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // nameText is given content1 and contentText is given content2.
            TextViewBindingAdapter.setText(this.nameText, itemContent1);
            TextViewBindingAdapter.setText(this.contentText, itemContent2);
        }
    }
    @NonNull
    public static MessageDetailReplyLikeItemBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/message_detail_reply_like_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageDetailReplyLikeItemBinding(bindingComponent, view);
    }
}
