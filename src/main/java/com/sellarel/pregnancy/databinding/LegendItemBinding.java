/*
 * Binds one legend row: a RelativeLayout root, a CheckBox and a container LinearLayout exposed by
 * id. Its only value written to a view is readOnly: setReadOnly sets a dirty bit and requests a
 * rebind, and executeBindings checks the box when readOnly is false and unchecks it when true. No
 * observable object is registered, so onFieldChange never triggers work. bind builds it after
 * checking the root tag.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.cloud.prepregnant.PrePregnantView;
import com.sellarel.pregnancy.R;

public class LegendItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // container is reached by id in slot 2 and only exposed; slots 0 and 1 are the root and
        // the CheckBox.
        sViewsWithIds.put(R.id.container, 2);
    }

    public final android.widget.LinearLayout container;

    private final android.widget.RelativeLayout mboundView0;

    private final android.widget.CheckBox mboundView1;

    // values
	private PrePregnantView item;

	private boolean readOnly;

	/**
	 * Bits: 0x2 readOnly set, 0x4 full invalidation; the constructor's invalidateAll replaces the
	 * -1 start value with 0x4.
	 */
	private long mDirtyFlags = -1;

    public LegendItemBinding(DataBindingComponent bindingComponent, View root) {
		// 0 observable slots, which is why onFieldChange always returns false.
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
		this.container = (android.widget.LinearLayout) bindings[2];
		mboundView0 = (android.widget.RelativeLayout) bindings[0];
		this.mboundView0.setTag(null);
		mboundView1 = (android.widget.CheckBox) bindings[1];
		this.mboundView1.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 113: item, 115: readOnly
        if (113 == variableId) {
            setItem((PrePregnantView) variable);
        }
        else if (115 == variableId) {
            // A null or non-Boolean value for id 115 throws on this cast; other ids make the
            // method return false.
            setReadOnly((boolean) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setItem(PrePregnantView item) {
        this.item = item;
    }

    public void setReadOnly(boolean readOnly) {
        // Sets 0x2, which the 0x6 mask tests, so the box updates on the next pass.
        this.readOnly = readOnly;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(115);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so a setReadOnly during the pass sets a new bit for
        // another one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean readOnly = this.readOnly;
        boolean readOnlyReadOnlyFalseReadOnlyTrue = false;

        if ((dirtyFlags & 0x6L) != 0) {
            // Inverts readOnly: false gives a checked box, true an unchecked one; on the first
            // pass only 0x4 is set and the default false leaves the box checked.
            readOnlyReadOnlyFalseReadOnlyTrue = (readOnly) == (false);
        }

        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView1, readOnlyReadOnlyFalseReadOnlyTrue);
        }
    }

	public static LegendItemBinding bind(View root, DataBindingComponent bindingComponent) {
        // Accepts only a root tagged for this layout; otherwise throws a RuntimeException naming
        // the tag found.
        if ("layout/item_legend_0".equals(root.getTag())) {
            return new LegendItemBinding(bindingComponent, root);
        }
        throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
    }

}
