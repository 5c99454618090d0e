/*
 * Maps the weight-measure layout's views into public fields so callers can update them directly;
 * it declares no variables and binds no data. The constructor fills seven slots from the root and
 * the id table, clears the root's tag and requests one bind pass that does nothing but clear the
 * dirty bits.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.pregnancy.R;

public class WeightMeasureBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each view that has only an id gets its own slot from 1 to 6; slot 0 is the root
        // LinearLayout.
        sViewsWithIds.put(R.id.layout_one, 1);
        sViewsWithIds.put(R.id.text_three, 2);
        sViewsWithIds.put(R.id.image_one, 3);
        sViewsWithIds.put(R.id.image_two, 4);
        sViewsWithIds.put(R.id.text_two, 5);
        sViewsWithIds.put(R.id.text_one, 6);
    }

    @NonNull
    public final ImageView imageOne;
    @NonNull
    public final ImageView imageTwo;
    @NonNull
    public final LinearLayout layoutOne;
    @NonNull
    private final LinearLayout layoutRoot;
    @NonNull
    public final TextView textOne;
    @NonNull
    public final TextView textTwo;
    @NonNull
    public final TextView textThree;

    public WeightMeasureBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No observable fields are registered.
        super(bindingComponent, root, 0);
        Object[] result = mapBindings(bindingComponent, root, 7, includedLayouts, sViewsWithIds);
        this.imageOne = (ImageView) result[3];
        this.imageTwo = (ImageView) result[4];
        this.layoutOne = (LinearLayout) result[1];
        // Only the root carries a binding tag, so it is the only tag cleared.
        this.layoutRoot = (LinearLayout) result[0];
        this.layoutRoot.setTag(null);
        this.textOne = (TextView) result[6];
        this.textTwo = (TextView) result[5];
        this.textThree = (TextView) result[2];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only bit 0x1 is used, and it marks a full invalidation.
     */
    private long mDirtyFlags = -1L;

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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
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
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static WeightMeasureBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/fragment_weight_measure_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WeightMeasureBinding(bindingComponent, view);
    }
}
