/*
 * Binds a Message2 to a message-center row and keeps the row current. setMessage registers the
 * message for change notices in local field slot 0 before storing it. Any property change the
 * message reports then comes back through onFieldChange, which sets bit 0x1 and causes a rebind.
 * executeBindings writes the title, time and news text, and shows the two answer views only when
 * the message awaits an answer. The avatar is mapped by id but never bound here.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.pregnancy.R;

/**
 * Binding for recycler_item_message_center, one message of the message center: sender avatar
 * (loaded by the adapter), title, time and text, and the decline / accept answers, which stand only
 * on a message that awaits an answer (an invite, type 1, or a permission request, type 2, not yet
 * answered: isAccepted null). It follows changes of the message.
 */
public class RecyclerItemMessageCenterBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // These four views are found by id rather than by binding tag, so the constructor leaves
        // their tags as they are.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.avatar, 3);
        sViewsWithIds.put(R.id.item_name, 4);
        sViewsWithIds.put(R.id.header_detail, 5);
        sViewsWithIds.put(R.id.header_bottom_detail, 6);
    }

    public final android.widget.LinearLayout itemRoot;
    public final android.widget.ImageView avatar;
    public final android.widget.TextView itemName;
    public final android.widget.TextView timeText;
    public final android.widget.TextView newsText;
    public final android.widget.TextView headerDetail;
    public final android.widget.TextView headerBottomDetail;
    private com.sellarel.cloud.home.model.Message2 mMessage;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public RecyclerItemMessageCenterBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the count of observed local fields; slot 0 holds the message.
        super(bindingComponent, root, 1);
        // Seven slots: root 0, time 1, news 2, then the four id-mapped views at 3 to 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.itemRoot = (android.widget.LinearLayout) bindings[0];
        this.itemRoot.setTag(null);
        this.avatar = (android.widget.ImageView) bindings[3];
        this.itemName = (android.widget.TextView) bindings[4];
        this.timeText = (android.widget.TextView) bindings[1];
        this.timeText.setTag(null);
        this.newsText = (android.widget.TextView) bindings[2];
        this.newsText.setTag(null);
        this.headerDetail = (android.widget.TextView) bindings[5];
        this.headerBottomDetail = (android.widget.TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The full-rebind bit; the 0x3 mask in executeBindings includes it.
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
        if (84 == variableId) {
            setMessage((com.sellarel.cloud.home.model.Message2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMessage(com.sellarel.cloud.home.model.Message2 message) {
        // Drops the watch on any earlier message and watches the new one, so a row reused for
        // another message stops following the old one. Passing null only removes the old watch.
        updateRegistration(0, message);
        this.mMessage = message;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(84);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field. Any other id returns false, so no rebind is
        // requested.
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
        com.sellarel.cloud.home.model.Message2 message = mMessage;
        if ((dirtyFlags & 0x3L) != 0) {
            String title = message != null ? message.getTitle() : null;
            String createTime = message != null ? message.getCreateTime() : null;
            // news is null when the message or its content is null, so getNews is never called on
            // a null content.
            String news = message != null && message.getContent() != null ? message.getContent().getNews() : null;
            // type stays boxed. The null check comes before type == 1 unboxes it, so a null type
            // gives false rather than an exception.
            Integer type = message != null ? message.getType() : null;
            // Type 2 with isAccepted null gives true. Type 1 with isAccepted set, type 3, or a
            // null message gives false.
            boolean awaitsAnswer = message != null && message.getIsAccepted() == null && type != null && (type == 1 || type == 2);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemName, title);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, createTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.newsText, news);
            // Both answer views share one condition, so they appear or hide together.
            this.headerDetail.setVisibility(awaitsAnswer ? View.VISIBLE : View.GONE);
            this.headerBottomDetail.setVisibility(awaitsAnswer ? View.VISIBLE : View.GONE);
        }
    }

    public static RecyclerItemMessageCenterBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view without this layout's tag throws.
        if (!"layout/recycler_item_message_center_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RecyclerItemMessageCenterBinding(bindingComponent, view);
    }
}
