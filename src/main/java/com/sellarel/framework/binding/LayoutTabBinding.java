/*
 * Binds a five-tab bar to two variables. tabIndex picks which of five CheckBoxes shows the pressed
 * text color and, for four of them, the pressed top drawable. selected switches the decoration on
 * the enclosing DecorateLayout. Setters store the value, set a dirty bit under the object lock
 * (0x1 tabIndex, 0x2 selected, 0x4 everything) and ask for a rebind. executeBindings later takes
 * and clears those bits and updates only the views whose inputs changed. bind checks the root
 * view's tag before building an instance.
 */
package com.sellarel.framework.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.pregnancy.R;

public class LayoutTabBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Both tables are null, so mapBindings finds every view by its layout tag alone, with no
     * included layouts and no views located by id.
     */
    private static final SparseIntArray sViewsWithIds = null;

    // views
    private final com.sellarel.component.DecorateLayout decorateLayout;
    private final android.widget.CheckBox fifthCheckBox;
    private final android.widget.CheckBox firstCheckBox;
    private final android.widget.CheckBox fourthCheckBox;
    private final android.widget.LinearLayout rootLayout;
    private final android.widget.CheckBox secondCheckBox;
    private final android.widget.CheckBox thirdCheckBox;
    /**
     * Latest values from the setters; executeBindings copies them into locals before reading them.
     */
    private Integer tabIndex;
    private Boolean selected;
    // property
    private long mDirtyFlags = -1L;

    public LayoutTabBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Collects the seven tagged views into an array. Each view is read from its own slot and
        // cast to its expected type, so a view landing in a different slot fails here with
        // ClassCastException.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.decorateLayout = (com.sellarel.component.DecorateLayout) bindings[4];
        // The lookup tag is cleared once the view has been found.
        this.decorateLayout.setTag(null);
        this.fifthCheckBox = (android.widget.CheckBox) bindings[6];
        this.fifthCheckBox.setTag(null);
        this.firstCheckBox = (android.widget.CheckBox) bindings[1];
        this.firstCheckBox.setTag(null);
        this.fourthCheckBox = (android.widget.CheckBox) bindings[5];
        this.fourthCheckBox.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.secondCheckBox = (android.widget.CheckBox) bindings[2];
        this.secondCheckBox.setTag(null);
        this.thirdCheckBox = (android.widget.CheckBox) bindings[3];
        this.thirdCheckBox.setTag(null);
        setRootTag(root);
        // The first full pass runs with both variables still null. That gives all five boxes the
        // normal look and calls setDecorated(false), because a null selected unboxes to false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 lies in both the 0x5 mask (tab boxes) and the 0x6 mask (decoration) tested
            // in executeBindings, so every view is refreshed.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // mDirtyFlags starts at -1, so a new binding reports pending work until its first
            // executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Unknown ids return false, so the caller can tell the variable is not part of this
        // layout. A value of the wrong type fails the cast with ClassCastException.
        boolean variableSet = true;
        // 143: tabIndex, 47: selected
        if (143 == variableId) {
            setTabIndex((java.lang.Integer) variable);
        } else if (47 == variableId) {
            setSelected((java.lang.Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTabIndex(Integer tabIndex) {
        this.tabIndex = tabIndex;
        synchronized (this) {
            // Only bit 0x1 is set, so the next pass recomputes the five tab boxes but leaves the
            // DecorateLayout alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(143);
        super.requestRebind();
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
        synchronized (this) {
            // Only bit 0x2 is set, so the next pass updates the decoration and skips the tab
            // boxes.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        // No observable fields are tracked, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock. A setter that runs during this pass sets
        // its bit again for the next pass, so its change is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        boolean tabIndexNotNull = false;
        boolean tabIndexIsSeventeen = false;
        boolean tabIndexIsSixteen = false;
        java.lang.Integer tabIndex = this.tabIndex;
        boolean tabIndexIsTwenty = false;
        boolean tabIndexIsEighteen = false;
        boolean tabIndexIsNineteen = false;
        java.lang.Boolean selected = this.selected;

        // Runs when tabIndex changed or on a full refresh. A non-null tabIndex adds 0x10, 0x40,
        // 0x1000, 0x100000 and 0x1000000, which make up the 0x1101050 mask below and switch on
        // each equality test. A null tabIndex adds other bits instead, so the tests are skipped
        // and all five results stay false.
        if ((dirtyFlags & 0x5L) != 0) {
            // read tabIndex != null
            tabIndexNotNull = (tabIndex) != (null);
            if ((dirtyFlags & 0x5L) != 0) {
                if (tabIndexNotNull) {
                    dirtyFlags = dirtyFlags | 0x10L | 0x40L | 0x1000L | 0x100000L | 0x1000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x8L | 0x20L | 0x800L | 0x80000L | 0x800000L;
                }
            }
        }
        // read selected
        boolean selectedValue = (dirtyFlags & 0x6L) != 0 ? DynamicUtil.safeUnbox(selected) : false;

        if ((dirtyFlags & 0x1101050L) != 0) {
            // Example: tabIndex 18 makes only tabIndexIsEighteen true. Values 16, 17, 19 and 20
            // map to the first, second, fourth and fifth box. Any other number, such as 3, leaves
            // all five false, so every box shows the normal look.
            int tabIndexValue = DynamicUtil.safeUnbox(tabIndex);
            if ((dirtyFlags & 0x1000L) != 0) {
                tabIndexIsNineteen = tabIndexValue == 19;
            }
            if ((dirtyFlags & 0x1000000L) != 0) {
                tabIndexIsSeventeen = tabIndexValue == 17;
            }
            if ((dirtyFlags & 0x100000L) != 0) {
                tabIndexIsSixteen = tabIndexValue == 16;
            }
            if ((dirtyFlags & 0x40L) != 0) {
                tabIndexIsTwenty = tabIndexValue == 20;
            }
            if ((dirtyFlags & 0x10L) != 0) {
                tabIndexIsEighteen = tabIndexValue == 18;
            }
        }

        int thirdCheckBoxTextColor;
        Drawable fifthCheckBoxDrawable;
        int fifthCheckBoxTextColor;
        Drawable fourthCheckBoxDrawable;
        Drawable firstCheckBoxDrawable;
        int secondCheckBoxTextColor;
        int firstCheckBoxTextColor;
        Drawable secondCheckBoxDrawable;
        int fourthCheckBoxTextColor;
        if ((dirtyFlags & 0x5L) != 0) {
            // tabIndex != null ? tabIndex == n : false
            if (!tabIndexNotNull) {
                tabIndexIsEighteen = false;
            }
            if (!tabIndexNotNull) {
                tabIndexIsTwenty = false;
            }
            if (!tabIndexNotNull) {
                tabIndexIsNineteen = false;
            }
            if (!tabIndexNotNull) {
                tabIndexIsSixteen = false;
            }
            if (!tabIndexNotNull) {
                tabIndexIsSeventeen = false;
            }
            // These bits only record which way each test went. The choice of color and drawable
            // below reads the booleans directly.
            if ((dirtyFlags & 0x5L) != 0) {
                if (tabIndexIsEighteen) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (tabIndexIsTwenty) {
                    dirtyFlags = dirtyFlags | 0x100L | 0x400L;
                } else {
                    dirtyFlags = dirtyFlags | 0x80L | 0x200L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (tabIndexIsNineteen) {
                    dirtyFlags = dirtyFlags | 0x10000L | 0x40000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x8000L | 0x20000000L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (tabIndexIsSixteen) {
                    dirtyFlags = dirtyFlags | 0x4000L | 0x10000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x2000L | 0x8000000L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (tabIndexIsSeventeen) {
                    dirtyFlags = dirtyFlags | 0x40000L | 0x4000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x20000L | 0x2000000L;
                }
            }
            // 2131034309: selected text color, 2131034308: normal text color
            thirdCheckBoxTextColor = tabIndexIsEighteen ? getColorFromResource(thirdCheckBox, R.color.home_tab_color_pressed)
                    : getColorFromResource(thirdCheckBox, R.color.home_tab_color_normal);
            // The third box gets only a text color here; its top drawable is left as it is. The
            // other four get both from the same test.
            fifthCheckBoxDrawable = tabIndexIsTwenty ? getDrawableFromResource(fifthCheckBox, R.drawable.wode_dianjihou)
                    : getDrawableFromResource(fifthCheckBox, R.drawable.wode);
            fifthCheckBoxTextColor = tabIndexIsTwenty ? getColorFromResource(fifthCheckBox, R.color.home_tab_color_pressed)
                    : getColorFromResource(fifthCheckBox, R.color.home_tab_color_normal);
            fourthCheckBoxDrawable = tabIndexIsNineteen ? getDrawableFromResource(fourthCheckBox, R.drawable.wufu_pressed)
                    : getDrawableFromResource(fourthCheckBox, R.drawable.wufu);
            fourthCheckBoxTextColor = tabIndexIsNineteen ? getColorFromResource(fourthCheckBox, R.color.home_tab_color_pressed)
                    : getColorFromResource(fourthCheckBox, R.color.home_tab_color_normal);
            firstCheckBoxDrawable = tabIndexIsSixteen ? getDrawableFromResource(firstCheckBox, R.drawable.home_dianjihou)
                    : getDrawableFromResource(firstCheckBox, R.drawable.home);
            firstCheckBoxTextColor = tabIndexIsSixteen ? getColorFromResource(firstCheckBox, R.color.home_tab_color_pressed)
                    : getColorFromResource(firstCheckBox, R.color.home_tab_color_normal);
            secondCheckBoxTextColor = tabIndexIsSeventeen ? getColorFromResource(secondCheckBox, R.color.home_tab_color_pressed)
                    : getColorFromResource(secondCheckBox, R.color.home_tab_color_normal);
            secondCheckBoxDrawable = tabIndexIsSeventeen ? getDrawableFromResource(secondCheckBox, R.drawable.shuju_dianjihou)
                    : getDrawableFromResource(secondCheckBox, R.drawable.shuju);
        } else {
            // These values never reach a view, because the setters below run only under the same
            // 0x5 condition. They exist only to give the locals a value.
            fourthCheckBoxTextColor = 0;
            firstCheckBoxTextColor = 0;
            secondCheckBoxDrawable = null;
            thirdCheckBoxTextColor = 0;
            secondCheckBoxTextColor = 0;
            fourthCheckBoxDrawable = null;
            firstCheckBoxDrawable = null;
            fifthCheckBoxTextColor = 0;
            fifthCheckBoxDrawable = null;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Pushes the chosen drawable and color onto each box, only when tabIndex changed or a
            // full refresh was requested.
            TextViewBindingAdapter.setDrawableTop(this.firstCheckBox, firstCheckBoxDrawable);
            this.firstCheckBox.setTextColor(firstCheckBoxTextColor);
            TextViewBindingAdapter.setDrawableTop(this.secondCheckBox, secondCheckBoxDrawable);
            this.secondCheckBox.setTextColor(secondCheckBoxTextColor);
            this.thirdCheckBox.setTextColor(thirdCheckBoxTextColor);
            TextViewBindingAdapter.setDrawableTop(this.fourthCheckBox, fourthCheckBoxDrawable);
            this.fourthCheckBox.setTextColor(fourthCheckBoxTextColor);
            TextViewBindingAdapter.setDrawableTop(this.fifthCheckBox, fifthCheckBoxDrawable);
            this.fifthCheckBox.setTextColor(fifthCheckBoxTextColor);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Runs on selected changes and full refreshes. A change to tabIndex alone leaves the
            // decoration untouched.
            this.decorateLayout.setDecorated(selectedValue);
        }
    }

    public static LayoutTabBinding bind(View view, DataBindingComponent bindingComponent) {
        LayoutTabBinding boundView = null;

        Object tag = view.getTag();
        // The root must carry this layout's tag. Any other view, including one with no tag,
        // throws.
        if (!"layout/layout_tab_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        boundView = new LayoutTabBinding(bindingComponent, view);

        return boundView;
    }
}
