/*
 * Binds one ConsultService to a list row with two shapes. For serviceId -153, the content layout
 * is gone and both dividers show; otherwise the content layout shows and the dividers are gone.
 * setItem and the item's property callbacks set bits in dirtyFlags. executeBindings snapshots and
 * clears those bits, re-reads only the matching getters and updates the image, arrow, badge,
 * texts, content layout and dividers. Bit 0x1 marks a whole-item change and 0x80 a full refresh,
 * and every mask tested contains both. headerLayout is found by view id rather than binding tag
 * and receives no bound values.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.service.R;
import com.sellarel.service.model.ConsultService;

public class SubscribeListItemServiceBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsIds;

    static {
        viewsIds = new SparseIntArray();
        // The only entry maps R.id.headerLayout to slot 10, so mapBindings finds that view by id;
        // this is why the array below has 11 slots.
        viewsIds.put(R.id.headerLayout, 10);
    }

    public final ImageView arrow;
    public final TextView badge;
    public final ImageView image;
    public final RelativeLayout headerLayout;
    public final TextView price;
    public final TextView subtitle;
    public final TextView title;
    private final LinearLayout container;
    private final RelativeLayout contentLayout;
    private final View divider;
    private final View divider0;
    private ConsultService item;
    private long dirtyFlags = -1;

    public SubscribeListItemServiceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Slots 0 to 9 come from binding tags and slot 10 from the id table above.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 11, includes,
                viewsIds);
        this.arrow = (ImageView) bindings[3];
        this.arrow.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.contentLayout = (RelativeLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.divider = (View) bindings[8];
        this.divider.setTag(null);
        this.divider0 = (View) bindings[9];
        this.divider0.setTag(null);
        // headerLayout was found by id rather than by tag, so there is no tag to clear.
        this.headerLayout = (RelativeLayout) bindings[10];
        this.badge = (TextView) bindings[4];
        this.badge.setTag(null);
        this.image = (ImageView) bindings[2];
        this.image.setTag(null);
        this.price = (TextView) bindings[5];
        this.price.setTag(null);
        this.subtitle = (TextView) bindings[7];
        this.subtitle.setTag(null);
        this.title = (TextView) bindings[6];
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 is in every mask executeBindings tests, so this refreshes every view.
            dirtyFlags = 0x80L;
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
        // Only variable id 68 is accepted; any other id returns false.
        if (68 == variableId) {
            setItem((ConsultService) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(ConsultService Item) {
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
                return onItemChanged((ConsultService) object, fieldId);
        }
        return false;
    }

    private boolean onItemChanged(ConsultService item, int fieldId) {
        // Property ids map to bits: 130 sets 0x2 (serviceId), 66 sets 0x4 (digest), 154 sets 0x8
        // (unread), 146 sets 0x10 (title), 32 sets 0x20 (content) and 36 sets 0x40 (date). For
        // example, id 154 sets 0x8, and only the 0x89 mask includes it, so only the badge text,
        // background and visibility are refreshed.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 130) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 66) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 154) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 146) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 32) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 36) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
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
        boolean doctorServiceViewServiceIdBooleanSubtitle = false;
        boolean itemServiceIdIsHeader = false;
        String itemImage = null;
        int contentLayoutVisibility = 0;
        boolean itemDigest = false;
        int dividerVisibility = 0;
        int arrowItemDigestViewVISIBLEViewINVISIBLE = 0;
        String itemUnreadInteger = null;
        String itemDate = null;
        Drawable badgeItemUnreadBadgeBackgroundBadgeDrawableBadgeDrawable0 = null;
        String itemPrice = null;
        boolean itemContentString0 = false;
        boolean itemHasUnread = false;
        ConsultService item = this.item;
        int badgeVisibility = 0;
        String itemContent1 = null;
        String itemContent = null;
        CharSequence subtitleSubtitleString = null;
        int itemServiceId = 0;
        int itemUnread = 0;

        // 0xff covers all eight bits set outside executeBindings.
        if ((dirtyFlags & 0xffL) != 0) {


            // A null item leaves itemServiceId at 0, which is not -153, so the content layout
            // shows and the dividers are hidden. With serviceId -153 this flips: the content
            // layout is GONE and both dividers are VISIBLE.
            if ((dirtyFlags & 0x83L) != 0) {

                if (item != null) {
                    // read item.serviceId
                    itemServiceId = item.getServiceId();
                }


                doctorServiceViewServiceIdBooleanSubtitle = (itemServiceId != -153);
                itemServiceIdIsHeader = (itemServiceId == -153);
                if ((dirtyFlags & 0x83L) != 0) {
                    if (doctorServiceViewServiceIdBooleanSubtitle) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                if ((dirtyFlags & 0x83L) != 0) {
                    if (itemServiceIdIsHeader) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                // read item.serviceId != -153
                contentLayoutVisibility = ((doctorServiceViewServiceIdBooleanSubtitle) ? (View.VISIBLE)
                        : (View.GONE));
                // read item.serviceId == -153
                dividerVisibility = ((itemServiceIdIsHeader) ? (View.VISIBLE)
                        : (View.GONE));
            }
            if ((dirtyFlags & 0xc1L) != 0) {

                if (item != null) {
                    // read item.date
                    itemDate = item.getDate();
                }
            }
            // item.digest controls the arrow; when false or when the item is null, the arrow is
            // INVISIBLE but keeps its space.
            if ((dirtyFlags & 0x85L) != 0) {

                if (item != null) {
                    // read item.digest
                    itemDigest = item.isDigest();
                }
                if ((dirtyFlags & 0x85L) != 0) {
                    if (itemDigest) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
                // read item.digest ? View.VISIBLE : View.INVISIBLE
                arrowItemDigestViewVISIBLEViewINVISIBLE = ((itemDigest) ? (View.VISIBLE) : (View.INVISIBLE));
            }
            // item.title is written to price, not to title.
            if ((dirtyFlags & 0x91L) != 0) {

                if (item != null) {
                    // read item.title
                    itemPrice = item.getTitle();
                }
            }
            // Only mask 0x81 reads the avatar, so no single property id refreshes the image; it
            // changes only with a new item or a full refresh.
            if ((dirtyFlags & 0x81L) != 0) {

                if (item != null) {
                    // read item.avatar
                    itemImage = item.getAvatar();
                }
            }
            // item.content goes to title. A null content or a null item gives a fixed placeholder
            // string; anything else is parsed by Html.fromHtml.
            if ((dirtyFlags & 0xa1L) != 0) {

                if (item != null) {
                    // read item.content
                    itemContent1 = item.getContent();
                }

                itemContent = itemContent1;
                itemContentString0 = itemContent1 == null;
                if ((dirtyFlags & 0xa1L) != 0) {
                    if (itemContentString0) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }

                // read item.content == null ? placeholder text : Html.fromHtml(item.content)
                subtitleSubtitleString = ((itemContentString0) ? ("暂无任何消息") : (Html.fromHtml(itemContent)));
            }
            if ((dirtyFlags & 0x89L) != 0) {

                if (item != null) {
                    // read item.unread
                    itemUnread = item.getUnread();
                }


                // String concatenation turns the count into text; 0 becomes "0", which is set on
                // the badge but hidden below.
                itemUnreadInteger = "" + itemUnread;


                // Worked numbers: unread 3 shows "3" on a red_dot background; 0 or any negative
                // count hides the badge and uses translucent.
                itemHasUnread = (itemUnread >= 1);
                if ((dirtyFlags & 0x89L) != 0) {
                    if (itemHasUnread) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x80000L;
                    }
                }
                // read item.unread >= 1 ? View.VISIBLE : View.GONE
                badgeVisibility = ((itemHasUnread) ? (View.VISIBLE) : (View.GONE));
                // badge background depends on whether there are unread messages
                badgeItemUnreadBadgeBackgroundBadgeDrawableBadgeDrawable0 = ((itemHasUnread) ? (getDrawableFromResource(this.badge, R.drawable.red_dot)) : (getDrawableFromResource(this.badge, R.drawable.translucent)));
            }
        }
        if ((dirtyFlags & 0x81L) != 0) {

            ApplicationCloud.loadAvatar(this.image, itemImage);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            this.arrow.setVisibility(arrowItemDigestViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x83L) != 0) {

            this.contentLayout.setVisibility(contentLayoutVisibility);
            this.divider.setVisibility(dividerVisibility);
            // Both dividers share one visibility value, so they always show or hide together.
            this.divider0.setVisibility(dividerVisibility);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            TextViewBindingAdapter.setText(this.title, subtitleSubtitleString);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // subtitle shows item.date.
            TextViewBindingAdapter.setText(this.subtitle, itemDate);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            // Background, text and visibility all come from the same unread read, so the three
            // stay consistent.
            ViewBindingAdapter.setBackground(this.badge, badgeItemUnreadBadgeBackgroundBadgeDrawableBadgeDrawable0);
            TextViewBindingAdapter.setText(this.badge, itemUnreadInteger);
            this.badge.setVisibility(badgeVisibility);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            TextViewBindingAdapter.setText(this.price, itemPrice);
        }
    }

    public static SubscribeListItemServiceBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root whose tag is not this layout's marker string, including a null tag, throws before
        // any view is mapped.
        if (!"layout/subscribe_list_item_service_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SubscribeListItemServiceBinding(bindingComponent, view);
    }
}
