/*
 * Writes one HeightEntity record into the fragment_height_result_details layout. The baby name
 * goes to the text view in slot 2, the age description to ageText, and an isMale-dependent
 * background drawable to avatarImage. setHeightEntity, or setVariable with id 49, stores the
 * record, sets dirty bit 0x1 and asks for a rebind. executeBindings then snapshots and clears the
 * flags under the lock, and applies all three values if 0x1 or 0x2 was set. invalidateAll sets
 * 0x2, so the views are refreshed even when no record has been given.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.mcloud.data.bean.dbtable.HeightEntity;
import com.sellarel.pregnancy.R;

public class HeightResultDetailsBinding extends ViewDataBinding {

    /**
     * Root ScrollView in slot 0; beyond clearing its tag in the constructor, it is not used.
     */
    @SuppressWarnings("unused")
    private final ScrollView mboundView0;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Covers only the views that receive no values, in slots 4 to 16. Slots 0 to 3 are the root,
     * avatarImage, the name text and ageText, whose tags the constructor clears after mapping.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.sideText, 4);
        sViewsWithIds.put(R.id.leftIcon, 5);
        sViewsWithIds.put(R.id.weightLayout, 6);
        sViewsWithIds.put(R.id.noteText, 7);
        sViewsWithIds.put(R.id.detailLabelText, 8);
        sViewsWithIds.put(R.id.ageLayout, 9);
        sViewsWithIds.put(R.id.rightText, 10);
        sViewsWithIds.put(R.id.topLayout, 11);
        sViewsWithIds.put(R.id.topIcon, 12);
        sViewsWithIds.put(R.id.topText, 13);
        sViewsWithIds.put(R.id.dateLayout, 14);
        sViewsWithIds.put(R.id.dateIcon, 15);
        sViewsWithIds.put(R.id.dateText, 16);
    }

    /**
     * Bits match the flag mapping at the end: 0x1 for a new record, 0x2 for a full refresh, and
     * 0x4 or 0x8 for the isMale branch. It starts at -1L, so a binding counts as pending before
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    // views
    public final RelativeLayout dateLayout;
    public final LinearLayout ageLayout;
    public final TextView ageText;
    public final ImageView avatarImage;
    public final TextView dateText;
    public final ImageView topIcon;
    public final ImageView leftIcon;
    public final TextView detailLabelText;
    /**
     * Text view in slot 2 that shows the baby name.
     */
    private final TextView mboundView1;
    public final TextView noteText;
    public final TextView rightText;
    public final TextView sideText;
    public final RelativeLayout topLayout;
    public final TextView topText;
    public final ImageView dateIcon;
    public final RelativeLayout weightLayout;
    // variables
    private HeightEntity mHeightEntity;

    public HeightResultDetailsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 17 is one past 16, the highest slot used, whether that slot comes from the id
        // table or is one of slots 1 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.dateLayout = (RelativeLayout) bindings[14];
        this.ageLayout = (LinearLayout) bindings[9];
        this.ageText = (TextView) bindings[3];
        this.ageText.setTag(null);
        this.avatarImage = (ImageView) bindings[1];
        this.avatarImage.setTag(null);
        this.dateText = (TextView) bindings[16];
        this.topIcon = (ImageView) bindings[12];
        this.leftIcon = (ImageView) bindings[5];
        this.detailLabelText = (TextView) bindings[8];
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[2];
        this.mboundView1.setTag(null);
        this.noteText = (TextView) bindings[7];
        this.rightText = (TextView) bindings[10];
        this.sideText = (TextView) bindings[4];
        this.topLayout = (RelativeLayout) bindings[11];
        this.topText = (TextView) bindings[13];
        this.dateIcon = (ImageView) bindings[15];
        this.weightLayout = (RelativeLayout) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites pending bits with 0x2 only. That still passes executeBindings' 0x3 test,
            // so all three views are rewritten from mHeightEntity, which is null until a setter
            // runs.
            mDirtyFlags = 0x2L;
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
        // Only id 49 is handled. For any other id the method returns false and leaves
        // mHeightEntity unchanged.
        if (49 == variableId) {
            setHeightEntity((HeightEntity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Keeps a reference to the given record, and null is allowed. The dirty bit is set before
     * requestRebind so the scheduled pass sees it; OR keeps any pending 0x2 as well.
     */
    public void setHeightEntity(HeightEntity HeightEntity) {
        this.mHeightEntity = HeightEntity;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // These defaults are the result for a null record: null texts, and isMale false, which
        // selects the jieguo_ic_nv drawable.
        long dirtyFlags = 0;
        String heightEntityBabyName = null;
        boolean heightEntityIsMale = false;
        String heightEntityAgeDesc = null;
        android.graphics.drawable.Drawable androidBackgroundValue = null;

        // Taking and clearing the flags under one lock means a setter that runs during this pass
        // sets its bit again and is picked up by the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HeightEntity heightEntity = mHeightEntity;

        // 0x3 combines 0x1 and 0x2, so either a new record or a full refresh recomputes every
        // value.
        if ((dirtyFlags & 0x3L) != 0) {



            // A null record skips the getters, and all three locals keep their defaults.
            if (heightEntity != null) {
                // read heightEntity.babyName
                heightEntityBabyName = heightEntity.getBabyName();
                // read heightEntity.ageDesc
                heightEntityAgeDesc = heightEntity.getAgeDesc();
                // read heightEntity.isMale
                heightEntityIsMale = heightEntity.isMale();
            }
            // Records which branch applied: 0x8 for isMale true, 0x4 for false. The bits are
            // written only to the local copy.
            if ((dirtyFlags & 0x3L) != 0) {
                if (heightEntityIsMale) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }


            // avatar background depends on the baby's sex
            androidBackgroundValue = heightEntityIsMale ? getDrawableFromResource(this.avatarImage, R.drawable.jieguo_ic_nan) : getDrawableFromResource(this.avatarImage, R.drawable.jieguo_ic_nv);
        }
        // Example: a record with isMale false and age description "3 months" gives avatarImage the
        // jieguo_ic_nv background and sets ageText to "3 months".
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.avatarImage, androidBackgroundValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, heightEntityBabyName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.ageText, heightEntityAgeDesc);
        }
    }

    /**
     * The root must carry the tag "layout/fragment_height_result_details_0". Any other tag, null
     * included, throws a RuntimeException that quotes the tag found.
     */
    public static HeightResultDetailsBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_height_result_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HeightResultDetailsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): heightEntity
        flag 1 (0x2L): null
        flag 2 (0x4L): heightEntity.isMale false
        flag 3 (0x8L): heightEntity.isMale true
    flag mapping end*/
}
