/*
 * Binds an observable ConsultService to a service introduction screen. It fills the price,
 * subtitle and name texts, specialty, attention and doctor count texts, an avatar image and a
 * doctor list, and it switches a logo and an introduction text on the subscription state.
 * setService registers the service in observable slot 0 and marks bit 0x1, each field notification
 * handled by updateServiceDirty sets one further bit, and invalidateAll sets bit 0x100.
 * executeBindings takes and clears those bits, then reads and applies only the values whose mask
 * contains a set bit, so a single field change touches only the views that depend on it. A null
 * service gives null texts and list, "(0)" for the count, a hidden logo and a visible introduction
 * text.
 */
package com.sellarel.service.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.service.R;

public class ServiceIntroActivityBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only these three views are found by id, in slots 11 to 13; slots 1 to 10 are bound views
        // whose tags the constructor clears.
        sViewsWithIds.put(R.id.toolbar, 11);
        sViewsWithIds.put(R.id.image_back, 12);
        sViewsWithIds.put(R.id.title_view, 13);
    }
    public final android.widget.ImageView imageAvatar;
    public final android.widget.ImageView imageBanner;
    public final android.widget.ImageView imageLogo;
    private final android.widget.LinearLayout containerLayout;
    private final com.sellarel.service.widget.DoctorListView doctorList;
    private final android.widget.TextView priceText;
    public final android.widget.TextView subtitleText;
    /**
     * Bits 0x1 to 0x80 follow setService and the field ids in updateServiceDirty, and 0x100 is
     * full invalidation. Bits 0x200 and above are set only on the local copy inside
     * executeBindings.
     */
    private long mDirtyFlags = -1L;
    public final android.widget.TextView titleText;
    public final android.support.v7.widget.Toolbar toolbar;
    private final android.widget.TextView introText;
    private final android.widget.TextView nameText;
    private final android.widget.TextView levelText;
    private final android.widget.TextView areaText;
    private final android.widget.TextView timeText;
    private com.sellarel.service.model.ConsultService service;

    public ServiceIntroActivityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observable slot, slot 0, holds the registered service.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.imageAvatar = (android.widget.ImageView) bindings[3];
        this.imageAvatar.setTag(null);
        // imageBanner is the view with id image_back (slot 12), and titleText below is the view
        // with id title_view (slot 13).
        this.imageBanner = (android.widget.ImageView) bindings[12];
        this.imageLogo = (android.widget.ImageView) bindings[2];
        this.imageLogo.setTag(null);
        this.introText = (android.widget.TextView) bindings[5];
        this.introText.setTag(null);
        this.levelText = (android.widget.TextView) bindings[7];
        this.levelText.setTag(null);
        this.containerLayout = (android.widget.LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.areaText = (android.widget.TextView) bindings[8];
        this.areaText.setTag(null);
        this.doctorList = (com.sellarel.service.widget.DoctorListView) bindings[10];
        this.doctorList.setTag(null);
        this.nameText = (android.widget.TextView) bindings[6];
        this.nameText.setTag(null);
        this.priceText = (android.widget.TextView) bindings[4];
        this.priceText.setTag(null);
        this.timeText = (android.widget.TextView) bindings[9];
        this.timeText.setTag(null);
        this.titleText = (android.widget.TextView) bindings[13];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[11];
        this.subtitleText = (android.widget.TextView) bindings[1];
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x100 is part of every mask in executeBindings, so full invalidation rebinds
                // every view.
                mDirtyFlags = 0x100L;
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
        // Only variable id 68 is accepted; other ids return false.
        if (68 == variableId) {
            setService((com.sellarel.service.model.ConsultService) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setService(com.sellarel.service.model.ConsultService service) {
        // Moves the change listener from the previous service to the new one, so only the current
        // service's notifications mark this binding dirty.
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
                return updateServiceDirty((com.sellarel.service.model.ConsultService) object, fieldId);
        }
        return false;
    }
    // field ids come from the generated BR class
    private boolean updateServiceDirty(com.sellarel.service.model.ConsultService object, int fieldId) {
        // Field id 0 reports a change to the whole service and sets the same bit as replacing it,
        // a bit that is also in every mask.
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
        else if (fieldId == 139) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 41) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 133) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 46) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 45) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // Unknown field ids return false and leave the flags unchanged.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock; notifications during this pass set new bits and
            // schedule another pass.
            mDirtyFlags = 0;
        }
        java.lang.String doctorCount = null;
        java.lang.String attention = null;
        java.lang.String specialty = null;
        java.lang.String avatar = null;
        java.util.List<com.sellarel.service.model.DoctorInfo> doctors = null;
        java.lang.String title = null;
        java.lang.String name = null;
        int logoVisibility = 0;
        int introVisibility = 0;
        com.sellarel.service.model.ConsultService service = this.service;
        boolean subscribed = false;

        // 0x1ff is the union of every bit this binding sets on its own.
        if ((dirtyFlags & 0x1ffL) != 0) {
            // Subscription state depends on bits 0x1, 0x4 (field 139) and 0x100; a null service
            // counts as not subscribed.
            if ((dirtyFlags & 0x105L) != 0) {

                if (service != null) {
                    // read service.subscribed
                    subscribed = service.isSubscribed();
                }
                if(subscribed) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
                if(subscribed) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }

                // read service.subscribed ? View.VISIBLE : View.GONE
                logoVisibility = ((subscribed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                // read service.subscribed ? View.GONE : View.VISIBLE
                introVisibility = ((subscribed) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // Field 46 (0x40) drives the count. Example: getDoctorNum() returning 3 gives "(3)", and a
        // null service gives "(0)".
        if ((dirtyFlags & 0x141L) != 0) {

                // read "(" + service.getDoctorNum() + ")", counting 0 without a service
                doctorCount = "(" + ((service != null) ? (service.getDoctorNum()) : (0)) + ")";
        }
        // Field 45 (0x80) refreshes the doctor list; a null service passes null to setDoctorList.
        if ((dirtyFlags & 0x181L) != 0) {

                if (service != null) {
                    // read service.getDoctors()
                    doctors = service.getDoctors();
                }
        }
        // Field 146 (0x2) rereads the title for the price and subtitle texts.
        if ((dirtyFlags & 0x103L) != 0) {

                if (service != null) {
                    // read service.getTitle()
                    title = service.getTitle();
                }
        }
        // The avatar has no field bit of its own; it is reread only when the service is replaced,
        // wholly changed or everything is invalidated.
        if ((dirtyFlags & 0x101L) != 0) {

                if (service != null) {
                    // read service.getAvatar()
                    avatar = service.getAvatar();
                }
        }
        // The name text also shows getTitle(), reread on field 146 (0x2) or field 41 (0x8).
        if ((dirtyFlags & 0x10bL) != 0) {

                if (service != null) {
                    // read service.getTitle()
                    name = service.getTitle();
                }
        }
        // Field 15 (0x20) refreshes the attention value shown in areaText.
        if ((dirtyFlags & 0x121L) != 0) {

                if (service != null) {
                    // read service.getAttention()
                    attention = service.getAttention();
                }
        }
        // Field 133 (0x10) refreshes the specialty shown in levelText.
        if ((dirtyFlags & 0x111L) != 0) {

                if (service != null) {
                    // read service.getSpecialty()
                    specialty = service.getSpecialty();
                }
        }
        // The two visibilities are always opposite: subscribed shows the logo and hides the
        // introduction text, and not subscribed does the reverse.
        if ((dirtyFlags & 0x105L) != 0) {

            this.imageLogo.setVisibility(logoVisibility);
            this.introText.setVisibility(introVisibility);
        }
        if ((dirtyFlags & 0x101L) != 0) {

            // Loading is delegated to ServiceDetailActivity.loadGroupIcon with the avatar value,
            // which is null when there is no service.
            com.sellarel.service.ServiceDetailActivity.loadGroupIcon(this.imageAvatar, avatar);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            this.doctorList.setDoctorList(doctors);
        }
        if ((dirtyFlags & 0x103L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, title);
            // Price and subtitle texts both show the same title value.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, title);
        }
        if ((dirtyFlags & 0x10bL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, name);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.levelText, specialty);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.areaText, attention);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            // timeText shows the bracketed doctor count built above.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, doctorCount);
        }
    }
    public static ServiceIntroActivityBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {

        // Throws RuntimeException when the view's tag is not this layout's tag.
        if (!"layout/subscribe_activity_service_intro_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ServiceIntroActivityBinding(bindingComponent, view);
    }
}
