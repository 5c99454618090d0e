/*
 * Binds a String content variable to the title text of a web view screen and exposes its toolbar,
 * images, button, content text and web view for use elsewhere. setContent stores the value and
 * marks bit 0x1, and invalidateAll marks bit 0x2. executeBindings takes and clears both bits under
 * the lock and, if either was set, writes the content into titleText through
 * TextViewBindingAdapter.setText. No observable is registered, so only setContent or invalidateAll
 * cause a rebind. bind checks the view's tag before building the binding.
 */
package com.sellarel.service.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.service.R;

public class WebViewActivityBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views found by id take slots 2 to 7; slot 0 is the root and slot 1 the bound title text.
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.image_back, 3);
        sViewsWithIds.put(R.id.image_share, 4);
        sViewsWithIds.put(R.id.confirm_button, 5);
        sViewsWithIds.put(R.id.content_text, 6);
        sViewsWithIds.put(R.id.web_view, 7);
    }
    public final android.widget.Button confirmButton;
    private final android.widget.LinearLayout containerLayout;
    public final android.widget.TextView contentText;
    public final android.widget.ImageView imageBack;
    public final android.widget.ImageView imageShare;
    /**
     * Bit 0x1 is the content value and bit 0x2 is full invalidation.
     */
    private long mDirtyFlags = -1L;
    public final android.widget.TextView titleText;
    public final android.support.v7.widget.Toolbar toolbar;
    /**
     * Shown in titleText, not in contentText, and may be null.
     */
    private String content;
    public final com.sellarel.service.widget.AuthorizedWebView webView;

    public WebViewActivityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // No observable slots, because content is a plain String.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.confirmButton = (android.widget.Button) bindings[5];
        this.containerLayout = (android.widget.LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.contentText = (android.widget.TextView) bindings[6];
        this.imageBack = (android.widget.ImageView) bindings[3];
        this.imageShare = (android.widget.ImageView) bindings[4];
        this.titleText = (android.widget.TextView) bindings[1];
        // Besides the root, only the title text has its tag cleared, since it is the one view
        // bound to an expression.
        this.titleText.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[2];
        this.webView = (com.sellarel.service.widget.AuthorizedWebView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x2 falls inside the 0x3 mask, so the first pass writes the initial null
                // content.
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
        // Only variable id 146 is accepted; other ids return false.
        if (146 == variableId) {
            setContent((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContent(String content) {
        this.content = content;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies this binding's own property listeners, then schedules the rebind that applies
        // the text.
        notifyPropertyChanged(146);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String content = this.content;

        // Runs on a new content value or on full invalidation; null content is passed through as
        // is.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, content);
        }
    }
    public static WebViewActivityBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {

        // Throws RuntimeException when the view's tag is not this layout's tag.
        if (!"layout/subscribe_activity_webview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WebViewActivityBinding(bindingComponent, view);
    }
}
