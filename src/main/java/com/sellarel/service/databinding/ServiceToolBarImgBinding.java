/*
 * Gives typed access to a toolbar layout rooted in a LinearLayout: the Toolbar, a back icon,
 * subtitle and title texts, a menu icon and a right-hand text. It binds no variables and observes
 * nothing, so its dirty flag only records whether the first, empty pass has run.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sellarel.pregnancy.R;

public class ServiceToolBarImgBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @NonNull
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each id maps to its slot in the bindings array. The last id comes from
        // com.sellarel.service.R and the rest from com.sellarel.pregnancy.R.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.actionbar_left, 2);
        sViewsWithIds.put(R.id.subtitle_text, 3);
        sViewsWithIds.put(R.id.menu_icon, 4);
        sViewsWithIds.put(R.id.title_text, 5);
        sViewsWithIds.put(com.sellarel.service.R.id.actionbar_right_txt, 6);
    }

    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final ImageView menuIcon;
    public final TextView titleText;
    public final Toolbar toolbar;
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout root;
    public final TextView subtitleText;
    /** The text button at the right end (e.g. "send"). */
    public final TextView rightButton;

    public ServiceToolBarImgBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observer slots, because nothing is registered for change notifications.
        super(bindingComponent, root, 0);
        // Seven slots: the root from its binding tag at slot 0 and the six ids above. Only the
        // root's tag is cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        // backIcon is the view with id actionbar_left, in slot 2.
        this.backIcon = (ImageView) bindings[2];
        this.menuIcon = (ImageView) bindings[4];
        this.titleText = (TextView) bindings[5];
        this.toolbar = (Toolbar) bindings[1];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.subtitleText = (TextView) bindings[3];
        // rightButton is the view with id actionbar_right_txt, in slot 6.
        this.rightButton = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ServiceToolBarImgBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/service_tool_bar_img_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ServiceToolBarImgBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit whose only effect is to keep hasPendingBindings true until executeBindings
            // runs.
            mDirtyFlags = 0x1L;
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
        return handled;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flag; no view is written.
        synchronized (this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
