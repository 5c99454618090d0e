/*
 * Binds the header of a measurement detail screen to a WeightEntity: a name, an age description,
 * and an icon whose background drawable is chosen from the entity's isMale() value. The entity is
 * a plain variable, not an observed one, so only a call to setWeight marks the binding dirty.
 * executeBindings then reads the three values and sets all three views together. The remaining
 * views are found by id and exposed as public fields for the caller to fill.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

public class FragmentMombabyResultDetailBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 0x1 is set by setWeight and 0x2 by invalidateAll. The all-ones start value is replaced
     * by 0x2 in the constructor.
     */
    private long mDirtyFlags = -1L;
    
    public final RelativeLayout mRootPanel;
    public final RelativeLayout mSidePanel;
    public final android.widget.ImageView mIconOne;
    public final android.widget.ImageView mIconTwo;
    public final android.widget.ImageView mIconThree;
    public final LinearLayout mInfoContainer;
    public final RelativeLayout mDetailPanel;
    private final android.widget.ScrollView mScrollView;
    public final android.widget.ImageView mBabyIcon;
    private final android.widget.TextView mBabyName;
    public final android.widget.TextView mAgeDesc;
    public final android.widget.TextView mValueOne;
    public final android.widget.TextView mValueTwo;
    public final android.widget.TextView mValueThree;
    public final android.widget.TextView mValueFour;
    public final android.widget.TextView mValueFive;
    public final android.widget.TextView mValueSix;
    private WeightEntity mWeight;

    static {
        sIncludes = null;
        // Views without binding expressions are located by id and mapped to indices 4 to 16;
        // indices 1 to 3 are tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.top_panel, 4);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.label_top, 5);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.detail_panel, 6);
        sViewsWithIds.put(R.id.m_value_six, 7);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.value_3, 8);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.root_panel, 9);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.value_6, 10);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.side_panel, 11);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.value_1, 12);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.value_5, 13);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.value_2, 14);
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.value_4, 15);
        sViewsWithIds.put(R.id.m_value_one, 16);
    }
    
    public FragmentMombabyResultDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seventeen slots: the root at 0, tagged views at 1 to 3, and id-located views at 4 to 16.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.mRootPanel = (RelativeLayout) bindings[14];
        this.mSidePanel = (RelativeLayout) bindings[11];
        this.mIconOne = (android.widget.ImageView) bindings[12];
        this.mIconTwo = (android.widget.ImageView) bindings[15];
        this.mBabyIcon = (android.widget.ImageView) bindings[1];
        // Only the tagged views at indices 0 to 3 have their tags cleared; the id-located ones
        // keep theirs.
        this.mBabyIcon.setTag(null);
        this.mIconThree = (android.widget.ImageView) bindings[5];
        this.mInfoContainer = (LinearLayout) bindings[9];
        this.mScrollView = (android.widget.ScrollView) bindings[0];
        this.mScrollView.setTag(null);
        this.mBabyName = (android.widget.TextView) bindings[2];
        this.mBabyName.setTag(null);
        this.mDetailPanel = (RelativeLayout) bindings[6];
        this.mAgeDesc = (android.widget.TextView) bindings[3];
        this.mAgeDesc.setTag(null);
        this.mValueOne = (android.widget.TextView) bindings[16];
        this.mValueTwo = (android.widget.TextView) bindings[13];
        this.mValueThree = (android.widget.TextView) bindings[10];
        this.mValueFour = (android.widget.TextView) bindings[4];
        this.mValueFive = (android.widget.TextView) bindings[8];
        this.mValueSix = (android.widget.TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 49 is the only variable here; any other id returns false.
        if (49 == variableId) {
            setWeight((WeightEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setWeight(WeightEntity Weight) {
        // There is no updateRegistration call here, so later changes inside the same WeightEntity
        // are not picked up until setWeight is called again.
        this.mWeight = Weight;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setWeight during the update
            // schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String weightAgeDesc = null;
        WeightEntity Weight = mWeight;
        java.lang.String weightBabyName = null;
        boolean weightIsMale = false;
        Drawable weightIsMaleDrawable = null;

        // 0x3 covers both setWeight and full invalidation, so every pass re-reads all three values
        // at once.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null entity leaves the name and age null and isMale false. The texts are then
                // cleared, and the icon gets the jieguo_ic_nv background.
                if (Weight != null) {
                    // read weight.babyName
                    weightBabyName = Weight.getBabyName();
                    // read weight.ageDesc
                    weightAgeDesc = Weight.getAgeDesc();
                    // read weight.isMale()
                    weightIsMale = Weight.isMale();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(weightIsMale) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // the icon background depends on the baby's sex
                weightIsMaleDrawable = weightIsMale ? getDrawableFromResource(mBabyIcon, R.drawable.jieguo_ic_nan) : getDrawableFromResource(mBabyIcon, R.drawable.jieguo_ic_nv);
        }
        // Uses the same mask as above, so the views always receive the values just computed.
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mBabyIcon, weightIsMaleDrawable);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mBabyName, weightBabyName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mAgeDesc, weightAgeDesc);
        }
    }

    public static FragmentMombabyResultDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root whose tag is not the expected layout tag is rejected with a RuntimeException.
        if (!"layout/fragment_mombaby_result_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMombabyResultDetailBinding(bindingComponent, view);
    }
}
