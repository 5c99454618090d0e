/*
 * Holds the pull-to-refresh list and the empty-state text of the layout tagged
 * layout/message_container_0 for callers to drive directly. A ConsultService can be passed through
 * setData or variable id 68, and one observed slot is reserved whose field-0 changes set dirty bit
 * 0x1. No view reads that data: executeBindings only clears the flags that invalidateAll (0x2) and
 * onChangeData set.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.component.pulltorefresh.PullToRefreshRecyclerView;
import com.sellarel.service.model.ConsultService;
import com.sellarel.pregnancy.R;

public class MessageContainerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.empty_text, 1);
        // recycler_view_543 goes to slot 2 and is cast to PullToRefreshRecyclerView, and
        // empty_text takes slot 1.
        sViewsWithIds.put(R.id.recycler_view_543, 2);
    }

    public final PullToRefreshRecyclerView recyclerView;
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1;
    private ConsultService data;
    public final TextView emptyText;

    public MessageContainerBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 gives one observed-object slot, the localFieldId 0 that onFieldChange dispatches
        // on.
        super(bindingComponent, root, 1);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clearing the root tag makes a second bind() on this view fail the tag check.
        this.rootLayout.setTag(null);
        this.recyclerView = (PullToRefreshRecyclerView) bindings[2];
        this.emptyText = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 marks a full invalidation and is kept apart from 0x1, the data-changed bit.
            dirtyFlags = 0x2L;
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
        // Id 68 is the only accepted variable; the cast throws if the value is not a
        // ConsultService, and any other id returns false.
        if (68 == variableId) {
            setData((ConsultService) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setData(@Nullable ConsultService data) {
        this.data = data;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeData((ConsultService) object, fieldId);
        }
        return false;
    }

    private boolean onChangeData(ConsultService data, int fieldId) {
        // Only field id 0, a whole-object change, sets a bit; any other id returns false and
        // triggers no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is all this pass does, since no view depends on data.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static MessageContainerBinding bind(@NonNull View view, @NonNull DataBindingComponent component) {
        if (!"layout/message_container_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageContainerBinding(component, view);
    }
}
