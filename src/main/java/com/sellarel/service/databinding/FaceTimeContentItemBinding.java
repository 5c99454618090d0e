/*
 * Wraps an inflated item layout so callers reach its text view, seven check boxes and seven linear
 * layouts through final fields instead of repeated lookups. The static table maps each view id to
 * a slot, and the constructor has mapBindings walk the view tree and fills the fields from those
 * slots. It then attaches the binding to the root and marks it dirty. The dirty flag is shared by
 * invalidateAll, hasPendingBindings and executeBindings under the object's lock, and it is the
 * only state that changes. No variables or observable fields are bound, so a rebind only clears
 * that flag.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sellarel.pregnancy.R;

public class FaceTimeContentItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots pair up by row: linear layout n sits at slot 2n and its check box at 2n+1, so row
        // 3 uses slots 6 and 7.
        sViewsWithIds.put(R.id.text_view_831, 1);
        sViewsWithIds.put(R.id.linear_layout1, 2);
        sViewsWithIds.put(R.id.check_box1, 3);
        sViewsWithIds.put(R.id.linear_layout2, 4);
        sViewsWithIds.put(R.id.check_box2, 5);
        sViewsWithIds.put(R.id.linear_layout3, 6);
        sViewsWithIds.put(R.id.check_box3, 7);
        sViewsWithIds.put(R.id.linear_layout4, 8);
        sViewsWithIds.put(R.id.check_box4, 9);
        sViewsWithIds.put(R.id.linear_layout5, 10);
        sViewsWithIds.put(R.id.check_box5, 11);
        sViewsWithIds.put(R.id.linear_layout6, 12);
        sViewsWithIds.put(R.id.check_box6, 13);
        sViewsWithIds.put(R.id.linear_layout7, 14);
        sViewsWithIds.put(R.id.check_box7, 15);
    }


    public final CheckBox checkBox1;
    public final CheckBox checkBox2;
    public final CheckBox checkBox3;
    public final CheckBox checkBox4;
    public final CheckBox checkBox5;
    public final CheckBox checkBox6;
    public final CheckBox checkBox7;

    public final LinearLayout linearLayout1;
    public final LinearLayout linearLayout2;
    public final LinearLayout linearLayout3;
    public final LinearLayout linearLayout4;
    public final LinearLayout linearLayout5;
    public final LinearLayout linearLayout6;
    public final LinearLayout linearLayout7;
    /**
     * Starts with all bits set, so the binding reports pending work even before the constructor's
     * invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1L;
    private final FrameLayout rootFrame;

    public final TextView textView;

    public FaceTimeContentItemBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument is the count of observable local fields; 0 matches onFieldChange
        // having nothing to watch.
        super(bindingComponent, root, 0);
        // 16 is one slot for the root plus the 15 ids above; a slot whose view is not found stays
        // null, and the matching cast then yields a null field.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.checkBox1 = (CheckBox) bindings[3];
        this.checkBox2 = (CheckBox) bindings[5];
        this.checkBox3 = (CheckBox) bindings[7];
        this.checkBox4 = (CheckBox) bindings[9];
        this.checkBox5 = (CheckBox) bindings[11];
        this.checkBox6 = (CheckBox) bindings[13];
        this.checkBox7 = (CheckBox) bindings[15];
        this.linearLayout1 = (LinearLayout) bindings[2];
        this.linearLayout2 = (LinearLayout) bindings[4];
        this.linearLayout3 = (LinearLayout) bindings[6];
        this.linearLayout4 = (LinearLayout) bindings[8];
        this.linearLayout5 = (LinearLayout) bindings[10];
        this.linearLayout6 = (LinearLayout) bindings[12];
        this.linearLayout7 = (LinearLayout) bindings[14];
        this.rootFrame = (FrameLayout) bindings[0];
        // Clearing the root's tag removes the layout marker that bind() checks, so a second bind()
        // on this same view throws.
        this.rootFrame.setTag(null);
        this.textView = (TextView) bindings[1];
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }


    /**
     * Takes and zeroes the flags in one locked step, so a concurrent invalidateAll either lands
     * before and is consumed here, or lands after and schedules another pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    /**
     * Reports every variable id as accepted, yet stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    public static FaceTimeContentItemBinding bind(View view, DataBindingComponent component) {
        // Only a view whose tag is exactly this layout marker is accepted; a null tag fails the
        // equals test and reaches the exception.
        if ("layout/face_time_content_item_0".equals(view.getTag())) {
            return new FaceTimeContentItemBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
