package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.service.widget.ServiceMenuLayout;
import com.sellarel.pregnancy.R;

/**
 * Binding for item_service_menu_header that exposes the menu layout and header text. It binds no
 * variables.
 */
public class ItemServiceMenuHeaderBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.menu_layout, 1);
        sViewsWithIds.put(R.id.empty_text, 2);
    }

    public final ServiceMenuLayout menuLayout;
    public final TextView headerText;
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public ItemServiceMenuHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0, menuLayout at 1 and headerText at 2. The cast requires the
        // view in slot 1 to be a ServiceMenuLayout.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.menuLayout = (ServiceMenuLayout) bindings[1];
        this.headerText = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Only one bit is in use, so setting it is enough to make hasPendingBindings true until
        // the next pass.
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static ItemServiceMenuHeaderBinding bind(@NonNull View view, @NonNull DataBindingComponent component) {
        // Rejects any root whose tag is not this layout's name, including a null tag.
        if (!"layout/item_service_menu_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemServiceMenuHeaderBinding(component, view);
    }
}
