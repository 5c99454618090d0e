/*
 * Data binding for a layout with no variables. The constructor maps three views into slots (root
 * 0, typeAudio 1, typeBluetooth 2), and the rebind cycle only sets and clears a single dirty flag.
 * setVariable and onFieldChange always report nothing handled.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.pregnancy.R;

/**
 * Binding for activity_fhr_select, the choice between the audio and the Bluetooth fetal heart
 * monitor. It binds no variables and exposes the two choices by id.
 */
public class ActivityFhrSelectBinding extends ViewDataBinding {

    /**
     * The layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only these ids get slots; other views in the layout are not kept.
        sViewsWithIds.put(R.id.type_audio, 1);
        sViewsWithIds.put(R.id.type_bluetooth, 2);
    }

    private final android.widget.LinearLayout rootLayout;
    public final android.widget.LinearLayout typeAudio;
    public final android.widget.LinearLayout typeBluetooth;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public ActivityFhrSelectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 3 is the slot count, the highest slot number plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.typeAudio = (android.widget.LinearLayout) bindings[1];
        this.typeBluetooth = (android.widget.LinearLayout) bindings[2];
        setRootTag(root);
        // Marks everything dirty and requests a rebind, so one executeBindings pass runs even
        // though nothing is bound.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        // No variable ids exist, so every id is declined.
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
            // Reads and clears the flags under the lock; with nothing bound, the pass ends there.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityFhrSelectBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's, for example the root of another layout, is
        // rejected with a RuntimeException.
        if (!"layout/activity_fhr_select_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFhrSelectBinding(bindingComponent, view);
    }
}
