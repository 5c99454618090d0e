/*
 * Holds the home page's handler and model for the shop product layout, and exposes its browser and
 * loading image to the host. Setting either variable marks its own dirty bit and schedules a
 * rebind pass. Each pass takes and clears the flags without changing any view, so
 * hasPendingBindings turns false again after it.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Binding for layout_youzan_product, the shop product area of the home page. It keeps the home
 * handler and model its host passes down; the host loads the shop page into its browser.
 */
public class YouzanProductBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // browser and loadingView are found by their view ids and placed into slots 1 and 2 of the
        // bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.browser, 1);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.loading_view, 2);
    }

    private final android.widget.LinearLayout rootLayout;
    public final com.youzan.androidsdk.basic.YouzanBrowser browser;
    public final android.widget.ImageView loadingView;
    private com.sellarel.cloud.home.viewmodel.HomeView mHomeHandler;
    private com.sellarel.cloud.home.viewmodel.HomeViewModel mHomeModel;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public YouzanProductBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root layout at 0 plus the two id-mapped views. A view of another type
        // fails its cast.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.browser = (com.youzan.androidsdk.basic.YouzanBrowser) bindings[1];
        this.loadingView = (android.widget.ImageView) bindings[2];
        // Only the root's tag is cleared; the two children are located by id rather than by tag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Three dirty bits are used here: 0x1 for the handler, 0x2 for the model and 0x4 for a
            // full rebind.
            mDirtyFlags = 0x4L;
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
        // Id 113 sets the handler and id 158 sets the model. Each other id returns false, and a
        // value of the wrong type fails the cast.
        if (113 == variableId) {
            setHomeHandler((com.sellarel.cloud.home.viewmodel.HomeView) variable);
        } else if (158 == variableId) {
            setHomeModel((com.sellarel.cloud.home.viewmodel.HomeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHomeHandler(com.sellarel.cloud.home.viewmodel.HomeView homeHandler) {
        this.mHomeHandler = homeHandler;
        synchronized (this) {
            // Bit 0x1 belongs to the handler. It is set under the lock, so the copy-and-clear step
            // in executeBindings cannot lose it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }

    public void setHomeModel(com.sellarel.cloud.home.viewmodel.HomeViewModel homeModel) {
        this.mHomeModel = homeModel;
        synchronized (this) {
            // Bit 0x2 belongs to the model, so both setters can mark changes before one pass runs.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(158);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed together. For example, after both setters run the flags
        // are 0x3; this pass clears them and leaves hasPendingBindings false.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sellarel.cloud.home.viewmodel.HomeView homeHandler = mHomeHandler;
        com.sellarel.cloud.home.viewmodel.HomeViewModel homeModel = mHomeModel;
    }

    public static YouzanProductBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view without exactly this layout tag makes bind throw instead of building a binding.
        if (!"layout/layout_youzan_product_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new YouzanProductBinding(bindingComponent, view);
    }
}
