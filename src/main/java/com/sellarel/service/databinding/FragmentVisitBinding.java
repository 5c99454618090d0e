/*
 * Gives the post-visit guidance fragment typed fields for its title, three labels, six value
 * texts, an input field and a buy button. mapBindings fills thirteen slots, the root plus twelve
 * id-mapped views, and the constructor casts each one to its widget type. It then ties the binding
 * to the root and schedules a pass. The pass only resets the dirty flag because no expression is
 * bound, so every view's content is set by the fragment.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.service.R;

/**
 * Binding for fragment_visit, the post-visit guidance form. It binds no variables.
 */
public class FragmentVisitBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Values run from 1 to 12 and match the indexes the constructor reads; slot 0 is the root.
        // The value ids skip one and four, and the slot numbers follow this list, not the names.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 1);
        sViewsWithIds.put(R.id.label_one, 2);
        sViewsWithIds.put(R.id.label_two, 3);
        sViewsWithIds.put(R.id.label_three, 4);
        sViewsWithIds.put(R.id.value_two, 5);
        sViewsWithIds.put(R.id.value_three, 6);
        sViewsWithIds.put(R.id.value_five, 7);
        sViewsWithIds.put(R.id.value_six, 8);
        sViewsWithIds.put(R.id.value_seven, 9);
        sViewsWithIds.put(R.id.value_eight, 10);
        sViewsWithIds.put(R.id.input_field, 11);
        sViewsWithIds.put(R.id.buy_button, 12);
    }

    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView titleText;
    public final android.widget.TextView labelOne;
    public final android.widget.TextView labelTwo;
    public final android.widget.TextView labelThree;
    public final android.widget.TextView valueTwo;
    public final android.widget.TextView valueThree;
    public final android.widget.TextView valueFive;
    public final android.widget.TextView valueSix;
    public final android.widget.TextView valueSeven;
    public final android.widget.TextView valueEight;
    public final android.widget.EditText inputField;
    public final android.widget.TextView buyButton;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public FragmentVisitBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array is sized to 13, the root plus twelve views, so the highest index read below is
        // 12.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Only the root's plain tag is cleared after mapping.
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.labelOne = (android.widget.TextView) bindings[2];
        this.labelTwo = (android.widget.TextView) bindings[3];
        this.labelThree = (android.widget.TextView) bindings[4];
        this.valueTwo = (android.widget.TextView) bindings[5];
        this.valueThree = (android.widget.TextView) bindings[6];
        this.valueFive = (android.widget.TextView) bindings[7];
        this.valueSix = (android.widget.TextView) bindings[8];
        this.valueSeven = (android.widget.TextView) bindings[9];
        this.valueEight = (android.widget.TextView) bindings[10];
        // The input field is the only EditText; every other child is cast to TextView, the buy
        // button included.
        this.inputField = (android.widget.EditText) bindings[11];
        this.buyButton = (android.widget.TextView) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // With no variables, the full-rebind bit is 0x1.
        synchronized (this) {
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
        // Every id yields false, because no variable exists.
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
            // The pass does no more than clear the flag, which makes hasPendingBindings return
            // false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }

    public static FragmentVisitBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag must name fragment_visit; a null or different tag raises with the tag in the
        // message.
        if (!"layout/fragment_visit_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentVisitBinding(bindingComponent, view);
    }
}
