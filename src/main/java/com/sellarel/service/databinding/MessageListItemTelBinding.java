package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sellarel.service.BR;
import com.sellarel.service.R;
import com.sellarel.service.holder.LocalIconViewHolder;
import com.sellarel.service.model.ServiceMessage;

/**
 * Binds one ServiceMessage to this list row. Each view update is gated by bits in mDirtyFlags, so
 * only views whose properties changed are rewritten.
 */
public class MessageListItemTelBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.container, 8);
        sViewsWithIds.put(R.id.avatar, 9);
        sViewsWithIds.put(R.id.content_layout, 10);
        sViewsWithIds.put(R.id.divider, 11);
    }

    public final ImageView avatar;
    public final TextView countText;
    public final FrameLayout container;
    public final TextView detailText;
    public final View divider;
    public final RelativeLayout contentLayout;
    public final TextView nameText;
    public final TextView subtitleText;
    public final TextView timeText;
    public final TextView titleText;
    private final FrameLayout mboundView0;
    private final ImageView mboundView1;
    private ServiceMessage mItem;
    /**
     * Bit 0x1 is the item itself, 0x2 to 0x200 are single item properties, and 0x400 forces every
     * view. Any nonzero value means a rebind is pending.
     */
    private long mDirtyFlags = -1L;

    public MessageListItemTelBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed fields. The item is field 0, which matches
        // updateRegistration(0, ...) and case 0 in onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.avatar = (ImageView) bindings[9];
        this.container = (FrameLayout) bindings[8];
        this.countText = (TextView) bindings[6];
        this.countText.setTag(null);
        this.detailText = (TextView) bindings[7];
        this.detailText.setTag(null);
        this.divider = (View) bindings[11];
        this.contentLayout = (RelativeLayout) bindings[10];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.nameText = (TextView) bindings[3];
        this.nameText.setTag(null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        this.timeText = (TextView) bindings[5];
        this.timeText.setTag(null);
        this.titleText = (TextView) bindings[4];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1024 is 0x400, a bit that every view mask contains, so the next executeBindings
            // rewrites all views even when the item is unchanged.
            mDirtyFlags = 1024;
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
        // 84 is the id of the item variable. Any other id is ignored and reported by returning
        // false, and a value that is not a ServiceMessage fails the cast.
        if (84 == variableId) {
            setItem((ServiceMessage) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(ServiceMessage Item) {
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            // Bit 0x1 is part of every mask in executeBindings, so swapping the item refreshes
            // every view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(84);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onItemChanged((ServiceMessage) object, fieldId);
        }
        return false;
    }

    // maps a changed property id of the item to its dirty bit
    private boolean onItemChanged(ServiceMessage Item, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 117) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 152) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 34) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 157) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 155) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 136) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 135) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 137) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 32) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change arriving during the bind
        // sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemCreateTime = null;
        boolean javaLangStringItemUserNameIsEmpty = false;
        java.lang.String itemUpTime = null;
        boolean itemIsRead = false;
        java.lang.String itemUserName = null;
        java.lang.String javaLangStringItemUserName = null;
        android.text.Spanned itemContentHtml = null;
        java.lang.String itemTypeName = null;
        ServiceMessage item = mItem;
        android.graphics.drawable.Drawable mboundView1ItemIsReadBackground = null;
        int itemStateLabel = 0;
        int itemStateBackground = 0;
        int itemTypeColor = 0;
        int mboundView1ItemIsReadViewGONEViewVISIBLE = 0;

        if ((dirtyFlags & 0x7ffL) != 0) {


            if ((dirtyFlags & 0x441L) != 0) {

                    // With a null item every read is skipped and the defaults stay: 0, false and
                    // null. The row then shows the unread drawable, a VISIBLE icon and the
                    // resource title.
                    if (item != null) {
                        // read item.stateLabel
                        itemStateLabel = item.getStateLabel();
                    }
            }
            if ((dirtyFlags & 0x403L) != 0) {

                    if (item != null) {
                        // read item.isRead
                        itemIsRead = item.isRead();
                    }
                if((dirtyFlags & 0x403L) != 0) {
                    if(itemIsRead) {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x8000L;
                    }
                }


                // the icon background depends on item.isRead
                mboundView1ItemIsReadBackground = itemIsRead ? getDrawableFromResource(mboundView1, R.drawable.translucent) : getDrawableFromResource(mboundView1, R.drawable.red_dot);
                // read item.isRead ? View.GONE : View.VISIBLE
                mboundView1ItemIsReadViewGONEViewVISIBLE = itemIsRead ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x481L) != 0) {

                    if (item != null) {
                        // read item.stateBackground
                        itemStateBackground = item.getStateBackground();
                    }
            }
            if ((dirtyFlags & 0x405L) != 0) {

                    if (item != null) {
                        // read item.typeName
                        itemTypeName = item.getTypeName();
                    }
            }
            if ((dirtyFlags & 0x501L) != 0) {

                    if (item != null) {
                        // read item.typeColor
                        itemTypeColor = item.getTypeColor();
                    }
            }
            if ((dirtyFlags & 0x409L) != 0) {

                    if (item != null) {
                        // read item.createTime
                        itemCreateTime = item.getCreateTime();
                    }
            }
            if ((dirtyFlags & 0x431L) != 0) {

                    if (item != null) {
                        // read item.userName
                        itemUserName = item.getUserName();
                    }


                    // read item.userName == null
                    javaLangStringItemUserNameIsEmpty = (itemUserName) == (null);
                // 0x800 and 0x1000 exist only in the local copy and record whether userName was
                // null. This must run before the upTime read, which tests 0x800.
                if((dirtyFlags & 0x431L) != 0) {
                    if(javaLangStringItemUserNameIsEmpty) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
            }
            if ((dirtyFlags & 0x601L) != 0) {

                    if (item != null) {
                        // read item.contentHtml
                        itemContentHtml = item.getContentHtml();
                    }
            }
            // upTime is read only when userName is non-null, since only then does the title show
            // it. Otherwise upTime stays null.
            if ((dirtyFlags & 0x800L) != 0) {

                    if (item != null) {
                        // read item.upTime
                        itemUpTime = item.getUpTime();
                    }
            }
        }
        if ((dirtyFlags & 0x431L) != 0) {
            // read item.userName == null ? resource text : item.upTime
            javaLangStringItemUserName = ((javaLangStringItemUserNameIsEmpty) ? (titleText.getResources().getString(R.string.todo)) : (itemUpTime));
        }
        if ((dirtyFlags & 0x441L) != 0) {

            // countText takes its label, icon background and text color from three separate bits,
            // 0x40, 0x80 and 0x100, so each one refreshes on its own.
            this.countText.setText(itemStateLabel);
        }
        if ((dirtyFlags & 0x481L) != 0) {

            LocalIconViewHolder.loadLocalIcon(this.countText, itemStateBackground);
        }
        if ((dirtyFlags & 0x501L) != 0) {

            this.countText.setTextColor(itemTypeColor);
        }
        if ((dirtyFlags & 0x403L) != 0) {

            ViewBindingAdapter.setBackground(this.mboundView1, mboundView1ItemIsReadBackground);
            this.mboundView1.setVisibility(mboundView1ItemIsReadViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            TextViewBindingAdapter.setText(this.detailText, itemContentHtml);
        }
        if ((dirtyFlags & 0x409L) != 0) {

            TextViewBindingAdapter.setText(this.timeText, itemCreateTime);
        }
        // The 0x411 mask includes 0x10 but not 0x20, so a change that sets only 0x20 rewrites the
        // title and leaves this text alone.
        if ((dirtyFlags & 0x411L) != 0) {

            TextViewBindingAdapter.setText(this.nameText, itemUserName);
        }
        if ((dirtyFlags & 0x431L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, javaLangStringItemUserName);
        }
        if ((dirtyFlags & 0x405L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, itemTypeName);
        }
    }

    public static MessageListItemTelBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root view carrying this layout's tag can be bound. Any other view throws, and the
        // message includes the tag it has.
        if (!"layout/message_list_item_tel_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageListItemTelBinding(bindingComponent, view);
    }
}
