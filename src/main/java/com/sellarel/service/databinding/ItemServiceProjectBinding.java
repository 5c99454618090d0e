/*
 * Shows one Product as a row: an icon from its image URL, a title from its name, a description
 * from the short description of its ext, and a price label. setItem registers the product for
 * change callbacks in slot 0 and sets bit 0x1; onChangeItem maps field ids 0, 63, 96 and 151 to
 * bits 0x1, 0x2, 0x4 and 0x8, and invalidateAll sets 0x10. executeBindings then refreshes only the
 * views whose masks meet the dirty bits, and within the pass it uses bits 0x20 to 0x400 to record
 * which branch of the price logic applies.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.framework.util.StringUtils;
import com.sellarel.service.holder.ImageViewHolder;
import com.sellarel.service.model.Product;
import com.sellarel.service.model.ServiceDetail;

public class ItemServiceProjectBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView icon;
    public final TextView priceText;
    public final TextView titleText;
    private final RelativeLayout rootLayout;
    private final TextView descriptionText;
    private Product item;
    /**
     * 0x1 means the item was replaced or changed as a whole; 0x2, 0x4 and 0x8 mean fields 63, 96
     * and 151; 0x10 means invalidateAll. The higher bits are set only on the local copy inside
     * executeBindings.
     */
    private long dirtyFlags = -1;

    public ItemServiceProjectBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed-object slot, which setItem uses through
        // updateRegistration(0, item).
        super(bindingComponent, root, 1);
        // No id map is used: mapBindings places the four child views at indexes 1 to 4 and the
        // root at 0, and each of their tags is cleared afterwards.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.icon = (ImageView) bindings[1];
        this.icon.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.descriptionText = (TextView) bindings[3];
        this.descriptionText.setTag(null);
        this.priceText = (TextView) bindings[4];
        this.priceText.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 lies outside every field bit but inside each view mask (0x11, 0x13, 0x15,
            // 0x19), so a full invalidation refreshes all four views.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Only variable id 131 is accepted, and the cast throws if the value is not a Product.
        if (131 == variableId) {
            setItem((Product) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable Product item) {
        // Registering before storing moves change listening from the previous product to this one;
        // a null item just drops the old registration.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(131);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((Product) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItem(Product item, int fieldId) {
        // Field id 0 means the whole object changed and is treated like a new item. The other
        // listed ids each set one bit, and unknown ids return false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 63) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 96) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 151) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String types = null;
        Product item = this.item;
        ServiceDetail itemExt = null;
        boolean javaLangStringItemTypeEqualsIgnoreCaseTypes = false;
        java.lang.String itemType = null;
        java.lang.String itemImageUrl = null;
        java.lang.String itemShortDesc = null;
        java.lang.String itemName = null;
        java.lang.String itemPrice = null;
        boolean stringUtilsIsEmptyItemPrice = false;
        boolean stringUtilsIsEqualItemPrice = false;
        boolean itemFree = false;
        java.lang.String itemPriceUnit = null;
        java.lang.String itemFreeOrPriceUnit = null;
        java.lang.String priceLabel = null;

        // Product.dataType is static and is needed only for the type comparison, which runs under
        // mask 0x19.
        if ((dirtyFlags & 0x19L) != 0) {
            // read Product.dataType
            types = Product.dataType;
        }
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x11L) != 0) {
                // ext is read here only for the description. The price path below reads it again
                // because that path can run when only bit 0x8 is set, in which case this block is
                // skipped.
                if (item != null) {
                    // read item.ext
                    itemExt = item.getExt();
                }
                if (itemExt != null) {
                    // read item.ext.shortDesc
                    itemShortDesc = itemExt.getShortDesc();
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (item != null) {
                    // read item.type
                    itemType = item.getType();
                }
                // A null type never matches, so such items go down the price path.
                if (itemType != null) {
                    // read item.type.equalsIgnoreCase(types)
                    javaLangStringItemTypeEqualsIgnoreCaseTypes = itemType.equalsIgnoreCase(types);
                }
                if ((dirtyFlags & 0x19L) != 0) {
                    // Records the outcome: 0x100 for a matching type, 0x80 for the price path that
                    // the later blocks test.
                    if (javaLangStringItemTypeEqualsIgnoreCaseTypes) {
                        dirtyFlags |= 0x100L;
                    }
                    else {
                        dirtyFlags |= 0x80L;
                    }
                }
            }
            if ((dirtyFlags & 0x13L) != 0) {
                if (item != null) {
                    // read item.imageUrl
                    itemImageUrl = item.getImageUrl();
                }
            }
            if ((dirtyFlags & 0x15L) != 0) {
                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                }
            }
        }

        // Example: a null or empty price sets 0x400, while price "12.00" sets 0x200 and goes on to
        // the comparison with "0.00".
        if ((dirtyFlags & 0x80L) != 0) {
            if (item != null) {
                // read item.ext
                itemExt = item.getExt();
            }
            if (itemExt != null) {
                // read item.ext.price
                itemPrice = itemExt.getPrice();
            }

            // read StringUtils.isEmpty(item.ext.price)
            stringUtilsIsEmptyItemPrice = StringUtils.isEmpty(itemPrice);

            if ((dirtyFlags & 0x80L) != 0) {
                if (stringUtilsIsEmptyItemPrice) {
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x200L;
                }
            }
        }
        if ((dirtyFlags & 0x200L) != 0) {
            stringUtilsIsEqualItemPrice = StringUtils.isEqual(itemPrice, "0.00");
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // an empty or zero price counts as free
            itemFree = stringUtilsIsEmptyItemPrice ? true : stringUtilsIsEqualItemPrice;
            if ((dirtyFlags & 0x80L) != 0) {
                // 0x40 marks the item as free and 0x20 as priced; only 0x20 leads to building the
                // price-with-unit text.
                if (itemFree) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
        }

        if ((dirtyFlags & 0x20L) != 0) {
            // read ((item.ext.price) + (item.ext.unit))
            itemPriceUnit = itemPrice + (itemExt != null ? itemExt.getUnit() : null);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // The free label "免费" replaces the price text whenever itemFree holds.
            itemFreeOrPriceUnit = itemFree ? "免费" : itemPriceUnit;
        }
        // Example: a type matching dataType gives ""; otherwise price "0.00" gives the free label,
        // and price "30" with unit "/h" gives "30/h".
        if ((dirtyFlags & 0x19L) != 0) {
            // items of type Product.dataType show no price
            priceLabel = javaLangStringItemTypeEqualsIgnoreCaseTypes ? "" : itemFreeOrPriceUnit;
        }

        // Each view is written only when its mask meets the dirty bits; for example, a change to
        // field 96 sets 0x4 and refreshes only titleText, whose mask is 0x15.
        if ((dirtyFlags & 0x13L) != 0) {
            ImageViewHolder.loadImageUrl(this.icon, itemImageUrl);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionText, itemShortDesc);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // A change to field 151 (bit 0x8) reaches only this view, since 0x19 is the only mask
            // with that bit.
            TextViewBindingAdapter.setText(this.priceText, priceLabel);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, itemName);
        }
    }

    @NonNull
    public static ItemServiceProjectBinding bind(@NonNull View view, @NonNull DataBindingComponent component) {
        if (!"layout/item_service_project_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemServiceProjectBinding(component, view);
    }
}
