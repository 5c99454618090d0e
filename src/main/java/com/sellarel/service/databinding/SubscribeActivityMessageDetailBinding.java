/*
 * Keeps two inputs, a ServiceMessage and a title string, each with its own dirty bit: 0x1 for the
 * message, 0x2 for the title and 0x4 for a full rebind. On rebind it writes only the text view
 * whose inputs changed. setMessage registers the message for change events, so onFieldChange can
 * mark it dirty; setTitle stores a plain string that is not observed. The toolbar, action bar
 * images, picture bar and the flower and comment views are only found by id and exposed for the
 * activity to set up. bind checks the root's layout tag first.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.service.R;

/**
 * Binding for subscribe_activity_message_detail: the message's title and text, its picture bar
 * and the flower and comment buttons. It follows changes of the message.
 */
public class SubscribeActivityMessageDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The id-mapped views take slots 3 to 9. Slots 1 and 2, the title and content views, are
        // found by tag instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.actionbar_left, 4);
        sViewsWithIds.put(R.id.actionbar_right, 5);
        sViewsWithIds.put(R.id.image_list_view, 6);
        sViewsWithIds.put(R.id.flower_button, 7);
        sViewsWithIds.put(R.id.comment_button, 8);
        sViewsWithIds.put(R.id.comment_status, 9);
    }

    private final android.widget.LinearLayout rootLayout;
    private final android.widget.TextView titleView;
    private final android.widget.TextView contentText;
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.widget.ImageView actionbarLeft;
    public final android.widget.ImageView actionbarRight;
    public final com.sellarel.service.widget.SendMenuBar2 imageListView;
    public final android.widget.TextView flowerButton;
    public final android.widget.TextView commentButton;
    public final android.widget.TextView commentStatus;
    private com.sellarel.service.model.ServiceMessage mMessage;
    private String mTitle;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public SubscribeActivityMessageDetailBinding(DataBindingComponent bindingComponent, View root) {
        // One observed slot, for the message. The title is a String and needs none.
        super(bindingComponent, root, 1);
        // Ten slots: root, title and content, then the seven views mapped by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (android.widget.TextView) bindings[1];
        this.titleView.setTag(null);
        this.contentText = (android.widget.TextView) bindings[2];
        this.contentText.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[3];
        this.actionbarLeft = (android.widget.ImageView) bindings[4];
        this.actionbarRight = (android.widget.ImageView) bindings[5];
        this.imageListView = (com.sellarel.service.widget.SendMenuBar2) bindings[6];
        this.flowerButton = (android.widget.TextView) bindings[7];
        this.commentButton = (android.widget.TextView) bindings[8];
        this.commentStatus = (android.widget.TextView) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the bit above the message and title bits, so it forces both text views to be
            // written.
            mDirtyFlags = 0x4L;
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
        // Id 84 sets the message and 146 sets the title; any other id returns false. Each cast
        // throws if the value has the wrong type.
        if (84 == variableId) {
            setMessage((com.sellarel.service.model.ServiceMessage) variable);
        } else if (146 == variableId) {
            setTitle((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMessage(com.sellarel.service.model.ServiceMessage message) {
        // Observed slot 0 now follows the new message and replaces any earlier one.
        updateRegistration(0, message);
        this.mMessage = message;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(84);
        super.requestRebind();
    }

    public void setTitle(String title) {
        // The title is not observed, so it changes on screen only through another setTitle call.
        this.mTitle = title;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(146);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists, so changes to the message are the one source of field rebinds.
        switch (localFieldId) {
            case 0:
                // Any property of message, or all of them (BR._all), rebinds its views.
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
        com.sellarel.service.model.ServiceMessage message = mMessage;
        String title = mTitle;
        // 0x5 joins the message bit 0x1 and the full bit 0x4. For example, after setTitle alone
        // the flags are 0x2; 0x2 & 0x5 = 0, so the body text is left as it was.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null message sets a null body.
            android.text.Spanned body = message != null ? message.getBodyHtml() : null;
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, body);
        }
        // 0x6 joins the title bit 0x2 and the full bit. A message change alone leaves the title
        // untouched, since 0x1 & 0x6 = 0.
        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
        }
    }

    public static SubscribeActivityMessageDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/subscribe_activity_message_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SubscribeActivityMessageDetailBinding(bindingComponent, view);
    }
}
