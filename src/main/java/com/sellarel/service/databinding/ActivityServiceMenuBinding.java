/*
 * Binds a ConsultService's title into the value text of the service menu row. The constructor
 * collects 7 views and calls invalidateAll. setService, or setVariable with id 68, watches the
 * model in local slot 0 and marks it dirty. Property changes return through onFieldChange and
 * onServiceChange. executeBindings takes and clears the dirty bits under the lock, and because
 * every bit lies in the 0x7 mask, any pending change re-reads the title and sets valueText.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.service.R;
import com.sellarel.service.model.ConsultService;

public class ActivityServiceMenuBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 6 are found by id; slot 0 is the root and slot 1 is the tagged valueText.
        sViewsWithIds.put(R.id.iv_service_menu_icon, 2);
        sViewsWithIds.put(R.id.itemLayout, 3);
        sViewsWithIds.put(R.id.iv_service_arrow, 4);
        sViewsWithIds.put(R.id.tv_service_menu_label, 5);
        sViewsWithIds.put(R.id.containerLayout, 6);
    }

    public final ImageView iconImage;
    public final LinearLayout itemLayout;
    public final ImageView arrowImage;
    public final TextView labelText;
    public final FrameLayout containerLayout;
    private final LinearLayout rootLayout;
    public final TextView valueText;
    private ConsultService service;
    /**
     * All bits are set until the constructor's invalidateAll sets 0x4.
     */
    private long mDirtyFlags = -1L;

    public ActivityServiceMenuBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.iconImage = (ImageView) bindings[2];
        this.itemLayout = (LinearLayout) bindings[3];
        this.arrowImage = (ImageView) bindings[4];
        this.labelText = (TextView) bindings[5];
        this.containerLayout = (FrameLayout) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.valueText = (TextView) bindings[1];
        this.valueText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls in the 0x7 mask executeBindings tests, which forces valueText to be
                // reset.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 68 is the id of this layout's service variable; other ids return false.
        if (68 == variableId) {
            setService((ConsultService) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setService(ConsultService service) {
        // Observes the new service in local slot 0 so its property changes arrive through
        // onFieldChange.
        updateRegistration(0, service);
        this.service = service;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onServiceChange((ConsultService) object, fieldId);
        }
        return false;
    }

    /**
     * Field id 0 (the whole object) sets 0x1 and 146 sets 0x2. Both lie in the 0x7 mask, so either
     * one re-reads the title; other ids return false.
     */
    private boolean onServiceChange(ConsultService Service, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 146) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so changes made during the pass are kept for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ConsultService service = this.service;
        java.lang.String serviceTitle = null;

        // Any pending bit reads getTitle. A null service leaves serviceTitle null, and valueText
        // is then set to null.
        if ((dirtyFlags & 0x7L) != 0) {
                if (service != null) {
                    serviceTitle = service.getTitle();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.valueText, serviceTitle);
        }
    }
    public static ActivityServiceMenuBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException unless the view carries this layout's root tag; a null tag
        // fails too.
        if (!"layout/activity_service_menu_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityServiceMenuBinding(bindingComponent, view);
    }
}
