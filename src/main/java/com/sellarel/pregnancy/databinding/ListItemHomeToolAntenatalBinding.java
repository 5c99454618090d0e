/*
 * Shows one Notice in a list row: the title, content, date and tip go into four text views, and
 * the tip view is hidden when the tip is empty. setNotice stores the notice, sets bit 0x1 and
 * requests a rebind, and invalidateAll sets the full-rebind bit 0x2. Either bit makes the next
 * pass rewrite all four views. The notice itself is not observed, so later changes inside it show
 * only after setNotice or invalidateAll is called again.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Binding for list_item_home_tool_antenatal, one antenatal notice row: its title, content, date
 * and tip (hidden when empty).
 */
public class ListItemHomeToolAntenatalBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // No view is looked up by id; the root and the four text views are found by their binding
        // tags.
        sViewsWithIds = null;
    }

    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView titleText;
    public final android.widget.TextView contentText;
    public final android.widget.TextView dateText;
    public final android.widget.TextView tipText;
    private com.sellarel.cloud.home.model.Notice mNotice;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public ListItemHomeToolAntenatalBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root at 0, then title, content, date and tip at 1 to 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        this.contentText = (android.widget.TextView) bindings[2];
        this.contentText.setTag(null);
        this.dateText = (android.widget.TextView) bindings[3];
        this.dateText.setTag(null);
        this.tipText = (android.widget.TextView) bindings[4];
        this.tipText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the full rebind. The 0x3 mask in executeBindings includes it, so the
            // first pass after construction fills every view even before a notice is set.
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
        // Any id but the notice id returns false and leaves the binding unchanged.
        if (68 == variableId) {
            setNotice((com.sellarel.cloud.home.model.Notice) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setNotice(com.sellarel.cloud.home.model.Notice notice) {
        this.mNotice = notice;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so changes reported by the notice object do not reach this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sellarel.cloud.home.model.Notice notice = mNotice;
        // One mask covers both the notice bit and the full bit, since every view depends on the
        // notice alone.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null notice yields null for all four strings, which clears the views.
            String title = notice != null ? notice.getTitle() : null;
            String content = notice != null ? notice.getContent() : null;
            String date = notice != null ? notice.getDate() : null;
            String tip = notice != null ? notice.getTip() : null;
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, content);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, date);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tipText, tip);
            // TextUtils.isEmpty is true for null or "". A null notice or a tip of "" gives GONE,
            // while a tip of "Rest" gives VISIBLE.
            this.tipText.setVisibility(android.text.TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        }
    }

    public static ListItemHomeToolAntenatalBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/list_item_home_tool_antenatal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemHomeToolAntenatalBinding(bindingComponent, view);
    }
}
