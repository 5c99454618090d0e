/*
 * Binds one ServiceMessage to a card of avatar, texts, like icon, image gallery, web view and JSON
 * panel, and keeps those views in step as the message changes. setItem stores the message,
 * registers it for property callbacks and marks it dirty. onFieldChange turns each property
 * callback into one bit of dirtyFlags. executeBindings later takes and clears those bits under the
 * lock and writes only the views whose values depend on them. Bit 0x1 (new item) and 0x10000 (full
 * refresh) each rewrite every view. Which views are shown is decided from msgType, closed, read,
 * url, images and the attach fields.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.component.ImageGallery;
import com.sellarel.component.JsonPanel;
import com.sellarel.service.R;
import com.sellarel.service.holder.LocalIconViewHolder;
import com.sellarel.service.holder.MessageDetailViewHolder;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.widget.AuthorizedWebView;

public class MessageDetailItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // card_view has an id but no binding expression, so mapBindings finds it by id and puts it
        // in slot 11 of the twelve-slot array the constructor reads.
        sViewsWithIds.put(R.id.card_view, 11);
    }

    // views
    public final AuthorizedWebView webView;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageGallery imageGallery;
    @NonNull
    public final ImageView avatarView;
    private final FrameLayout container;
    @NonNull
    private final JsonPanel jsonPanel;
    @NonNull
    private final ImageView likeIcon;
    @NonNull
    public final TextView replyText;
    @NonNull
    public final TextView contentText;
    public final TextView nameText;
    public final TextView timeText;

    /**
     * The bound message. It may be null, and then every read in executeBindings falls back to
     * null, 0 or false.
     */
    private ServiceMessage item;

    // dirty flag
    private long dirtyFlags = -1;

    public MessageDetailItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Slots 0 to 10 hold the views that carry bindings and slot 11 holds card_view; each cast
        // below must match the index mapBindings used for that view.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.webView = (AuthorizedWebView) bindings[8];
        // Each view that carries bindings gets its tag cleared once it has been picked up;
        // cardView was found by id and is left as is.
        this.webView.setTag(null);
        this.cardView = (CardView) bindings[11];
        this.titleText = (TextView) bindings[5];
        this.titleText.setTag(null);
        this.imageGallery = (ImageGallery) bindings[9];
        this.imageGallery.setTag(null);
        this.avatarView = (ImageView) bindings[1];
        this.avatarView.setTag(null);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.jsonPanel = (JsonPanel) bindings[10];
        this.jsonPanel.setTag(null);
        this.likeIcon = (ImageView) bindings[2];
        this.likeIcon.setTag(null);
        this.replyText = (TextView) bindings[7];
        this.replyText.setTag(null);
        this.contentText = (TextView) bindings[6];
        this.contentText.setTag(null);
        this.nameText = (TextView) bindings[4];
        this.nameText.setTag(null);
        this.timeText = (TextView) bindings[3];
        this.timeText.setTag(null);
        setRootTag(root);
        // The constructor sets the full-refresh bit, so the first pass fills every view even if
        // setItem is never called.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x10000 is in every mask that guards a view update, so all views are rewritten. It
            // is assigned rather than ORed in, which also replaces the initial -1 of the field.
            dirtyFlags = 0x10000L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from any change until the next executeBindings clears the bits.
            return dirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 84 is the same id that setItem reports through notifyPropertyChanged. Any other id
        // returns false and the value is ignored.
        if (84 == variableId) {
            setItem((com.sellarel.service.model.ServiceMessage) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable ServiceMessage item) {
        // Registers the item under local field id 0, so its property changes reach onFieldChange
        // with that id.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            // Bit 0x1 is in every view-update mask, so a new item refreshes all views on the next
            // pass.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(84);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the registered item, is watched; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onItemFieldChanged(((ServiceMessage) object), fieldId);
        }
        return false;
    }

    /**
     * Maps each property id of the item to its own dirty bit. It returns true so the base class
     * schedules a rebind, and an unknown id returns false and triggers nothing. Id 0 sets 0x1, the
     * same bit setItem uses. Example: id 155 sets 0x10, which only mask 0x10011 tests, so only
     * nameText's text is rewritten.
     */
    private boolean onItemFieldChanged(ServiceMessage item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 60) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 117) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 152) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 155) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 95) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 136) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 137) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 135) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 43) {
            synchronized (this) {
                dirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized (this) {
                dirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized (this) {
                dirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized (this) {
                dirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized (this) {
                dirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized (this) {
                dirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change that arrives during
            // this pass sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean msgTypeIs8 = false;
        String itemTypeName = null;
        int itemStateBackground = 0;
        int itemTypeColor = 0;
        Spanned itemAttachHtml = null;
        ServiceMessage item = this.item;
        int imageGalleryVisibility = 0;
        Spanned itemBodyHtml = null;
        int itemMsgType = 0;
        boolean attachNameMissing;
        String itemJson;
        String itemUpTime;
        int itemIconRes;
        String itemImages;
        int likeIconVisibility;
        int titleTextVisibility;
        boolean msgTypeIs3;
        boolean msgTypeIs2;
        Drawable likeIconBackground;
        int itemStateLabel;

        // 0x1ffff covers the item bit, the sixteen property bits and the full-refresh bit. If none
        // is set, every value keeps its default and no setter below runs.
        if ((dirtyFlags & 0x1ffffL) != 0) {
            // Each read runs only when its own mask matches. For example, 0x10011 is full refresh,
            // property bit 0x10 or a new item. A null item yields null.
            if ((dirtyFlags & 0x10011L) != 0 && item != null) {
                // read item.upTime
                itemUpTime = item.getUpTime();
            } else {
                itemUpTime = null;
            }
            if ((dirtyFlags & 0x11801L) != 0) {
                // read item.attachName == null
                attachNameMissing = (item != null ? item.getAttachName() : null) == null;
                if ((dirtyFlags & 0x11801L) != 0) {
                    if (attachNameMissing) {
                        // Bits above 0x10000 are never stored in the field. They are set only on
                        // this local copy to record which branch was taken, and later blocks test
                        // them. For example, 0x20000 (attach name present) is what allows the
                        // attachUrl read further down.
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
            } else {
                attachNameMissing = false;
            }
            if ((dirtyFlags & 0x10003L) != 0 && item != null) {
                // read item.iconRes
                itemIconRes = item.getIconRes();
            } else {
                itemIconRes = 0;
            }
            if ((dirtyFlags & 0x10005L) != 0) {
                // read item.read
                boolean isRead = item != null ? item.isRead() : false;
                if ((dirtyFlags & 0x10005L) != 0) {
                    if (isRead) {
                        dirtyFlags = dirtyFlags | 0x4000000000L | 0x40000000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x2000000000L | 0x20000000000L;
                    }
                }
                // A read message gets the translucent drawable and a GONE icon. An unread one gets
                // red_dot and a VISIBLE icon.
                likeIconBackground = (isRead) ? (getDrawableFromResource(this.likeIcon, R.drawable.translucent)) : (getDrawableFromResource(this.likeIcon, R.drawable.red_dot));
                likeIconVisibility = (isRead) ? (View.GONE) : (View.VISIBLE);
            } else {
                likeIconBackground = null;
                likeIconVisibility = 0;
            }
            if ((dirtyFlags & 0x18001L) != 0 && item != null) {
                // read item.json
                itemJson = item.getData();
            } else {
                itemJson = null;
            }
            if ((dirtyFlags & 0x14001L) != 0) {
                // read item.images
                itemImages = item != null ? item.getImages() : null;
                // Null and zero-length strings both count as empty, so a missing image list hides
                // the gallery.
                boolean imagesEmpty = TextUtils.isEmpty(itemImages);
                if ((dirtyFlags & 0x14001L) != 0) {
                    if (imagesEmpty) {
                        dirtyFlags |= 0x400000000L;
                    } else {
                        dirtyFlags |= 0x200000000L;
                    }
                }
                imageGalleryVisibility = (imagesEmpty) ? (View.GONE) : (View.VISIBLE);
            } else {
                itemImages = null;
            }
            // This read and the four after it have no else branch; when skipped, their values keep
            // the defaults declared at the top of the method.
            if ((dirtyFlags & 0x10009L) != 0 && item != null) {
                // read item.typeName
                itemTypeName = item.getTypeName();
            }
            if ((dirtyFlags & 0x10201L) != 0 && item != null) {
                // read item.stateBackground
                itemStateBackground = item.getStateBackground();
            }
            if ((dirtyFlags & 0x10101L) != 0 && item != null) {
                // read item.typeColor
                itemTypeColor = item.getTypeColor();
            }
            if ((dirtyFlags & 0x10401L) != 0 && item != null) {
                // read item.attachHtml
                itemAttachHtml = item.getAttachHtml();
            }
            if ((dirtyFlags & 0x12001L) != 0 && item != null) {
                // read item.bodyHtml
                itemBodyHtml = item.getBodyHtml();
            }
            if ((dirtyFlags & 0x10081L) != 0 && item != null) {
                // read item.stateLabel
                itemStateLabel = item.getStateLabel();
            } else {
                itemStateLabel = 0;
            }
            // 0x10061 adds property bit 0x40 to the msgType bit 0x20. Bit 0x40 therefore redoes
            // only the name-text decision, not the title, reply, web view and JSON panel decisions
            // under 0x10021.
            if ((dirtyFlags & 0x10061L) != 0) {
                if (item != null) {
                    // read item.msgType
                    itemMsgType = item.getMsgType();
                }
                // With a null item msgType stays 0, which matches none of 2, 3, 7, 8 or 10.
                msgTypeIs8 = itemMsgType == 8;
                if ((dirtyFlags & 0x10061L) != 0) {
                    if (msgTypeIs8) {
                        // 0x10000000 (type 8) is the bit that lets item.closed be read later; for
                        // any other type closed stays false.
                        dirtyFlags |= 0x10000000L;
                    } else {
                        dirtyFlags |= 0x8000000L;
                    }
                }
                if ((dirtyFlags & 0x10021L) != 0) {
                    msgTypeIs2 = itemMsgType == 2;
                    boolean msgTypeIs7 = itemMsgType == 7;
                    msgTypeIs3 = itemMsgType == 3;
                    if ((dirtyFlags & 0x2010021L) != 0) {
                        if (msgTypeIs2) {
                            dirtyFlags |= 0x10000000000L;
                        } else {
                            // 0x8000000000 (not type 2) lets the later msgType == 10 check run.
                            // For type 2 that check is skipped because the result is already true.
                            dirtyFlags |= 0x8000000000L;
                        }
                    }
                    if ((dirtyFlags & 0x10021L) != 0) {
                        if (msgTypeIs7) {
                            dirtyFlags |= 0x40000000L;
                        } else {
                            dirtyFlags |= 0x20000000L;
                        }
                    }
                    if ((dirtyFlags & 0x10021L) != 0) {
                        if (msgTypeIs3) {
                            dirtyFlags |= 0x4000000L;
                        } else {
                            dirtyFlags |= 0x2000000L;
                        }
                    }
                    // Type 7 hides the title; every other type shows it.
                    titleTextVisibility = (msgTypeIs7) ? (View.GONE) : (View.VISIBLE);
                } else {
                    msgTypeIs3 = false;
                    titleTextVisibility = 0;
                    msgTypeIs2 = false;
                }
            } else {
                msgTypeIs3 = false;
                titleTextVisibility = 0;
                msgTypeIs2 = false;
            }
        } else {
            itemImages = null;
            itemIconRes = 0;
            itemUpTime = null;
            itemBodyHtml = null;
            itemTypeName = null;
            itemTypeColor = 0;
            likeIconVisibility = 0;
            titleTextVisibility = 0;
            attachNameMissing = false;
            itemStateLabel = 0;
            itemAttachHtml = null;
            imageGalleryVisibility = 0;
            msgTypeIs3 = false;
            likeIconBackground = null;
            msgTypeIs8 = false;
            msgTypeIs2 = false;
            itemJson = null;
            itemStateBackground = 0;
        }

        boolean msgTypeIs2Or10;
        boolean attachMissing;
        boolean itemClosed;
        // 0x8010020000 joins three branch bits set above: attach name present (0x20000), type 8
        // (0x10000000) and type not 2 (0x8000000000). Each read inside runs only for its own bit.
        if ((dirtyFlags & 0x8010020000L) != 0) {
            if ((dirtyFlags & 0x20000L) != 0) {
                // read item.attachUrl == null
                attachMissing = (item != null ? item.getAttachUrl() : null) == null;
            } else {
                attachMissing = false;
            }
            // read item.closed
            itemClosed = ((dirtyFlags & 0x10000000L) != 0 && item != null) ? item.isClosed() : false;
            if ((dirtyFlags & 0x8000000000L) != 0) {
                // With a null item this falls back to itemMsgType, which is 0 here, so the result
                // is false.
                msgTypeIs2Or10 = (item != null ? item.getMsgType() : itemMsgType) == 10;
            } else {
                msgTypeIs2Or10 = false;
            }
        } else {
            attachMissing = false;
            msgTypeIs2Or10 = false;
            itemClosed = false;
        }

        // the content text is hidden when the attach name or the attach url is missing
        int contentTextVisibility;
        if ((dirtyFlags & 0x11801L) != 0) {
            if (attachNameMissing) {
                // Example: a name with a null url gives attachMissing true and hides the text; a
                // name and a url both present show it.
                attachMissing = true;
            }
            if ((dirtyFlags & 0x11801L) != 0) {
                if (attachMissing) {
                    dirtyFlags |= 0x1000000000L;
                } else {
                    dirtyFlags |= 0x800000000L;
                }
            }
            contentTextVisibility = (attachMissing) ? (View.GONE) : (View.VISIBLE);
        } else {
            contentTextVisibility = 0;
        }

        // the name text is only shown for closed messages of type 8
        int nameTextVisibility;
        if ((dirtyFlags & 0x10061L) != 0) {
            // Example: type 8 and closed gives VISIBLE; type 5 and closed gives INVISIBLE.
            // INVISIBLE keeps the text's space in the layout, unlike GONE.
            if (!msgTypeIs8) {
                itemClosed = false;
            }
            if ((dirtyFlags & 0x10061L) != 0) {
                if (itemClosed) {
                    dirtyFlags |= 0x100000000000L;
                } else {
                    dirtyFlags |= 0x80000000000L;
                }
            }
            nameTextVisibility = (itemClosed) ? (View.VISIBLE) : (View.INVISIBLE);
        } else {
            nameTextVisibility = 0;
        }

        int replyTextVisibility;
        if ((dirtyFlags & 0x2010021L) != 0) {
            // This joins the msgType == 10 result from above. Types 2 and 10 then hide replyText,
            // and all other types show it.
            if (msgTypeIs2) {
                msgTypeIs2Or10 = true;
            }
            if ((dirtyFlags & 0x10021L) != 0) {
                if (msgTypeIs2Or10) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
            if ((dirtyFlags & 0x2010021L) != 0) {
                if (msgTypeIs2Or10) {
                    // 0x100000000 (type 2 or 10) is the bit that allows the url read just below.
                    dirtyFlags |= 0x100000000L;
                } else {
                    dirtyFlags |= 0x80000000L;
                }
            }
            if ((dirtyFlags & 0x10021L) != 0) {
                replyTextVisibility = (msgTypeIs2Or10) ? (View.GONE) : (View.VISIBLE);
            } else {
                replyTextVisibility = 0;
            }
        } else {
            msgTypeIs2Or10 = false;
            replyTextVisibility = 0;
        }

        boolean showWebView;
        if ((dirtyFlags & 0x100000000L) != 0) {
            // read item.url != null
            showWebView = (item != null ? item.getUrl() : null) != null;
        } else {
            showWebView = false;
        }

        // the web view is shown for messages of type 2 or 10 with a url; the json panel is hidden then and for type 3
        int webViewVisibility;
        int jsonPanelVisibility;
        if ((dirtyFlags & 0x2010021L) != 0) {
            if (!msgTypeIs2Or10) {
                showWebView = false;
            }
            if ((dirtyFlags & 0x10021L) != 0) {
                if (showWebView) {
                    dirtyFlags |= 0x1000000L;
                } else {
                    dirtyFlags |= 0x800000L;
                }
            }
            if ((dirtyFlags & 0x10021L) != 0) {
                webViewVisibility = (showWebView) ? (View.VISIBLE) : (View.GONE);
                // showWebView is reused: once the web view visibility is taken, type 3 forces it
                // true so the JSON panel is hidden. Example: type 2 with a url shows the web view
                // and hides the panel. Type 3 hides both. Type 5 hides the web view and shows the
                // panel.
                if (msgTypeIs3) {
                    showWebView = true;
                }
                if ((dirtyFlags & 0x10021L) != 0) {
                    if (showWebView) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
                jsonPanelVisibility = (showWebView) ? (View.GONE) : (View.VISIBLE);
            } else {
                webViewVisibility = 0;
                jsonPanelVisibility = 0;
            }
        } else {
            webViewVisibility = 0;
            jsonPanelVisibility = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x10021L) != 0) {
            // Each group of setters runs only when the mask that guarded its values matched, so
            // default values computed for skipped reads are never written.
            this.webView.setVisibility(webViewVisibility);
            this.titleText.setVisibility(titleTextVisibility);
            this.jsonPanel.setVisibility(jsonPanelVisibility);
            this.replyText.setVisibility(replyTextVisibility);
        }
        if ((dirtyFlags & 0x10081L) != 0) {
            // The int overload of setText treats itemStateLabel as a string resource id.
            this.titleText.setText(itemStateLabel);
        }
        if ((dirtyFlags & 0x10101L) != 0) {
            this.titleText.setTextColor(itemTypeColor);
        }
        if ((dirtyFlags & 0x10201L) != 0) {
            LocalIconViewHolder.loadLocalIcon(this.titleText, itemStateBackground);
        }
        if ((dirtyFlags & 0x14001L) != 0) {
            this.imageGallery.setVisibility(imageGalleryVisibility);
            // loadImages is called with the string even when it is empty and the gallery has just
            // been hidden.
            this.imageGallery.loadImages(itemImages);
        }
        if ((dirtyFlags & 0x10003L) != 0) {
            MessageDetailViewHolder.loadImageRes(this.avatarView, itemIconRes);
        }
        if ((dirtyFlags & 0x18001L) != 0) {
            this.jsonPanel.populate(itemJson);
        }
        if ((dirtyFlags & 0x10005L) != 0) {
            ViewBindingAdapter.setBackground(this.likeIcon, likeIconBackground);
            this.likeIcon.setVisibility(likeIconVisibility);
        }
        if ((dirtyFlags & 0x12001L) != 0) {
            TextViewBindingAdapter.setText(this.replyText, itemBodyHtml);
        }
        if ((dirtyFlags & 0x10401L) != 0) {
            TextViewBindingAdapter.setText(this.contentText, itemAttachHtml);
        }
        if ((dirtyFlags & 0x11801L) != 0) {
            this.contentText.setVisibility(contentTextVisibility);
        }
        if ((dirtyFlags & 0x10011L) != 0) {
            // nameText is given upTime, and timeText below is given typeName.
            TextViewBindingAdapter.setText(this.nameText, itemUpTime);
        }
        if ((dirtyFlags & 0x10061L) != 0) {
            this.nameText.setVisibility(nameTextVisibility);
        }
        if ((dirtyFlags & 0x10009L) != 0) {
            TextViewBindingAdapter.setText(this.timeText, itemTypeName);
        }
    }
    @NonNull
    public static MessageDetailItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout tag. Any other tag, including none, throws before a
        // binding is built.
        if (!"layout/message_detail_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageDetailItemBinding(bindingComponent, view);
    }
}
