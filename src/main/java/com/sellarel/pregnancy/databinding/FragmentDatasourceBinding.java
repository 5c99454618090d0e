/*
 * Binds a tab-and-pager screen: it unpacks the mapped views, wraps an included tab layout, and
 * forwards one nullable Boolean variable to that tab as its selected state. setActive, or
 * setVariable with id 47, sets bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2,
 * which also pushes a fixed tab index. executeBindings clears the mask, updates the tab binding,
 * and then runs the tab binding's own pending work.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.design.widget.CoordinatorLayout;
import com.sellarel.framework.binding.LayoutTabBinding;
import com.sellarel.pregnancy.R;

public class FragmentDatasourceBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are seven slots. The tab layout is included inside view 1, rootLayout, and stored
        // at slot 2; slots 3 to 6 hold views that have ids only.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, new String[]{"layout_tab"}, new int[]{2}, new int[]{R.layout.layout_tab});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tab_layout, 3);
        sViewsWithIds.put(R.id.tab_title_view, 4);
        sViewsWithIds.put(R.id.tab_subtitle_view, 5);
        sViewsWithIds.put(R.id.view_pager, 6);
    }

    private final CoordinatorLayout coordinatorLayout;
    private final LayoutTabBinding tabBinding;
    private Boolean enabled;
    /**
     * Bit 0x1 marks a new active value and 0x2 a full rebind. The mask is -1 until the
     * constructor's invalidateAll sets it to 0x2.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final LinearLayout tabLayout;
    @NonNull
    public final TextView tabTitleView;
    @NonNull
    public final TextView tabSubtitleView;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final LinearLayout rootLayout;

    public FragmentDatasourceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed objects: the only variable is a plain Boolean, so onFieldChange has
        // nothing to handle.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.tabLayout = (LinearLayout) bindings[3];
        this.tabTitleView = (TextView) bindings[4];
        this.tabSubtitleView = (TextView) bindings[5];
        this.viewPager = (ViewPager) bindings[6];
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.tabBinding = (LayoutTabBinding) bindings[2];
        setContainedBinding(this.tabBinding);
        this.rootLayout = (LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // The included tab binding is invalidated too, so the full rebind also reaches its views.
        this.tabBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (tabBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (47 == variableId) {
            setActive((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The field is a Boolean object, so null is stored and later passed to the tab binding as is.
     */
    public void setActive(Boolean enabled) {
        this.enabled = enabled;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean active = this.enabled;
        // 0x3 covers both a new value and a full rebind. The selected state is therefore pushed on
        // the first pass even if setActive was never called, in which case the tab receives null.
        if ((0x3L & dirtyFlags) != 0) {

            this.tabBinding.setSelected(active);
        }
        if ((0x2L & dirtyFlags) != 0) {

            // The tab index is a constant, so it is set only on a full rebind.
            this.tabBinding.setTabIndex(0x11);
        }
        executeBindingsOn(tabBinding);
    }

    @NonNull
    public static FragmentDatasourceBinding bind(@NonNull View root, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_datasource_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new FragmentDatasourceBinding(bindingComponent, root);
    }
}
