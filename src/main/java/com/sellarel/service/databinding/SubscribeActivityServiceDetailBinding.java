/*
 * Binds one service group to the service detail layout. The constructor maps the layout's eight
 * views into fields and schedules a first bind. setServiceGroup stores the group, watches it and
 * marks it dirty, and onFieldChange marks it dirty again whenever the group reports a change.
 * executeBindings then takes and clears the dirty bits under the lock and writes the group's
 * title, or null, into the title view. Only the title view depends on the group; the other views
 * are only looked up and handed out as fields.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.service.R;

/**
 * Binding for subscribe_activity_service_detail: the service group's title in the tool bar, the
 * order filter, the service menu and the message fragment. It follows changes of the group.
 */
public class SubscribeActivityServiceDetailBinding extends ViewDataBinding {

    /**
     * Null because the layout includes no other layouts, so mapBindings has no included bindings
     * to build.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slots 2 to 7 are found
     * by id, while slots 0 and 1 are the tagged root and title views.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.back_button, 3);
        sViewsWithIds.put(R.id.intro_button, 4);
        sViewsWithIds.put(R.id.filter_tab, 5);
        sViewsWithIds.put(R.id.service_filter, 6);
        sViewsWithIds.put(R.id.fragment_message, 7);
    }

    private final android.widget.LinearLayout rootLayout;
    private final android.widget.TextView titleView;
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.widget.ImageView backButton;
    public final android.widget.ImageView introButton;
    public final com.sellarel.component.FilterTab filterTab;
    public final com.sellarel.service.widget.StatusMenu serviceFilter;
    public final android.widget.FrameLayout fragmentMessage;
    /**
     * Stays null until setServiceGroup is called; executeBindings then writes a null title.
     */
    private com.sellarel.service.model.ConsultService mServiceGroup;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public SubscribeActivityServiceDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed-object slot, the slot that setServiceGroup registers the
        // group in as local field 0.
        super(bindingComponent, root, 1);
        // Returns 8 views indexed as in sViewsWithIds, with the root at 0 and the title view at 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tags on the two bound views once they have been found.
        this.rootLayout.setTag(null);
        this.titleView = (android.widget.TextView) bindings[1];
        this.titleView.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[2];
        this.backButton = (android.widget.ImageView) bindings[3];
        this.introButton = (android.widget.ImageView) bindings[4];
        this.filterTab = (com.sellarel.component.FilterTab) bindings[5];
        this.serviceFilter = (com.sellarel.service.widget.StatusMenu) bindings[6];
        this.fragmentMessage = (android.widget.FrameLayout) bindings[7];
        setRootTag(root);
        // Sets the full-rebind bit so the first pass writes the title even before a group is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The 0x2 bit passes the 0x3 mask in executeBindings on its own, so the title is
            // rewritten whether or not a group was set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, group change or full rebind, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 129 is accepted; any other id returns false and leaves the binding unchanged.
        if (129 == variableId) {
            setServiceGroup((com.sellarel.service.model.ConsultService) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setServiceGroup(com.sellarel.service.model.ConsultService serviceGroup) {
        // Registers the group under local field 0, so its changes reach onFieldChange case 0; an
        // earlier group in that slot is replaced.
        updateRegistration(0, serviceGroup);
        this.mServiceGroup = serviceGroup;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(129);
        // Schedules executeBindings instead of writing the view here, so several changes can share
        // one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Any property of serviceGroup, or all of them (BR._all), rebinds its views.
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        // No other local field is registered, so every other id reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock, so a change that arrives during binding
        // sets new bits and gets its own pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sellarel.service.model.ConsultService serviceGroup = mServiceGroup;
        // Example: after the constructor the flags are 0x2, and 0x2 & 0x3 is 0x2, so the title is
        // written; after setServiceGroup alone they are 0x1, which also passes.
        if ((dirtyFlags & 0x3L) != 0) {
            String title = serviceGroup != null ? serviceGroup.getTitle() : null;
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
        }
    }

    public static SubscribeActivityServiceDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view, or a view with no tag, throws
        // with the tag it found.
        if (!"layout/subscribe_activity_service_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SubscribeActivityServiceDetailBinding(bindingComponent, view);
    }
}
