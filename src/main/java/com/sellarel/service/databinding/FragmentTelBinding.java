/*
 * Gives the telephone consultation fragment typed access to the views of its layout: a title, a
 * list, a hint, name, phone and code inputs and two action texts, all inside a scrolling content
 * layout. The constructor collects ten slots through mapBindings, stores them, ties the binding to
 * the root and schedules a pass. That pass only clears the dirty flag, since nothing is bound.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.service.R;

/**
 * Binding for fragment_tel, the telephone consultation form. It binds no variables.
 */
public class FragmentTelBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the ScrollView root, and these ids fill slots 1 to 9 in order. Each cast in
        // the constructor depends on its id naming a view of the matching widget type.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_layout, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.list, 3);
        sViewsWithIds.put(R.id.hint_text, 4);
        sViewsWithIds.put(R.id.name_input, 5);
        sViewsWithIds.put(R.id.phone_input, 6);
        sViewsWithIds.put(R.id.code_input, 7);
        sViewsWithIds.put(R.id.action_text, 8);
        sViewsWithIds.put(R.id.submit_text, 9);
    }

    private final android.widget.ScrollView rootLayout;
    /**
     * It is kept private; callers reach the content only through the public child fields.
     */
    private final android.widget.LinearLayout contentLayout;
    public final android.widget.TextView titleText;
    public final android.support.v7.widget.RecyclerView list;
    public final android.widget.TextView hintText;
    public final android.widget.EditText nameInput;
    public final android.widget.EditText phoneInput;
    public final android.widget.EditText codeInput;
    public final android.widget.TextView actionText;
    public final android.widget.TextView submitText;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public FragmentTelBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array is sized by this count, so every index read below must stay under 10.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.ScrollView) bindings[0];
        // Only the root's plain tag is cleared here.
        this.rootLayout.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.titleText = (android.widget.TextView) bindings[2];
        this.list = (android.support.v7.widget.RecyclerView) bindings[3];
        this.hintText = (android.widget.TextView) bindings[4];
        this.nameInput = (android.widget.EditText) bindings[5];
        this.phoneInput = (android.widget.EditText) bindings[6];
        this.codeInput = (android.widget.EditText) bindings[7];
        this.actionText = (android.widget.TextView) bindings[8];
        this.submitText = (android.widget.TextView) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // No variables exist, so 0x1 serves as the full-rebind bit.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Every id is rejected and false is returned.
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Resetting the flag is the whole pass, and it makes hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }

    public static FragmentTelBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root tagged for any other layout, or not tagged, raises with its tag in the message.
        if (!"layout/fragment_tel_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentTelBinding(bindingComponent, view);
    }
}
