/*
 * Binds a container layout holding a tab indicator, a spacer view and a view pager under a linear
 * layout root. mapBindings fills four slots from the id table, and the constructor casts each one
 * to its widget type, attaches the binding to the root and flags a rebind. Callers then drive the
 * pager and indicator through the public fields. The binding itself only tracks a dirty flag,
 * which executeBindings clears.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.component.viewpager.TabPageRecordIndicator;
import com.sellarel.pregnancy.R;

public class FragmentFaceContainerBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot order follows this table, not field order: indicator at 1, spacer at 2, pager at 3.
        sViewsWithIds.put(R.id.tab_indicator, 1);
        sViewsWithIds.put(R.id.spacer_view, 2);
        sViewsWithIds.put(R.id.view_pager, 3);
    }


    private long mDirtyFlags = -1L;
    public final TabPageRecordIndicator tabIndicator;
    public final ViewPager viewPager;
    public final View spacerView;
    private final LinearLayout rootLayout;

    public FragmentFaceContainerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 4 slots = root + three ids.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.tabIndicator = (TabPageRecordIndicator) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The spacer is held as a plain View, so a view of any type with that id fits the cast.
        this.spacerView = (View) bindings[2];
        this.viewPager = (ViewPager) bindings[3];
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero flag counts as pending, whether it is the all-ones start value or the 1
            // set by invalidateAll.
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
        requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Zeroing the flag is what turns hasPendingBindings false after a pass.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    public static FragmentFaceContainerBinding bind(View view, DataBindingComponent component) {
        // Rejects a view unless its tag is exactly this layout's marker.
        if ("layout/fragment_face_container_0".equals(view.getTag())) {
            return new FragmentFaceContainerBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
