/*
 * Binds a single title string into the title view and exposes the back button and web view, found
 * by id, for the activity to drive. setTitle stores the string, sets dirty bit 0x1 and schedules a
 * rebind. executeBindings writes the title when that bit or the full-rebind bit 0x2 is set. No
 * object is observed, so onFieldChange never requests work. bind checks the root's layout tag
 * before construction.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.service.R;

/**
 * Binding for subscribe_activity_message_detail_only_web: a message shown only as a web page,
 * under its title.
 */
public class SubscribeActivityMessageDetailOnlyWebBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These are id-mapped slots 2 and 3. Slot 1, the title view, is found by its tag.
        sViewsWithIds.put(R.id.actionbar_left, 2);
        sViewsWithIds.put(R.id.web_view, 3);
    }

    private final android.widget.LinearLayout rootLayout;
    private final android.widget.TextView titleView;
    public final android.widget.ImageView actionbarLeft;
    public final android.webkit.WebView webView;
    private String mTitle;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public SubscribeActivityMessageDetailOnlyWebBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed slots, because the one variable is a plain String.
        super(bindingComponent, root, 0);
        // Four slots: root, title, back button, web view.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (android.widget.TextView) bindings[1];
        this.titleView.setTag(null);
        this.actionbarLeft = (android.widget.ImageView) bindings[2];
        this.webView = (android.webkit.WebView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2, the bit after the title bit, makes the first rebind write the title even if
            // setTitle was never called. In that case it passes null.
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
        // Only id 146 is accepted. A value that is not a String under that id throws
        // ClassCastException.
        if (146 == variableId) {
            setTitle((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTitle(String title) {
        this.mTitle = title;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(146);
        // This only schedules the rebind; the title reaches the view on the next executeBindings.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String title = mTitle;
        // 0x3 takes either the title bit or the full-rebind bit. For example, after invalidateAll,
        // 0x2 & 0x3 = 0x2, so the title is written.
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
        }
    }

    public static SubscribeActivityMessageDetailOnlyWebBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root tagged for another layout throws before any cast is tried.
        if (!"layout/subscribe_activity_message_detail_only_web_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SubscribeActivityMessageDetailOnlyWebBinding(bindingComponent, view);
    }
}
