/*
 * Binds a ServiceSummary to a card list item: the charge, end time, name and tip go into four text
 * views, and the enabled state picks the card background and two text colors. setItem, or
 * setVariable with id 132, watches the item in local slot 0. onItemChange maps each property id to
 * its own dirty bit. executeBindings takes and clears those bits under the lock, then recomputes
 * and applies only the outputs whose masks they hit. 0x1 (the whole item) and 0x40 (invalidateAll)
 * appear in every mask, so either one refreshes everything.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.service.model.ServiceSummary;

public class ComboServiceItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because all six views are tagged in the layout and found by tag at slots 0 to 5, so
     * none needs an id lookup.
     */
    private static final SparseIntArray sViewsWithIds = null;

    private final LinearLayout rootLayout;
    private final CardView cardView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;
    public final TextView priceText;
    private ServiceSummary item;
    /**
     * Every bit is set until the constructor's invalidateAll sets 0x40.
     */
    private long mDirtyFlags = -1L;

    public ComboServiceItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.cardView = (CardView) bindings[1];
        this.cardView.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[5];
        this.subtitleText.setTag(null);
        this.detailText = (TextView) bindings[2];
        this.detailText.setTag(null);
        this.priceText = (TextView) bindings[4];
        this.priceText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        synchronized(this) {
                // 0x40 is in every mask below (0x51, 0x61, 0x49, 0x45, 0x43), so a full
                // invalidation recomputes every text and color.
                mDirtyFlags = 0x40L;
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
        // 132 is the id of this layout's item variable; other ids return false.
        if (132 == variableId) {
            setItem((ServiceSummary) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(ServiceSummary item) {
        // Observes the new item in local slot 0 so its property changes arrive through
        // onFieldChange.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(132);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChange((ServiceSummary) object, fieldId);
        }
        return false;
    }

    /**
     * Field 0 sets 0x1, 42 sets 0x2 (enabled state), 96 sets 0x4 (name), 27 sets 0x8 (charge), 145
     * sets 0x10 (tip) and 48 sets 0x20 (end time); each pairing follows from the mask its bit
     * falls in below. Other ids return false.
     */
    private boolean onItemChange(ServiceSummary Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 42) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 96) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 145) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 48) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change during the pass is kept for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int detailTextColor = 0;
        int priceTextColor = 0;
        java.lang.String titleTextMChargeJavaLangString = null;
        java.lang.String priceTextMTipJavaLangString = null;
        java.lang.String subtitleTextMEndTimeJavaLangString = null;
        ServiceSummary item = this.item;
        java.lang.String detailTextMNameJavaLangString = null;
        boolean itemIsEnabled = false;
        int cardBackgroundColor = 0;

        // Example: a tip change sets only 0x10, which meets 0x51 but not 0x43, 0x49, 0x45 or 0x61,
        // so only priceText gets new text and the colors stay as they are.
        if ((dirtyFlags & 0x7fL) != 0) {


                if ((dirtyFlags & 0x51L) != 0) {
                        // A null item gives null strings and an enabled state of false.
                        priceTextMTipJavaLangString = item != null ? item.getTip() : null;
                }

                if ((dirtyFlags & 0x61L) != 0) {
                        subtitleTextMEndTimeJavaLangString = item != null ? item.getEndTime() : null;
                }

                if ((dirtyFlags & 0x49L) != 0) {
                        titleTextMChargeJavaLangString = item != null ? item.getCharge() : null;
                }

                if ((dirtyFlags & 0x45L) != 0) {
                        detailTextMNameJavaLangString = item != null ? item.getName() : null;
                }

                if ((dirtyFlags & 0x43L) != 0) {
                        itemIsEnabled = item != null ? item.isEnabled() : false;

                        // Bits from 0x80 upward only record the branch taken during this pass; no
                        // setter sets them.
                        if ((dirtyFlags & 0x43L) != 0) {
                                if (itemIsEnabled) {
                                        dirtyFlags |= 0x100L;
                                        dirtyFlags |= 0x400L;
                                }
                                else {
                                        dirtyFlags |= 0x80L;
                                        dirtyFlags |= 0x200L;
                                }
                        }

                // Each of the three colors picks one of two parsed values by itemIsEnabled. All
                // three are computed only inside this 0x43 branch, which is the same mask that
                // applies them.
                detailTextColor = (itemIsEnabled) ? Color.parseColor("#8e8e8e") : Color.parseColor("#1a1a1a");
                        if ((dirtyFlags & 0x43L) != 0) {
                                if (itemIsEnabled) {
                                        dirtyFlags |= 0x1000L;
                                }
                                else {
                                        dirtyFlags |= 0x800L;
                                }
                        }


                        priceTextColor = (itemIsEnabled) ? Color.parseColor("#b5b5b5") : Color.parseColor("#808080");

                        cardBackgroundColor = (itemIsEnabled) ? Color.parseColor("#b6b6b6") : Color.parseColor("#ea6a83");
                }
        }
        // The card background and the two text colors are set together whenever the item or its
        // enabled state changed.
        if ((dirtyFlags & 0x43L) != 0) {
            this.cardView.setCardBackgroundColor(cardBackgroundColor);
            this.detailText.setTextColor(detailTextColor);
            this.priceText.setTextColor(priceTextColor);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // titleText shows the charge, subtitleText the end time, detailText the name and
            // priceText the tip.
            TextViewBindingAdapter.setText(this.titleText, titleTextMChargeJavaLangString);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitleTextMEndTimeJavaLangString);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            TextViewBindingAdapter.setText(this.detailText, detailTextMNameJavaLangString);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            TextViewBindingAdapter.setText(this.priceText, priceTextMTipJavaLangString);
        }
    }
    public static ComboServiceItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException unless the view carries this layout's root tag; a null tag
        // fails too.
        if (!"layout/combo_service_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ComboServiceItemBinding(bindingComponent, view);
    }
}
