/*
 * Binds one ServiceMessage to a list-item layout of several TextViews and an ImageView, refreshing
 * only the views whose source data changed. setWeeklyMessage stores the message and observes it
 * through slot 0, and property changes from it reach onFieldChange, which turns each field id into
 * one bit of mDirtyFlags. executeBindings snapshots and clears those bits, calls only the getters
 * whose mask meets them, and then writes the matching views. Bit 0x1 (the whole message) and bit
 * 0x400 (invalidateAll) appear in every mask, so either one refreshes every view.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.service.holder.LocalIconViewHolder;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.pregnancy.R;

public class MessageListItemWeeklyBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by resource id rather than by binding tag; each value is that view's slot in the
     * array returned by mapBindings, here 8 to 11.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.frame, 8);
        sViewsWithIds.put(R.id.icon_26f, 9);
        sViewsWithIds.put(R.id.root, 10);
        sViewsWithIds.put(R.id.divider, 11);
    }

    public final TextView contentText;
    public final RelativeLayout root;
    private final FrameLayout mboundView0;
    private final ImageView mboundView1;
    public final FrameLayout frame;
    public final ImageView icon;
    public final TextView countText;
    public final View divider;
    public final TextView dateText;
    /**
     * Pending-update bits, guarded by synchronized(this). Bits 0x1 to 0x400 mark sources to
     * reread, and executeBindings adds 0x800 and higher only to its local copy. The starting -1 is
     * replaced with 0x400 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;
    public final TextView subtitleText;
    public final TextView timeText;
    public final TextView titleText;
    @Nullable
    private ServiceMessage weeklyMessage;

    public MessageListItemWeeklyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observer slot, the one updateRegistration(0, …) uses for the message.
        super(bindingComponent, root, 1);
        // Twelve slots: 0 to 7 come from views that carry binding tags, which the lines below
        // clear with setTag(null), and 8 to 11 come from the ids above, whose tags are left alone.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.contentText = (TextView) bindings[7];
        this.contentText.setTag(null);
        this.frame = (FrameLayout) bindings[8];
        this.icon = (ImageView) bindings[9];
        this.root = (RelativeLayout) bindings[10];
        this.countText = (TextView) bindings[2];
        this.countText.setTag(null);
        this.divider = (View) bindings[11];
        this.dateText = (TextView) bindings[4];
        this.dateText.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.subtitleText = (TextView) bindings[5];
        this.subtitleText.setTag(null);
        this.timeText = (TextView) bindings[6];
        this.timeText.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass fills every view even before a message is set.
        // With no message the getters are skipped and defaults are used, for example isRead false,
        // so the red_dot background is shown and VISIBLE.
        invalidateAll();
    }

    @NonNull
    public static MessageListItemWeeklyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root whose tag equals this layout's tag is accepted; any other view, including
        // one with a null tag, throws.
        if (!"layout/message_list_item_weekly_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageListItemWeeklyBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1024 is 0x400, a bit that every mask in executeBindings tests, so all views refresh.
            mDirtyFlags = 1024;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;
        // Only variable id 84 is handled. A value of another type fails the cast with
        // ClassCastException, and any other id returns false.
        if (84 == variableId) {
            setWeeklyMessage((ServiceMessage) variable);
        } else {
            handled = false;
        }
        return handled;
    }

    public void setWeeklyMessage(@Nullable ServiceMessage weeklyMessage) {
        // Moves observer slot 0 to the new message so that its property changes arrive in
        // onFieldChange with localFieldId 0.
        updateRegistration(0, weeklyMessage);
        this.weeklyMessage = weeklyMessage;
        synchronized (this) {
            // Bit 0x1 is in every mask, so a new message rereads every getter.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(84);
        // Schedules executeBindings rather than running it at once.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onWeeklyMessageChanged((ServiceMessage) object, fieldId);
        }
        return false;
    }

    private boolean onWeeklyMessageChanged(@Nullable ServiceMessage weeklyMessage, int fieldId) {
        boolean handled = true;
        // Field id 0 means the whole object changed and dirties everything through 0x1. Each other
        // id sets one bit; for example, 117 sets 0x2, which only the 0x403 read-state group tests.
        // Unknown ids return false and set no bit.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
        } else if (fieldId == 117) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
        } else if (fieldId == 152) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
        } else if (fieldId == 34) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
        } else if (fieldId == 157) {
            synchronized (this) {
                // Bit 0x10 is in both 0x411 and 0x431, so this id refreshes subtitleText and
                // dateText. Bit 0x20 below is only in 0x431 and so reaches dateText alone.
                mDirtyFlags |= 0x10L;
            }
        } else if (fieldId == 155) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
        } else if (fieldId == 136) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
        } else if (fieldId == 137) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
        } else if (fieldId == 135) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
        } else if (fieldId == 32) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits under the lock means a change that arrives during this
            // pass sets fresh bits for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        boolean isReadJavaLangObjectNull = false;
        java.lang.String weeklyMessageTypeName = null;
        int weeklyMessageStateBackground = 0;
        int customDatetextColor = 0;
        java.lang.String weeklyMessageUserName = null;
        android.text.Spanned weeklyMessageContentHtml = null;
        int weeklyMessageStateLabel = 0;
        java.lang.String weeklyMessageUpTime = null;
        boolean weeklyMessageIsRead = false;
        android.graphics.drawable.Drawable customeArrowIconBackground = null;
        int customArrowIconVisibility = 0;
        java.lang.String weeklyMessageCreateTime = null;
        java.lang.String animatorDateText = null;
        com.sellarel.service.model.ServiceMessage weeklyMessage = this.weeklyMessage;

        // 0x7ff covers bits 0x1 to 0x400; if none of them is set, no getter is called.
        if ((dirtyFlags & 0x7ffL) != 0) {

            if (((dirtyFlags & 0x409L) != 0)) {

                if (weeklyMessage != null) {
                    weeklyMessageUpTime = weeklyMessage.getUpTime();
                }
            }

            if (((dirtyFlags & 0x403L) != 0)) {

                if (weeklyMessage != null) {
                    weeklyMessageIsRead = weeklyMessage.isRead();
                }
                if (((dirtyFlags & 0x403L) != 0)) {
                    if (weeklyMessageIsRead) {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                    }
                }

                // Read messages get the translucent background and GONE; unread messages get
                // red_dot and VISIBLE. A null message counts as unread.
                customeArrowIconBackground = getDrawableFromResource(this.mboundView1, weeklyMessageIsRead ? R.drawable.translucent :
                        R.drawable.red_dot);
                customArrowIconVisibility = weeklyMessageIsRead ? View.GONE : View.VISIBLE;
            }

            if (((dirtyFlags & 0x405L) != 0)) {

                if (weeklyMessage != null) {
                    weeklyMessageTypeName = weeklyMessage.getTypeName();
                }
            }

            if (((dirtyFlags & 0x501L) != 0)) {

                if (weeklyMessage != null) {
                    weeklyMessageStateBackground = weeklyMessage.getStateBackground();
                }
            }

            if (((dirtyFlags & 0x481L) != 0)) {

                if (weeklyMessage != null) {
                    customDatetextColor = weeklyMessage.getTypeColor();
                }
            }

            if (((dirtyFlags & 0x431L) != 0)) {

                if (weeklyMessage != null) {
                    weeklyMessageUserName = weeklyMessage.getUserName();
                }

                // A null user name, which is also the result for a null message, selects the
                // string resource for dateText. Otherwise bit 0x800 is set so that createTime is
                // read below.
                isReadJavaLangObjectNull = (weeklyMessageUserName) == (null);
                if (((dirtyFlags & 0x431L) != 0)) {
                    if (isReadJavaLangObjectNull) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
            }

            if (((dirtyFlags & 0x601L) != 0)) {

                if (weeklyMessage != null) {
                    weeklyMessageContentHtml = weeklyMessage.getContentHtml();
                }
            }

            if (((dirtyFlags & 0x441L) != 0)) {

                if (weeklyMessage != null) {
                    weeklyMessageStateLabel = weeklyMessage.getStateLabel();
                }
            }
        }

        // 0x800 is only ever set in the local copy above, so createTime is read only when a user
        // name was present.
        if (((dirtyFlags & 0x800L) != 0)) {

            if (weeklyMessage != null) {
                weeklyMessageCreateTime = weeklyMessage.getCreateTime();
            }
        }

        if (((dirtyFlags & 0x431L) != 0)) {
            // without a user name the date text falls back to a string resource
            animatorDateText = isReadJavaLangObjectNull ? dateText.getResources().getString(R.string.todo) : weeklyMessageCreateTime;
        }

        if ((dirtyFlags & 0x441L) != 0) {
            // stateLabel is an int, so this TextView.setText overload treats it as a string
            // resource id.
            this.timeText.setText(weeklyMessageStateLabel);
        }
        if ((dirtyFlags & 0x481L) != 0) {
            this.timeText.setTextColor((customDatetextColor));
        }
        if ((dirtyFlags & 0x501L) != 0) {
            // Third property of timeText, after its text (bit 0x40) and its color (bit 0x80). Each
            // has its own bit, so one can change without rewriting the others.
            LocalIconViewHolder.loadLocalIcon(this.timeText, weeklyMessageStateBackground);
        }
        if ((dirtyFlags & 0x403L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, customeArrowIconBackground);
            this.mboundView1.setVisibility(customArrowIconVisibility);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, (weeklyMessageContentHtml));
        }
        if ((dirtyFlags & 0x409L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, (weeklyMessageUpTime));
        }
        if ((dirtyFlags & 0x411L) != 0) {
            // Reuses the user name read under 0x431. Every bit of 0x411 is also in 0x431, so the
            // name has always been read when this runs.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, (weeklyMessageUserName));
        }
        if ((dirtyFlags & 0x431L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, (animatorDateText));
        }
        if ((dirtyFlags & 0x405L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.countText, (weeklyMessageTypeName));
        }
    }
}
