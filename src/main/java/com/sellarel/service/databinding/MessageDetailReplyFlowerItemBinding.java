/*
 * Binds a Post's content to a row with a text and an icon. setItem stores the post and sets bit
 * 0x1, and invalidateAll sets bit 0x2. executeBindings copies and clears both bits under the lock
 * and writes content into contentText when either was set. The post is not observed, so later
 * changes inside it appear only after another setItem or invalidateAll.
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

public class MessageDetailReplyFlowerItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // icon_view has no binding expression, so mapBindings finds it by id and puts it in slot 2
        // of the three-slot array.
        sViewsWithIds.put(R.id.icon_view, 2);
    }
    
    private long mDirtyFlags = -1;
    @NonNull
    public final ImageView iconView;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView contentText;
    
    private Post item;
    
    public MessageDetailReplyFlowerItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.iconView = (ImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentText = (TextView) bindings[1];
        this.contentText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-refresh bit. The only mask in executeBindings, 0x3, includes it.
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
        // 121 is the id that setItem also notifies; any other id returns false.
        if (121 == variableId) {
            setItem((com.sellarel.service.model.Post) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    
    public void setItem(@Nullable Post item) {
        // The post is not registered for callbacks, so onFieldChange never hears of changes inside
        // it.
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
            // Copying and clearing under the lock lets a change made during this pass trigger a
            // further pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sellarel.service.model.Post item = this.item;
        String itemContent = null;
        
        if ((dirtyFlags & 0x3L) != 0) {
            
            // A null post leaves itemContent null, and the text is set to null.
            if (item != null) {
                // read item.content
                itemContent = item.getContent();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.contentText, itemContent);
        }
    }
    @NonNull
    public static MessageDetailReplyFlowerItemBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/message_detail_reply_flower_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageDetailReplyFlowerItemBinding(bindingComponent, view);
    }
}
