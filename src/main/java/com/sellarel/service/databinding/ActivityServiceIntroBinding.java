/*
 * Binds a ConsultService to the service intro screen: it shows the flower count, the comment count
 * and a submit button label built from the subscribed and applying states. The constructor
 * collects 19 views into fields and calls invalidateAll, which marks every output dirty and
 * requests a rebind. setService, or setVariable with id 129, watches the model in local slot 0.
 * Property changes then come back through onFieldChange and onServiceChange as bits in
 * mDirtyFlags. executeBindings takes and clears those bits under synchronized(this) and resets
 * only the views whose masks they hit, so setters and the binding pass share mDirtyFlags only
 * under that lock.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.component.recyclerview.FullRecyclerView;
import com.sellarel.service.R;
import com.sellarel.service.model.ConsultService;

public class ActivityServiceIntroBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings gets null for includes.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Gives each view id its slot in the array built by mapBindings. Slots 4 to 18 are found
        // by id, while slots 0 to 3 are the root and the tagged views whose tags the constructor
        // clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.con_header_photo, 4);
        sViewsWithIds.put(R.id.iv_header_logo, 5);
        sViewsWithIds.put(R.id.iv_background, 6);
        sViewsWithIds.put(R.id.ll_header_rank, 7);
        sViewsWithIds.put(R.id.layout_service_detail, 8);
        sViewsWithIds.put(R.id.layout_service_medical_record, 9);
        sViewsWithIds.put(R.id.layout_service_arrange, 10);
        sViewsWithIds.put(R.id.layout_service_time, 11);
        sViewsWithIds.put(R.id.item_doctor, 12);
        sViewsWithIds.put(R.id.tv_doctor_intro_title, 13);
        sViewsWithIds.put(R.id.tv_doctor_intro_name, 14);
        sViewsWithIds.put(R.id.ll_section_center, 15);
        sViewsWithIds.put(R.id.item_doctor_introduction, 16);
        sViewsWithIds.put(R.id.iv_arrow, 17);
        sViewsWithIds.put(R.id.iv_doctor_icon, 18);
    }

    public final Button submitButton;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final ImageView backgroundImage;
    public final ImageView logoImage;
    public final LinearLayout contentLayout;
    private final FrameLayout rootLayout;
    public final RelativeLayout headerLayout;
    public final FullRecyclerView recyclerView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView priceText;
    public final TextView descriptionText;
    public final TextView nameText;
    public final TextView statusText;
    public final TextView countText;
    public final TextView dateText;
    public final TextView timeText;
    public final TextView noteText;
    private ConsultService service;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x10.
     */
    private long mDirtyFlags = -1L;

    public ActivityServiceIntroBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable local fields; slot 0 holds the service.
        super(bindingComponent, root, 1);
        // 19 is the array size and must exceed the highest slot used, 18.
        Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.submitButton = (Button) bindings[1];
        // The tag only marks the view for mapBindings, so it is cleared once the view is found.
        this.submitButton.setTag(null);
        this.leftIcon = (ImageView) bindings[17];
        this.rightIcon = (ImageView) bindings[18];
        this.backgroundImage = (ImageView) bindings[6];
        this.logoImage = (ImageView) bindings[5];
        this.contentLayout = (LinearLayout) bindings[15];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headerLayout = (RelativeLayout) bindings[4];
        this.recyclerView = (FullRecyclerView) bindings[12];
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        this.priceText = (TextView) bindings[8];
        this.descriptionText = (TextView) bindings[13];
        this.nameText = (TextView) bindings[14];
        this.statusText = (TextView) bindings[11];
        this.countText = (TextView) bindings[10];
        this.dateText = (TextView) bindings[9];
        this.timeText = (TextView) bindings[7];
        this.noteText = (TextView) bindings[16];
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every mask executeBindings tests (0x1f, 0x19, 0x15, 0x13), so a full
                // invalidation recomputes both counts and the button label.
                mDirtyFlags = 0x10L;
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
        // 129 is the id of this layout's service variable; any other id returns false so the
        // caller knows this binding has no such variable.
        if (129 == variableId) {
            setService((ConsultService) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setService(ConsultService service) {
        // Observes the new object in local slot 0, so its later property changes reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, service);
        this.service = service;
        synchronized(this) {
            // 0x1 is in every mask, so swapping the object refreshes all three outputs.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(129);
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
     * Turns a service property change into a dirty bit. Field id 0 (the whole object) sets 0x1,
     * 139 sets 0x2 for the button label, 30 sets 0x4 for the comment count and 53 sets 0x8 for the
     * flower count. Other ids return false.
     */
    private boolean onServiceChange(ConsultService Service, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 139) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 53) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change that arrives during this pass sets fresh
        // bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String serviceFlowerNumJavaLangString = null;
        java.lang.String serviceCommentNumJavaLangString = null;
        java.lang.String submitButtonText = null;
        boolean serviceIsSubscribed = false;
        ConsultService service = this.service;
        // Example: a comment-count change sets only 0x4, which meets 0x15 but not 0x19 or 0x13, so
        // only subtitleText is recomputed and set.
        if ((dirtyFlags & 0x1fL) != 0) {
                if ((dirtyFlags & 0x19L) != 0) {
                    // A null service shows "0" instead of leaving the text null.
                    serviceFlowerNumJavaLangString = String.valueOf(service != null ? service.getFlowerNum() : 0);
                }
                if ((dirtyFlags & 0x15L) != 0) {
                    serviceCommentNumJavaLangString = String.valueOf(service != null ? service.getCommentNum() : 0);
                }
                if ((dirtyFlags & 0x13L) != 0) {
                        // Bits above 0x1f never come from the setters; they are set here only to
                        // steer the rest of this pass, 0x100 for subscribed and 0x80 for not
                        // subscribed.
                        serviceIsSubscribed = service != null ? service.isSubscribed() : false;

                        if ((dirtyFlags & 0x13L) != 0) {
                                if (serviceIsSubscribed) {
                                        dirtyFlags |= 0x100L;
                                }
                                else {
                                        dirtyFlags |= 0x80L;
                                }
                        }
                }
        }

        // 0x80 marks the not-subscribed case, where the label depends on isApplying()
        if ((dirtyFlags & 0x80L) != 0) {
                boolean serviceIsApplying = service != null ? service.isApplying() : false;

                if ((dirtyFlags & 0x80L) != 0) {
                        if (serviceIsApplying) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                }

                // Not subscribed: the label is waiting_verify while the service is applying,
                // otherwise follow.
                submitButtonText = (serviceIsApplying) ?
                        this.submitButton.getResources().getString(R.string.waiting_verify)
                        : this.submitButton.getResources().getString(R.string.follow);
        }
        // Subscribed: the label is follow. When none of the label's bits are dirty the value stays
        // null, and the setText below is skipped by the same 0x13 test, so the button keeps its
        // current text.
        if ((dirtyFlags & 0x13L) != 0) {
            if (serviceIsSubscribed) {
                submitButtonText = this.submitButton.getResources().getString(R.string.follow);
            }
        }
        else {
            submitButtonText = null;
        }
        if ((dirtyFlags & 0x13L) != 0) {
            TextViewBindingAdapter.setText(this.submitButton, submitButtonText);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // titleText shows the flower count and subtitleText the comment count.
            TextViewBindingAdapter.setText(this.titleText, serviceFlowerNumJavaLangString);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, serviceCommentNumJavaLangString);
        }
    }
    public static ActivityServiceIntroBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects, with a RuntimeException, any view whose tag is not the one the layout puts on
        // its root; a null tag fails as well.
        if (!"layout/activity_service_intro_1_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityServiceIntroBinding(bindingComponent, view);
    }
}
