/*
 * Pushes one HeadGirth record into the fragment_head_girth_result_details layout. The baby name
 * goes to the text view in slot 2, the age description goes to ageText, and avatarImage gets a
 * background drawable chosen by isMale. setHeadGirth, or setVariable with id 49, stores the
 * record, sets dirty bit 0x1 and requests a rebind. executeBindings later takes and clears the
 * flags under the lock, and writes all three values when 0x1 or 0x2 is set. invalidateAll sets
 * 0x2, so the views are refreshed even if no record was ever given.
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

import com.sellarel.mcloud.data.bean.dbtable.HeadGirth;
import com.sellarel.pregnancy.R;

public class HeadGirthResultDetailsBinding extends ViewDataBinding {

    /**
     * Root ScrollView from slot 0; beyond clearing its tag in the constructor, nothing uses it.
     */
    @SuppressWarnings("unused")
    private final ScrollView mboundView0;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Lists only the views that get no values, in slots 4 to 16. Slots 0 to 3 hold the root,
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
     * Bits follow the flag mapping at the end: 0x1 means a new record, 0x2 means a full refresh,
     * and 0x4 or 0x8 records the isMale branch taken. It starts at -1L, so a binding is pending
     * even before invalidateAll.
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
     * Text view in slot 2 that receives the baby name.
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
    private HeadGirth mHeadGirth;

    public HeadGirthResultDetailsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 17 is one more than 16, the highest slot used, whether that slot comes from
        // the id table or is one of slots 1 to 3.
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
            // Replaces any pending bits with 0x2 alone. That is enough for executeBindings' 0x3
            // test, so all three views are rewritten from whatever mHeadGirth holds, which is null
            // before any setter.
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
        // Only id 49 is accepted. For any other id the result is false and the stored record is
        // left as it was.
        if (49 == variableId) {
            setHeadGirth((HeadGirth) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Takes a reference to the record, and null is accepted. The bit is set before requestRebind
     * so the scheduled pass sees it; OR keeps any pending 0x2.
     */
    public void setHeadGirth(HeadGirth HeadGirth) {
        this.mHeadGirth = HeadGirth;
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
        // These defaults are what a null record produces: null texts, and isMale false, which
        // picks the jieguo_ic_nv drawable.
        long dirtyFlags = 0;
        String headGirthBabyName = null;
        boolean headGirthIsMale = false;
        String headGirthAgeDesc = null;
        android.graphics.drawable.Drawable androidBackgroundValue = null;

        // Snapshotting and clearing under one lock means a setter that runs during this pass sets
        // its bit afresh, and is handled by the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HeadGirth headGirth = mHeadGirth;

        // 0x3 is 0x1 | 0x2. Either a new record or a full refresh recomputes every value.
        if ((dirtyFlags & 0x3L) != 0) {



            // With a null record the three locals keep their defaults, so no getter is called on
            // null.
            if (headGirth != null) {
                // read headGirth.babyName
                headGirthBabyName = headGirth.getBabyName();
                // read headGirth.ageDesc
                headGirthAgeDesc = headGirth.getAgeDesc();
                // read headGirth.isMale
                headGirthIsMale = headGirth.isMale();
            }
            // Marks the branch taken: 0x8 when isMale is true, 0x4 when false. The bits are set
            // only in the local copy.
            if ((dirtyFlags & 0x3L) != 0) {
                if (headGirthIsMale) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }


            // avatar background depends on the baby's sex
            androidBackgroundValue = headGirthIsMale ? getDrawableFromResource(this.avatarImage, R.drawable.jieguo_ic_nan) : getDrawableFromResource(this.avatarImage, R.drawable.jieguo_ic_nv);
        }
        // Example: a record with isMale true and baby name "Ann" gives avatarImage the
        // jieguo_ic_nan background, and the slot-2 view gets the text "Ann".
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.avatarImage, androidBackgroundValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, headGirthBabyName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.ageText, headGirthAgeDesc);
        }
    }

    /**
     * The root must carry the tag "layout/fragment_head_girth_result_details_0". Any other tag,
     * null included, throws a RuntimeException that names the tag found.
     */
    public static HeadGirthResultDetailsBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_head_girth_result_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HeadGirthResultDetailsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): headGirth
        flag 1 (0x2L): null
        flag 2 (0x4L): headGirth.isMale false
        flag 3 (0x8L): headGirth.isMale true
    flag mapping end*/
}
