/*
 * Drives two views of the consultation screen from two observable lists: a counter text built from
 * the counter list and an agreement check box set from the checked list. Each setter re-registers
 * a listener for its local field through updateRegistration, so edits inside a list reach
 * onFieldChange, which sets the same dirty bit the setter sets. executeBindings takes a snapshot
 * of the bits and refreshes only the affected view. The fourteen id-mapped views, from the toolbar
 * to the launch button, are exposed for the activity to fill.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.service.R;

/**
 * Binding for subscribe_activity_consult, the screen that starts a consultation: the question's
 * length against its limit and the agreement check follow the two observable lists; the other
 * views are filled by the activity.
 */
public class ConsultActivityBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 and 2, the counter text and the check box, have no entry here; they are the two
        // views the binding expressions write to.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.actionbar_left, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.et_question, 6);
        sViewsWithIds.put(R.id.ll_pic, 7);
        sViewsWithIds.put(R.id.rv_pictures, 8);
        sViewsWithIds.put(R.id.tv_price, 9);
        sViewsWithIds.put(R.id.tv_price_unit, 10);
        sViewsWithIds.put(R.id.tv_original_price_label, 11);
        sViewsWithIds.put(R.id.tv_original_price, 12);
        sViewsWithIds.put(R.id.tv_coupon, 13);
        sViewsWithIds.put(R.id.tv_remind, 14);
        sViewsWithIds.put(R.id.tv_service_link, 15);
        sViewsWithIds.put(R.id.btn_launch, 16);
    }

    private final android.widget.LinearLayout rootLayout;
    /**
     * Only executeBindings writes to it; like agreeCheck, it is private.
     */
    private final android.widget.TextView counterText;
    private final android.widget.CheckBox agreeCheck;
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.widget.ImageView actionbarLeft;
    public final android.widget.TextView tvTitle;
    public final android.widget.EditText etQuestion;
    public final android.widget.LinearLayout llPic;
    public final android.support.v7.widget.RecyclerView rvPictures;
    public final android.widget.TextView tvPrice;
    public final android.widget.TextView tvPriceUnit;
    public final android.widget.TextView tvOriginalPriceLabel;
    public final android.widget.TextView tvOriginalPrice;
    public final android.widget.TextView tvCoupon;
    public final android.widget.TextView tvRemind;
    public final android.widget.TextView tvServiceLink;
    public final android.widget.TextView btnLaunch;
    /**
     * Registered as local field 0; mChecked is local field 1.
     */
    private android.databinding.ObservableList<Object> mCounter;
    private android.databinding.ObservableList<Object> mChecked;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public ConsultActivityBinding(DataBindingComponent bindingComponent, View root) {
        // 2 is the number of observable local fields, matching the ids 0 and 1 passed to
        // updateRegistration.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.counterText = (android.widget.TextView) bindings[1];
        // Each bound view's tag is cleared once mapping has found it.
        this.counterText.setTag(null);
        this.agreeCheck = (android.widget.CheckBox) bindings[2];
        this.agreeCheck.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[3];
        this.actionbarLeft = (android.widget.ImageView) bindings[4];
        this.tvTitle = (android.widget.TextView) bindings[5];
        this.etQuestion = (android.widget.EditText) bindings[6];
        this.llPic = (android.widget.LinearLayout) bindings[7];
        this.rvPictures = (android.support.v7.widget.RecyclerView) bindings[8];
        this.tvPrice = (android.widget.TextView) bindings[9];
        this.tvPriceUnit = (android.widget.TextView) bindings[10];
        this.tvOriginalPriceLabel = (android.widget.TextView) bindings[11];
        this.tvOriginalPrice = (android.widget.TextView) bindings[12];
        this.tvCoupon = (android.widget.TextView) bindings[13];
        this.tvRemind = (android.widget.TextView) bindings[14];
        this.tvServiceLink = (android.widget.TextView) bindings[15];
        this.btnLaunch = (android.widget.TextView) bindings[16];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-rebind bit after counter (0x1) and checked (0x2).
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
        if (65 == variableId) {
            // The cast is unchecked. A value that is not an ObservableList throws
            // ClassCastException, while a list of any element type is accepted.
            setCounter((android.databinding.ObservableList<Object>) variable);
        } else if (1 == variableId) {
            setChecked((android.databinding.ObservableList<Object>) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCounter(android.databinding.ObservableList<Object> counter) {
        // Registration comes before the field is stored: it swaps the listener from the previous
        // list to the new one, and a null list leaves field 0 unobserved.
        updateRegistration(0, counter);
        this.mCounter = counter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    public void setChecked(android.databinding.ObservableList<Object> checked) {
        // Same order as setCounter, using local field 1 and bit 0x2.
        updateRegistration(1, checked);
        this.mChecked = checked;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration. Any other id means no field of this
        // binding changed, so false is returned.
        switch (localFieldId) {
            case 0:
                // Any property of counter, or all of them (BR._all), rebinds its views.
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            case 1:
                // Any property of checked, or all of them (BR._all), rebinds its views.
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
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
        // The locals fix which lists this pass reads, even if a setter replaces a field during the
        // pass.
        android.databinding.ObservableList<Object> counter = mCounter;
        android.databinding.ObservableList<Object> checked = mChecked;
        // Runs when counter changed or on a full rebind.
        if ((dirtyFlags & 0x5L) != 0) {
            // Index 0 is the question length, index 1 the limit.
            String counterText = counter != null && counter.size() > 1 ? counter.get(0) + "/" + counter.get(1) : null;
            // The local String shadows the field of the same name, so the view is reached as
            // this.counterText. For example, a list of [12, 200] yields "12/200", and a null list
            // or one with fewer than two entries sets null text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.counterText, counterText);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Only the first element counts; a null or empty list yields null.
            Object checkedValue = checked != null && !checked.isEmpty() ? checked.get(0) : null;
            // Boolean.TRUE.equals is true only for a Boolean true, so null, false or any
            // non-Boolean element leaves the box unchecked.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.agreeCheck, Boolean.TRUE.equals(checkedValue));
        }
    }

    public static ConsultActivityBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for subscribe_activity_consult is accepted; any other tag, null
        // included, raises.
        if (!"layout/subscribe_activity_consult_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ConsultActivityBinding(bindingComponent, view);
    }
}
