/*
 * Binds a message screen layout under a frame layout root, exposing a text view, a pull-to-refresh
 * scroll view and a FullRecyclerView. The table maps those ids to slots 1 to 3, which the
 * constructor reads back from mapBindings and casts. It then clears the root tag, attaches the
 * binding to the root and marks it dirty. The dirty flag, guarded by the object's lock, is the
 * only state the methods below share.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellarel.component.pulltorefresh.PullToRefreshScrollViewApi21;
import com.sellarel.component.recyclerview.FullRecyclerView;
import com.sellarel.pregnancy.R;

public class FragmentMyMsgBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 1 is the text view, slot 2 the scroll view and slot 3 the recycler view; the
        // constructor's indices must match these numbers.
        sViewsWithIds.put(R.id.text_view_705, 1);
        sViewsWithIds.put(R.id.pull_to_refresh_scroll_view, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
    }


    public final FullRecyclerView recyclerView;
    public final PullToRefreshScrollViewApi21 pullToRefreshScrollView;
    public final TextView textView;
    private long mDirtyFlags = -1L;
    private final FrameLayout rootFrame;

    public FragmentMyMsgBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 4 slots: the root plus three ids.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.recyclerView = (FullRecyclerView) bindings[3];
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        // Cast to PullToRefreshScrollViewApi21; a view of an unrelated class under this id makes
        // the constructor throw.
        this.pullToRefreshScrollView = (PullToRefreshScrollViewApi21) bindings[2];
        this.textView = (TextView) bindings[1];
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
            // 1 marks the binding dirty; with no variables, nothing else needs tracking.
            this.mDirtyFlags = 1;
        }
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
        // Nothing is observed, so there is nothing to react to.
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    public static FragmentMyMsgBinding bind(View view, DataBindingComponent component) {
        // A mismatched or missing tag throws, with the tag's value appended to the message.
        if ("layout/fragment_my_msg_0".equals(view.getTag())) {
            return new FragmentMyMsgBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
