/*
 * Holds typed references to fourteen text views of a title item layout, found once by mapBindings
 * from the id-to-slot table and kept in final fields. The constructor fills those fields, attaches
 * the binding to the root view and sets the dirty flag. After that, invalidateAll,
 * hasPendingBindings and executeBindings share that flag under the object's lock. With no
 * variables or observed fields, a rebind only resets the flag to zero.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.sellarel.pregnancy.R;

public class FaceTimeTitleItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots alternate between two groups: text_view8 to text_view14 take the odd slots 1 to
        // 13, and text_view1 to text_view7 take the even slots 2 to 14, so textView4 comes from
        // slot 8.
        sViewsWithIds.put(R.id.text_view8_868, 1);
        sViewsWithIds.put(R.id.text_view1_6be, 2);
        sViewsWithIds.put(R.id.text_view9_869, 3);
        sViewsWithIds.put(R.id.text_view2_6bf, 4);
        sViewsWithIds.put(R.id.text_view10_86a, 5);
        sViewsWithIds.put(R.id.text_view3_6c0, 6);
        sViewsWithIds.put(R.id.text_view11, 7);
        sViewsWithIds.put(R.id.text_view4, 8);
        sViewsWithIds.put(R.id.text_view12, 9);
        sViewsWithIds.put(R.id.text_view5, 10);
        sViewsWithIds.put(R.id.text_view13, 11);
        sViewsWithIds.put(R.id.text_view6, 12);
        sViewsWithIds.put(R.id.text_view14, 13);
        sViewsWithIds.put(R.id.text_view7, 14);
    }


    public final TextView textView1;
    public final TextView textView2;
    public final TextView textView3;
    public final TextView textView4;
    public final TextView textView5;
    public final TextView textView6;
    public final TextView textView7;
    public final TextView textView8;
    public final TextView textView9;
    public final TextView textView10;
    public final TextView textView11;
    public final TextView textView12;
    public final TextView textView13;
    public final TextView textView14;
    private long mDirtyFlags = -1L;
    private final FrameLayout rootFrame;

    public FaceTimeTitleItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 15 slots: the root at 0 plus the 14 ids mapped above.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.rootFrame = (FrameLayout) bindings[0];
        // Wiping the root's layout tag means bind() will reject this view if it is called on it
        // again.
        this.rootFrame.setTag(null);
        this.textView1 = (TextView) bindings[2];
        this.textView2 = (TextView) bindings[4];
        this.textView3 = (TextView) bindings[6];
        this.textView4 = (TextView) bindings[8];
        this.textView5 = (TextView) bindings[10];
        this.textView6 = (TextView) bindings[12];
        this.textView7 = (TextView) bindings[14];
        this.textView8 = (TextView) bindings[1];
        this.textView9 = (TextView) bindings[3];
        this.textView10 = (TextView) bindings[5];
        this.textView11 = (TextView) bindings[7];
        this.textView12 = (TextView) bindings[9];
        this.textView13 = (TextView) bindings[11];
        this.textView14 = (TextView) bindings[13];
        setRootTag(root);
        invalidateAll();
    }


    /**
     * True from construction until executeBindings zeroes the flag; after that, only invalidateAll
     * raises it again.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }


    /**
     * Sets the flag to 1 under the lock, then asks the framework for a rebind pass, which ends in
     * executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }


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
     * Returns true for any id without keeping the value.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    public static FaceTimeTitleItemBinding bind(View view, DataBindingComponent component) {
        // The tag must equal this string exactly; any other tag, including none, throws with the
        // tag in the message.
        if ("layout/face_time_title_item_0".equals(view.getTag())) {
            return new FaceTimeTitleItemBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
