/*
 * Holds direct references to the views of the layout whose root carries the tag
 * layout/item_doctor_talk_0, so callers can fill them without view lookups. The constructor finds
 * the ten id'd views and the root in one mapBindings pass, stores the binding on the root and
 * marks everything dirty. Nothing is bound: setVariable, onFieldChange and executeBindings only
 * keep the dirty-flag bookkeeping that hasPendingBindings reports.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sellarel.pregnancy.R;

public class ItemDoctorTalkBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each entry pairs a view id with its slot in the array mapBindings returns; slot 0 is
        // kept for the root, so the slots run from 1 to 10 and the array length passed below is
        // 11.
        sViewsWithIds.put(R.id.content_text, 1);
        sViewsWithIds.put(R.id.action_layout, 2);
        sViewsWithIds.put(R.id.comment_list, 3);
        sViewsWithIds.put(R.id.content_layout, 4);
        sViewsWithIds.put(R.id.icon, 5);
        sViewsWithIds.put(R.id.name_text, 6);
        sViewsWithIds.put(R.id.reply_text, 7);
        sViewsWithIds.put(R.id.footer_layout, 8);
        sViewsWithIds.put(R.id.time_text, 9);
        sViewsWithIds.put(R.id.image_list, 10);
    }

    public final ImageView icon;
    public final LinearLayout contentLayout;
    public final LinearLayout footerLayout;
    public final LinearLayout actionLayout;
    public final RecyclerView commentList;
    public final TextView nameText;
    public final RecyclerView imageList;
    public final TextView timeText;
    public final TextView contentText;
    public final TextView replyText;
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set; invalidateAll in the constructor then narrows it to 0x1, the only
     * bit this binding uses.
     */
    private long dirtyFlags = -1;

    public ItemDoctorTalkBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Walks the view tree under root once; a view whose id is in sViewsWithIds lands at its
        // mapped index, and the root lands at index 0.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.icon = (ImageView) bindings[5];
        this.contentLayout = (LinearLayout) bindings[4];
        this.footerLayout = (LinearLayout) bindings[8];
        this.actionLayout = (LinearLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag once mapping is done, so a second bind() on the same view
        // sees a null tag and throws.
        this.rootLayout.setTag(null);
        this.commentList = (RecyclerView) bindings[3];
        this.imageList = (RecyclerView) bindings[10];
        this.nameText = (TextView) bindings[6];
        this.timeText = (TextView) bindings[9];
        this.contentText = (TextView) bindings[1];
        this.replyText = (TextView) bindings[7];
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Queues the first rebind; hasPendingBindings reports true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the whole-layout bit, and no narrower bits exist because no expressions are
            // bound.
            dirtyFlags = 0x1L;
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
        // No variables are declared, so any id and value are ignored and true is returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags under the lock, so a concurrent invalidateAll is either taken
        // now or kept for the next pass; with no expressions, clearing is the whole effect.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static ItemDoctorTalkBinding bind(@NonNull View view, @NonNull DataBindingComponent component) {
        // The tag check rejects a view from another layout before any cast in the constructor
        // could fail.
        if (!"layout/item_doctor_talk_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemDoctorTalkBinding(component, view);
    }
}
