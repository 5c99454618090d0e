/*
 * Binds a Post to a card showing username, creation time, content, attachment name and an image
 * gallery. setItem sets bit 0x1 and invalidateAll sets bit 0x2. executeBindings clears the bits
 * under the lock and, if either was set, reads every field once and writes all views together.
 * Empty values hide their views: no content hides titleText, no attachUrl hides timeText and no
 * images hides the gallery. The post is not observed, so later edits to it need another setItem or
 * invalidateAll.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellarel.component.ImageGallery;
import com.sellarel.service.R;
import com.sellarel.service.model.Post;

public class MessageDetailReplyItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // card_view has no binding expression, so it is found by id and put in slot 6 of the
        // seven-slot array.
        sViewsWithIds.put(R.id.card_view, 6);
    }
    
    private long mDirtyFlags = -1;
    @NonNull
    public final CardView cardView;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    private final ImageGallery imageGallery;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView timeText;
    
    private Post item;
    
    public MessageDetailReplyItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root FrameLayout, slots 1 to 5 are the bound views and slot 6 is
        // card_view; the casts below rely on these indices.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.cardView = (CardView) bindings[6];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageGallery = (ImageGallery) bindings[5];
        this.imageGallery.setTag(null);
        this.titleText = (TextView) bindings[4];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        this.timeText = (TextView) bindings[3];
        this.timeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-refresh bit, covered by the single mask 0x3 in executeBindings.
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
        // 121 is the id that setItem notifies; other ids return false and the value is ignored.
        if (121 == variableId) {
            setItem((com.sellarel.service.model.Post) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    
    public void setItem(@Nullable Post item) {
        // The post is stored without registering for callbacks, so only this setter or
        // invalidateAll refreshes the views.
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(121);
        super.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is watched, so every callback returns false.
        switch (localFieldId) {
            default:
                return false;
        }
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are taken and cleared under the lock, so a change made during the pass leaves
            // a bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemAttachName = null;
        java.lang.String itemCreateTime = null;
        int itemImagesEmptyViewGoneViewVisible = 0;
        com.sellarel.service.model.Post item = this.item;
        java.lang.String itemUsername = null;
        java.lang.String itemAttachUrl = null;
        java.lang.String itemContent = null;
        boolean itemImagesEmpty = false;
        int itemAttachUrlEmptyViewGoneViewVisible = 0;
        int itemContentEmptyViewGoneViewVisible = 0;
        boolean itemContentEmpty = false;
        java.lang.String itemImages = null;
        boolean itemAttachUrlEmpty = false;
        
        // 0x3 is the item bit plus the refresh bit. There are no per-field bits, so all fields are
        // read and written together.
        if ((dirtyFlags & 0x3L) != 0) {
            
            // A null post leaves every string null, so all three emptiness checks below report
            // true and their views are hidden.
            if (item != null) {
                // read item.attachName
                itemAttachName = item.getAttachName();
                // read item.createTime
                itemCreateTime = item.getCreateTime();
                // read item.username
                itemUsername = item.getUsername();
                // read item.attachUrl
                itemAttachUrl = item.getAttachUrl();
                // read item.content
                itemContent = item.getContent();
                // read item.images
                itemImages = item.getImages();
            }
            // read TextUtils.isEmpty(item.content)
            itemContentEmpty = android.text.TextUtils.isEmpty(itemContent);
            // read TextUtils.isEmpty(item.content) ? View.GONE : View.VISIBLE
            itemContentEmptyViewGoneViewVisible = (itemContentEmpty) ? (View.GONE) : (View.VISIBLE);
            // read TextUtils.isEmpty(item.attachUrl)
            itemAttachUrlEmpty = android.text.TextUtils.isEmpty(itemAttachUrl);
            // read TextUtils.isEmpty(item.attachUrl) ? View.GONE : View.VISIBLE
            itemAttachUrlEmptyViewGoneViewVisible = (itemAttachUrlEmpty) ? (View.GONE) : (View.VISIBLE);
            // read TextUtils.isEmpty(item.images)
            itemImagesEmpty = android.text.TextUtils.isEmpty(itemImages);
            // read TextUtils.isEmpty(item.images) ? View.GONE : View.VISIBLE
            itemImagesEmptyViewGoneViewVisible = (itemImagesEmpty) ? (View.GONE) : (View.VISIBLE);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            this.imageGallery.setVisibility(itemImagesEmptyViewGoneViewVisible);
            // loadImages is called even when the list is empty and the gallery was just hidden.
            this.imageGallery.loadImages(itemImages);
            // titleText is given content, subtitleText createTime and nameText username.
            TextViewBindingAdapter.setText(this.titleText, itemContent);
            this.titleText.setVisibility(itemContentEmptyViewGoneViewVisible);
            TextViewBindingAdapter.setText(this.subtitleText, itemCreateTime);
            TextViewBindingAdapter.setText(this.nameText, itemUsername);
            // timeText shows attachName but its visibility follows attachUrl, so a name without a
            // url stays hidden.
            TextViewBindingAdapter.setText(this.timeText, itemAttachName);
            this.timeText.setVisibility(itemAttachUrlEmptyViewGoneViewVisible);
        }
    }
    @NonNull
    public static MessageDetailReplyItemBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/message_detail_reply_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageDetailReplyItemBinding(bindingComponent, view);
    }
}
