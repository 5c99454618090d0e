/*
 * Binds one DoctorInfo to a list row of five views inside a root layout: an avatar image, name,
 * phone, tag and a collapsing description. setItem and the item's property callbacks set bits in
 * dirtyFlags. executeBindings snapshots and clears those bits, then re-reads only the getters
 * whose bits changed. Bit 0x1 marks a whole-item change and 0x20 a full refresh, and every mask
 * tested below includes both, so either one refreshes all views.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.component.CollapsingTextView;
import com.sellarel.service.model.DoctorInfo;

public class SubscribeListItemDoctorBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsIds = null;
    public final ImageView avatar;
    public final CollapsingTextView description;
    public final TextView name;
    public final TextView phone;
    public final TextView tag;
    private final RelativeLayout container;
    private DoctorInfo item;
    /**
     * All bits start set; the constructor's invalidateAll then narrows this to 0x20.
     */
    private long dirtyFlags = -1;

    public SubscribeListItemDoctorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Returns 6 views indexed 0 to 5 by binding tag, and the casts below assume those
        // positions.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, includes,
                viewsIds);
        this.avatar = (ImageView) bindings[1];
        this.avatar.setTag(null);
        this.container = (RelativeLayout) bindings[0];
        this.container.setTag(null);
        this.name = (TextView) bindings[2];
        this.name.setTag(null);
        this.tag = (TextView) bindings[4];
        this.tag.setTag(null);
        this.description = (CollapsingTextView) bindings[5];
        this.description.setTag(null);
        this.phone = (TextView) bindings[3];
        this.phone.setTag(null);
        setRootTag(root);
        // The first pass runs even with a null item, which leaves the texts null and hides the
        // tag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x20L;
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
        // Only variable id 68 is accepted; any other id returns false without touching the item.
        if (68 == variableId) {
            setItem((DoctorInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(DoctorInfo Item) {
        // Slot 0 is the one onFieldChange checks, so property callbacks from this item reach
        // onItemChanged.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onItemChanged((DoctorInfo) object, fieldId);
        }
        return false;
    }

    private boolean onItemChanged(DoctorInfo item, int fieldId) {
        // Property ids map to bits that select getters: 16 sets 0x2 (avatar), 96 sets 0x4 (name),
        // 146 sets 0x8 (title) and 133 sets 0x10 (specialty). For example, id 133 sets 0x10, and
        // only the 0x31 mask includes it, so only the tag visibility and description text are
        // refreshed.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 16) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 96) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 146) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 133) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so that changes arriving during the update are kept
        // for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final DoctorInfo item = this.item;
        int tagVisibility = 0;
        String itemAvatar = null;
        String itemSpecialty = null;
        String itemName = null;
        String itemTitle = null;

        // 0x3f spans every bit this binding sets outside executeBindings.
        if ((dirtyFlags & 0x3fL) != 0) {

            if ((dirtyFlags & 0x29L) != 0) {

                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }
            }
            if ((dirtyFlags & 0x23L) != 0) {

                if (item != null) {
                    // read item.avatar
                    itemAvatar = item.getAvatar();
                }
            }
            if ((dirtyFlags & 0x25L) != 0) {

                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {

                if (item != null) {
                    // read item.specialty
                    itemSpecialty = item.getSpecialty();
                }


                // TextUtils.isEmpty treats null and "" alike, so a null item, a null specialty and
                // an empty specialty all hide the tag.
                final boolean itemSpecialtyEmpty = TextUtils.isEmpty(itemSpecialty);
                if ((dirtyFlags & 0x31L) != 0) {
                    if (itemSpecialtyEmpty) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
                // read !TextUtils.isEmpty(item.specialty) ? View.VISIBLE
                // : View.GONE
                tagVisibility = ((itemSpecialtyEmpty) ? (View.GONE)
                        : (View.VISIBLE));
            }
        }
        if ((dirtyFlags & 0x23L) != 0) {
            // With a null item, loadAvatar receives a null value.
            ApplicationCloud.loadAvatar(this.avatar, itemAvatar);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            TextViewBindingAdapter.setText(this.name, itemName);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.tag.setVisibility(tagVisibility);
            // description shows item.specialty, so it always changes together with the tag's
            // visibility under mask 0x31.
            TextViewBindingAdapter.setText(this.description, itemSpecialty);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // phone displays item.title.
            TextViewBindingAdapter.setText(this.phone, itemTitle);
        }
    }

    public static SubscribeListItemDoctorBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any tag other than this layout's marker string, including null, throws before the
        // binding is built.
        if (!"layout/subscribe_list_item_doctor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SubscribeListItemDoctorBinding(bindingComponent, view);
    }
}
