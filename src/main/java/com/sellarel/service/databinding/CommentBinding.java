/*
 * Keeps the comment screen's text field and commit button in step with two variables, commented
 * and comment. Each setter stores its value, ORs in its own dirty bit and asks for a rebind.
 * executeBindings later takes and clears the bits under the lock and updates only the views whose
 * bit, or the full-rebind bit, is set. The close and submit views are only looked up by id and are
 * left to the caller.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.service.R;

/**
 * Binding for activity_service_comment: the comment text and the commit button, which is hidden
 * once the message has been commented.
 */
public class CommentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Keys are layout ids and values are the slots of the bindings array that the constructor
        // reads; slot 0 is always the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.close_view, 1);
        sViewsWithIds.put(R.id.content_view, 2);
        sViewsWithIds.put(R.id.commit_view, 3);
        sViewsWithIds.put(R.id.submit_view, 4);
    }

    private final android.widget.LinearLayout rootLayout;
    public final android.widget.ImageView closeView;
    public final android.widget.EditText contentView;
    public final android.widget.TextView commitView;
    public final android.widget.TextView submitView;
    private boolean mCommented;
    private String mComment;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public CommentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.closeView = (android.widget.ImageView) bindings[1];
        this.contentView = (android.widget.EditText) bindings[2];
        this.commitView = (android.widget.TextView) bindings[3];
        this.submitView = (android.widget.TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-rebind bit after commented (0x1) and comment (0x2), so the next pass
            // refreshes both views.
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
        if (31 == variableId) {
            // Unboxing a null Boolean here throws NullPointerException, and a value of another
            // type throws ClassCastException.
            setCommented((Boolean) variable);
        } else if (29 == variableId) {
            setComment((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCommented(boolean commented) {
        this.mCommented = commented;
        synchronized (this) {
            // The bit is ORed in so that a pending change from the other setter is kept until the
            // next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    public void setComment(String comment) {
        this.mComment = comment;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the same lock the setters use. A value set during a
        // pass therefore either lands in this snapshot or stays pending for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean commented = mCommented;
        String comment = mComment;
        // 0x5 selects commented's bit or the full bit. For example, after only setComment the
        // flags are 0x2, 0x2 & 0x5 is 0, and the button's visibility is left alone.
        if ((dirtyFlags & 0x5L) != 0) {
            // A message already commented shows its comment read-only: no commit button.
            this.commitView.setVisibility(commented ? View.GONE : View.VISIBLE);
        }
        // 0x6 selects comment's bit or the full bit; a null comment is passed to the adapter
        // unchanged.
        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentView, comment);
        }
    }

    public static CommentBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for activity_service_comment is accepted; any other tag, null
        // included, raises with the tag in the message.
        if (!"layout/activity_service_comment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CommentBinding(bindingComponent, view);
    }
}
