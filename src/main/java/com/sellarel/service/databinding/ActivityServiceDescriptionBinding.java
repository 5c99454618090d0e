/*
 * Binds a ServiceSummary to the description screen. setService registers the service as observed
 * field 0 and marks bit 0x1, and a property change of that service marks the same bit through
 * onFieldChange. executeBindings then writes the service's content into contentText. Both paths
 * end in requestRebind, so the text is set on the next binding pass, not at once. The other views
 * are only found and exposed for the screen's code to fill.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.service.R;

/**
 * Binding for activity_service_description: the service's description text, with the tip, price,
 * period and agreement views its activity fills.
 */
public class ActivityServiceDescriptionBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The ids map to slots 2 to 9; slot 1, contentText, has no id here and is found by its
        // binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.actionbar_left, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.tip_text, 4);
        sViewsWithIds.put(R.id.price_text, 5);
        sViewsWithIds.put(R.id.cbWeek, 6);
        sViewsWithIds.put(R.id.agree_check, 7);
        sViewsWithIds.put(R.id.tv_agree, 8);
        sViewsWithIds.put(R.id.bt_buy, 9);
    }

    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView contentText;
    public final android.widget.ImageView backButton;
    public final android.widget.TextView titleText;
    public final android.widget.TextView tipText;
    public final android.widget.TextView priceText;
    public final android.widget.CheckBox weekCheck;
    public final android.widget.CheckBox agreeCheck;
    public final android.widget.TextView agreementText;
    public final android.widget.TextView buyButton;
    private com.sellarel.service.model.ServiceSummary mService;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public ActivityServiceDescriptionBinding(DataBindingComponent bindingComponent, View root) {
        // One observed field: the service, at local field 0.
        super(bindingComponent, root, 1);
        // Ten slots: the root at 0, contentText at 1 and the eight views mapped by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentText = (android.widget.TextView) bindings[1];
        // Clears the binding tag that let mapBindings find the text view.
        this.contentText.setTag(null);
        this.backButton = (android.widget.ImageView) bindings[2];
        this.titleText = (android.widget.TextView) bindings[3];
        this.tipText = (android.widget.TextView) bindings[4];
        this.priceText = (android.widget.TextView) bindings[5];
        this.weekCheck = (android.widget.CheckBox) bindings[6];
        this.agreeCheck = (android.widget.CheckBox) bindings[7];
        this.agreementText = (android.widget.TextView) bindings[8];
        this.buyButton = (android.widget.TextView) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit, the one after the service's 0x1.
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
        // Only id 68 is accepted, and it goes to setService; any other id returns false.
        if (68 == variableId) {
            setService((com.sellarel.service.model.ServiceSummary) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setService(com.sellarel.service.model.ServiceSummary service) {
        // Swaps the observed object to the new service, so changes to the old one stop arriving.
        updateRegistration(0, service);
        this.mService = service;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces the change under the same id 68 that setVariable accepts.
        notifyPropertyChanged(68);
        // The rebind is only scheduled, so contentText changes on the next pass and not during
        // this call.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0, the service, is the only one; any other id is ignored and returns false.
        switch (localFieldId) {
            case 0:
                // Any property of service, or all of them (BR._all), rebinds its views.
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sellarel.service.model.ServiceSummary service = mService;
        // 0x3 covers a set or changed service (0x1) and a full rebind (0x2). For example, after
        // only invalidateAll the flags are 0x2 and the text is still set.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null service sets null content, which clears the text.
            String content = service != null ? service.getContent() : null;
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, content);
        }
    }

    public static ActivityServiceDescriptionBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view not inflated from activity_service_description throws.
        if (!"layout/activity_service_description_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityServiceDescriptionBinding(bindingComponent, view);
    }
}
