/*
 * Binds a bottom-sheet dialog layout whose root is a linear layout, giving callers its edit text
 * and text view. The two ids map to slots 1 and 2. The constructor fills the fields from
 * mapBindings, clears the root tag, attaches the binding to the root and requests a first rebind.
 * The dirty flag shared by the methods below is the only state that changes after construction.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sellarel.pregnancy.R;

public class FragmentDoctorTalkBottomSheetDialogBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.edit_text_195, 1);
        sViewsWithIds.put(R.id.text_view_6ac, 2);
    }


    public final EditText editText;
    /**
     * -1 has all 64 bits set, so hasPendingBindings is already true before invalidateAll sets the
     * flag to 1.
     */
    private long mDirtyFlags = -1L;

    private final LinearLayout rootLayout;

    public final TextView textView;

    public FragmentDoctorTalkBottomSheetDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: root, edit text and text view; the root comes from slot 0 as a
        // LinearLayout, so a root of any other type fails the cast.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.editText = (EditText) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView = (TextView) bindings[2];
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
        // Called after the lock is released; the flag is already 1 by then, so the scheduled
        // executeBindings sees pending work.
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
        // The constructor registered 0 observable fields, so there is never a change to report.
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    public static FragmentDoctorTalkBottomSheetDialogBinding bind(View view, DataBindingComponent component) {
        // Requires an exact match on the layout tag; otherwise it throws a RuntimeException
        // carrying the actual tag.
        if ("layout/fragment_doctor_talk_bottom_sheet_dialog_0".equals(view.getTag())) {
            return new FragmentDoctorTalkBottomSheetDialogBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
