/*
 * Binds a layout containing an AuthorizedWebView under a linear layout root, exposing the web view
 * as a final field. One id maps to slot 1, and the constructor fills the field from mapBindings
 * and attaches the binding to the root. The remaining methods manage a single dirty flag that no
 * bound expression reads.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.service.widget.AuthorizedWebView;
import com.sellarel.pregnancy.R;

public class FragmentFoodWebBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.web_view, 1);
    }


    private long mDirtyFlags = -1L;

    private final LinearLayout rootLayout;

    public final AuthorizedWebView webView;

    public FragmentFoodWebBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot count 2 covers the root and the web view.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The view with this id must be an AuthorizedWebView or a subclass; otherwise the cast
        // throws.
        this.webView = (AuthorizedWebView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Called after the lock is released, with the flag already 1, so the coming pass sees
        // pending work.
        requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id; the value is not kept.
        return true;
    }

    public static FragmentFoodWebBinding bind(View view, DataBindingComponent component) {
        // Builds a new binding on each call for a correctly tagged view; because the constructor
        // clears that tag, the same view passes only once.
        if ("layout/fragment_food_web_0".equals(view.getTag())) {
            return new FragmentFoodWebBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
