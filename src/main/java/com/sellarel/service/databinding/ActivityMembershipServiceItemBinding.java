/*
 * Binds one ServiceSummary to a row of seven mapped views: a root container, a background layout,
 * an icon, a badge and three text views. setItem, or a property change reported through
 * onFieldChange, sets bits in dirtyFlags and requests a rebind. executeBindings later snapshots
 * and clears those bits, reads only the item getters whose bits are set, and pushes the derived
 * values to the views. dirtyFlags is the only state these paths share, and every access to it is
 * synchronized on the binding. Bit 0x1 means the whole item changed and 0x40 means a full refresh,
 * and every mask tested in executeBindings contains both.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.service.model.ServiceSummary;
import com.sellarel.pregnancy.R;

public class ActivityMembershipServiceItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsIds = null;
    public final LinearLayout background;
    public final TextView badge;
    public final ImageView icon;
    public final TextView price;
    public final TextView subtitle;
    public final TextView title;
    private final LinearLayout container;
    /**
     * May be null; executeBindings then leaves every derived value at its default, which still
     * produces visible output such as the "--" badge text.
     */
    private ServiceSummary item;
    /**
     * Starts with every bit set until the constructor's invalidateAll narrows it to 0x40; bits 0x1
     * to 0x20 each record one kind of change.
     */
    private long dirtyFlags = -1;

    public ActivityMembershipServiceItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local field slots; slot 0 holds the item registered in
        // setItem.
        super(bindingComponent, root, 1);
        // mapBindings walks root and returns 7 views indexed by their binding tags; the casts
        // below rely on each index holding the stated widget type, and with includes and viewsIds
        // null no view is looked up by id.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, includes,
                viewsIds);
        this.background = (LinearLayout) bindings[1];
        // The tag was only needed by mapBindings to place the view in the array; clearing it
        // leaves each mapped view with a null tag.
        this.background.setTag(null);
        this.badge = (TextView) bindings[4];
        this.badge.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.icon = (ImageView) bindings[2];
        this.icon.setTag(null);
        this.price = (TextView) bindings[5];
        this.price.setTag(null);
        this.subtitle = (TextView) bindings[3];
        this.subtitle.setTag(null);
        this.title = (TextView) bindings[6];
        this.title.setTag(null);
        // setRootTag ties this binding to the root view so it can be found from that view later.
        setRootTag(root);
        // Marks everything dirty so the first pass fills every view even before any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment rather than OR discards pending partial bits, which is harmless
            // because 0x40 is in every mask executeBindings tests.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any remaining bit, including 0x40 before the first pass, means executeBindings has not
        // yet consumed a change.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 132 is accepted; any other id returns false, and a value that is not a
        // ServiceSummary fails the cast with ClassCastException.
        if (132 == variableId) {
            setItem((ServiceSummary) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(ServiceSummary Item) {
        // Registers Item in observed slot 0 so its property-change callbacks reach onFieldChange
        // with localFieldId 0.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized (this) {
            // 0x1 is in every mask, so the next pass re-reads every getter of the new item.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(132);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registration this binding makes, so any other slot is ignored.
        switch (localFieldId) {
            case 0:
                return onItemChanged((ServiceSummary) object, fieldId);
        }
        return false;
    }

    private boolean onItemChanged(ServiceSummary item, int fieldId) {
        // Each recognised property id sets one bit, and that bit selects which getters the next
        // pass re-reads. For example, id 159 sets 0x4, which only the 0x45 mask tests, so only
        // item.isVip and the icon visibility are refreshed. Id 42 sets 0x2, which reaches the 0x43
        // block driven by item.enabled. Id 0 marks the whole item. Unknown ids return false and
        // leave the flags unchanged.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 42) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 159) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 96) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 145) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 48) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock so that a change arriving while the views are being
        // updated sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int iconIsVipVISIBLEINVISIBLE = 0;
        CharSequence badgeChargeHtmlText = null;
        String titleEndTimeString = null;
        boolean itemEnabled = false;
        String itemTip = null;
        int subtitleTextColor = 0;
        Spanned itemChargeHtml = null;
        String priceTipString = null;
        int badge4VISIBLEViewGONE = 0;
        String itemName = null;
        String itemEndTime = null;
        int priceTextColor = 0;
        String subtitleNameString = null;
        boolean itemIsVip = false;
        ServiceSummary item = this.item;

        boolean itemChargeHtmlIsNull = false;
        Drawable backgroundDrawable = null;

        // 0x7f covers bits 0x1 to 0x40; with none of them set there is nothing to compute, and
        // every view update below is skipped as well.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Bit 0x10, a whole-item change or a full refresh re-reads item.tip, which is shown in
            // price.
            if ((dirtyFlags & 0x51L) != 0) {

                if (item != null) {
                    // read item.tip
                    itemTip = item.getTip();
                }
                priceTipString = itemTip;
            }
            // Bit 0x20 re-reads item.endTime, which is written to title.
            if ((dirtyFlags & 0x61L) != 0) {

                if (item != null) {
                    // read item.endTime
                    itemEndTime = item.getEndTime();
                }
                titleEndTimeString = itemEndTime;
            }
            // Bit 0x8 re-reads item.name, which is written to subtitle rather than title.
            if ((dirtyFlags & 0x49L) != 0) {

                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                }

                subtitleNameString = itemName;
            }
            // Bit 0x4 re-reads item.isVip; a null item leaves itemIsVip false, so the icon goes
            // INVISIBLE and keeps its space.
            if ((dirtyFlags & 0x45L) != 0) {

                if (item != null) {
                    // read item.isVip
                    itemIsVip = item.isVip();
                }
                if ((dirtyFlags & 0x45L) != 0) {
                    if (itemIsVip) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                // read item.isVip ? View.VISIBLE : View.INVISIBLE
                iconIsVipVISIBLEINVISIBLE = ((itemIsVip) ? (View.VISIBLE) : (View.INVISIBLE));
            }
            // No single property bit reaches this block, only a whole-item change or a full
            // refresh; a null item and a null chargeHtml both give the badge the text "--".
            if ((dirtyFlags & 0x41L) != 0) {

                if (item != null) {
                    // read item.chargeHtml
                    itemChargeHtml = item.getChargeHtml();
                }


                itemChargeHtmlIsNull = itemChargeHtml == null;
                if ((dirtyFlags & 0x41L) != 0) {
                    if (itemChargeHtmlIsNull) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }

                // read item.chargeHtml == null ? "--" : item.chargeHtml
                badgeChargeHtmlText = itemChargeHtmlIsNull ? "--" : itemChargeHtml;
            }
            // Bit 0x2 drives four outputs from item.enabled, and a null item counts as not
            // enabled. When enabled, the background uses shape_corners_bg_notbuy and the badge is
            // GONE; otherwise it uses shape_corners_bg_buy and the badge is VISIBLE. Both text
            // colors are also picked from fixed pairs here.
            if ((dirtyFlags & 0x43L) != 0) {

                if (item != null) {
                    // read item.enabled
                    itemEnabled = item.isEnabled();
                }
                if ((dirtyFlags & 0x43L) != 0) {
                    if (itemEnabled) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000L;
                    }
                }
                // background, text colors and badge visibility depend on item.enabled
                backgroundDrawable = (itemEnabled) ? (getDrawableFromResource(this.background, R.drawable.shape_corners_bg_notbuy)) : (getDrawableFromResource(this.background, R.drawable.shape_corners_bg_buy));
                subtitleTextColor = (itemEnabled) ? Color.parseColor("#8e8e8e") : Color.parseColor("#1a1a1a");
                priceTextColor = (itemEnabled) ? Color.parseColor("#b5b5b5") : Color.parseColor("#808080");
                // read item.enabled ? View.GONE : View.VISIBLE
                badge4VISIBLEViewGONE = ((itemEnabled) ? (View.GONE) : (View.VISIBLE));
            }
        }
        // Views are touched only when a bit feeding them was set, so a change to one property
        // leaves the other views alone.
        if ((dirtyFlags & 0x45L) != 0) {

            this.icon.setVisibility(iconIsVipVISIBLEINVISIBLE);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            ViewBindingAdapter.setBackground(this.background, backgroundDrawable);
            // The badge gets its visibility here and its text under mask 0x41, so a change to
            // enabled alone keeps the current badge text.
            this.badge.setVisibility(badge4VISIBLEViewGONE);
            this.subtitle.setTextColor(subtitleTextColor);
            this.price.setTextColor(priceTextColor);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            TextViewBindingAdapter.setText(this.badge, badgeChargeHtmlText);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            TextViewBindingAdapter.setText(this.title, titleEndTimeString);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            TextViewBindingAdapter.setText(this.subtitle, subtitleNameString);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            TextViewBindingAdapter.setText(this.price, priceTipString);
        }
    }

    public static ActivityMembershipServiceItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged with this layout's marker string is accepted; any other tag,
        // including null, throws before any view is mapped.
        if (!"layout/activity_membership_service_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMembershipServiceItemBinding(bindingComponent, view);
    }
}
