/*
 * Binds a service description layout under a relative layout root. It exposes a MyScrollView, a
 * FullRecyclerView, a check box, an edit text, twelve text views and three layouts. Nineteen ids
 * are mapped to slots, and the constructor casts each slot to its widget type, so each id and its
 * field must agree on both slot and type. Only the dirty flag changes after construction:
 * invalidateAll sets it, executeBindings clears it, and hasPendingBindings reads it, all under the
 * same lock.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.component.MyScrollView;
import com.sellarel.component.recyclerview.FullRecyclerView;
import com.sellarel.pregnancy.R;

public class FragmentFaceServiceDesBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // 19 ids map to slots 1..19, so mapBindings needs 20 including the root at slot 0. A slot
        // is set by the number in this table, not by field name.
        sViewsWithIds.put(R.id.linear_layout2_31b, 1);
        sViewsWithIds.put(R.id.linear_layout1_313, 2);
        sViewsWithIds.put(R.id.check_box, 3);
        sViewsWithIds.put(R.id.text_view2, 4);
        sViewsWithIds.put(R.id.relative_layout, 5);
        sViewsWithIds.put(R.id.text_view, 6);
        sViewsWithIds.put(R.id.text_view1, 7);
        sViewsWithIds.put(R.id.text_view8, 8);
        sViewsWithIds.put(R.id.text_view3, 9);
        sViewsWithIds.put(R.id.scroll_view, 10);
        sViewsWithIds.put(R.id.text_view9, 11);
        sViewsWithIds.put(R.id.text_view7_7a8, 12);
        sViewsWithIds.put(R.id.text_view10, 13);
        sViewsWithIds.put(R.id.text_view5_6e0, 14);
        sViewsWithIds.put(R.id.text_view6_6e1, 15);
        sViewsWithIds.put(R.id.recycler_view_52d, 16);
        sViewsWithIds.put(R.id.edit_text, 17);
        sViewsWithIds.put(R.id.text_view4_6df, 18);
        // Unlike the other entries, this id comes from com.sellarel.service.R rather than the
        // imported com.sellarel.pregnancy.R.
        sViewsWithIds.put(com.sellarel.service.R.id.text_view11, 19);
    }


    public final CheckBox checkBox;
    public final EditText editText;
    public final LinearLayout linearLayout1;
    public final LinearLayout linearLayout2;
    public final RelativeLayout relativeLayout;
    public final FullRecyclerView recyclerView;
    public final MyScrollView scrollView;
    private long mDirtyFlags = -1L;

    private final RelativeLayout rootLayout;
    public final TextView textView;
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
    /** The unit shown next to the booking price. */
    public final TextView textView11;

    public FragmentFaceServiceDesBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot numbers are unrelated to field order here: textView comes from slot 6, textView4
        // from 18 and textView11 from 19, so renumbering the table means updating the matching
        // index below.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.textView = (TextView) bindings[6];
        this.checkBox = (CheckBox) bindings[3];
        this.editText = (EditText) bindings[17];
        this.linearLayout1 = (LinearLayout) bindings[2];
        this.linearLayout2 = (LinearLayout) bindings[1];
        // The root is cast to RelativeLayout; it must be the layout's top view for slot 0 to hold
        // it.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.relativeLayout = (RelativeLayout) bindings[5];
        // FullRecyclerView and MyScrollView are cast straight from their slots; the views with
        // these ids must be of these classes or subclasses, or the cast throws a
        // ClassCastException.
        this.recyclerView = (FullRecyclerView) bindings[16];
        this.scrollView = (MyScrollView) bindings[10];
        this.textView1 = (TextView) bindings[7];
        this.textView2 = (TextView) bindings[4];
        this.textView3 = (TextView) bindings[9];
        this.textView4 = (TextView) bindings[18];
        this.textView5 = (TextView) bindings[14];
        this.textView6 = (TextView) bindings[15];
        this.textView7 = (TextView) bindings[12];
        this.textView8 = (TextView) bindings[8];
        this.textView9 = (TextView) bindings[11];
        this.textView10 = (TextView) bindings[13];
        this.textView11 = (TextView) bindings[19];
        setRootTag(root);
        invalidateAll();
    }


    /**
     * True until the first executeBindings pass after construction or after each invalidateAll.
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


    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }


    /**
     * Captures and clears the flags in one locked step, so an invalidation between the read and
     * the reset cannot be lost.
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
     * Accepts every variable id and keeps nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    public static FragmentFaceServiceDesBinding bind(View view, DataBindingComponent component) {
        // Matched character for character; any other tag, including a null tag, throws.
        if ("layout/fragment_face_serivice_des_0".equals(view.getTag())) {
            return new FragmentFaceServiceDesBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
