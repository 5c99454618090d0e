/*
 * Binds a weight summary card to a WeightItem and forwards its clicks to a WeightFragment
 * presenter. The item is the only observed object. Its property changes go through onItemChanged,
 * which maps each reported field id to one dirty bit, and executeBindings then re-reads and sets
 * only the views tied to those bits. The presenter and toolbar listener are plain variables handed
 * to the included toolbar. Three click listeners with source ids 1 to 3 sit on the top row and the
 * two bottom rows, and _internalCallbackOnClick routes them to presenter methods.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.home.WeightFragment;
import com.sellarel.cloud.home.model.WeightItem;
import com.sellarel.framework.view.NormalToolBarEventListener;
import com.sellarel.framework.view.NormalToolBarViewListener;

public class FragmentHomeToolWeightBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 0x1 item replaced, 0x2 presenter, 0x4 toolbar listener, 0x8 to 0x100 one per item
     * field id (107, 62, 71, 126, 105, 163 in that order), 0x200 full invalidation.
     */
    private long mDirtyFlags = -1L;
    
    public final android.widget.ImageView mImage;
    private final CoordinatorLayout mCoordinator;
    public final TextView mHint;
    private final TextView mTitle;
    private final TextView mTopLabel;
    private final LinearLayout mTopRow;
    private final TextView mValueFour;
    private final TextView mValueOne;
    private final TextView mValueTwo;
    private final LinearLayout mBottomLeftRow;
    private final LinearLayout mBottomRightRow;
    private final com.sellarel.framework.binding.NormalToolBarBinding mToolBar;
    private WeightItem mItem;
    private WeightFragment mPresenter;
    private NormalToolBarViewListener mToolBarListener;

    private final View.OnClickListener mOnLeftClick;

    private final View.OnClickListener mOnRightClick;

    private final View.OnClickListener mOnItemClick;

    static {
        // Twelve mapped views. The toolbar include sits under the root at index 10, and the view
        // with id image is located by id at index 11 rather than by a binding tag.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, 
            new String[] {"layout_normal_binding_tool_bar"},
            new int[] {10},
            new int[] {com.sellarel.framework.R.layout.layout_normal_binding_tool_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.sellarel.pregnancy.R.id.image, 11);
    }
    
    public FragmentHomeToolWeightBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        // Index 5 is a tagged view, so its tag is cleared. It receives the item's icon.
        this.mImage = (android.widget.ImageView) bindings[5];
        this.mImage.setTag(null);
        this.mToolBar = (com.sellarel.framework.binding.NormalToolBarBinding) bindings[10];
        setContainedBinding(this.mToolBar);
        this.mCoordinator = (CoordinatorLayout) bindings[0];
        this.mCoordinator.setTag(null);
        this.mTitle = (TextView) bindings[1];
        this.mTitle.setTag(null);
        this.mTopLabel = (TextView) bindings[2];
        this.mTopLabel.setTag(null);
        this.mTopRow = (LinearLayout) bindings[3];
        this.mTopRow.setTag(null);
        this.mValueFour = (TextView) bindings[4];
        this.mValueFour.setTag(null);
        this.mValueOne = (TextView) bindings[6];
        this.mValueOne.setTag(null);
        this.mValueTwo = (TextView) bindings[7];
        this.mValueTwo.setTag(null);
        this.mBottomLeftRow = (LinearLayout) bindings[8];
        this.mBottomLeftRow.setTag(null);
        this.mBottomRightRow = (LinearLayout) bindings[9];
        this.mBottomRightRow.setTag(null);
        // This view is located by id only, so its tag is left as is and no binding writes to it.
        this.mHint = (TextView) bindings[11];
        setRootTag(root);
        // listeners
        mOnLeftClick = new android.databinding.generated.callback.OnClickListener(this, 2);
        mOnRightClick = new android.databinding.generated.callback.OnClickListener(this, 3);
        mOnItemClick = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 appears in every mask tested in executeBindings. One full invalidation
                // therefore refreshes all views and attaches the click listeners.
                mDirtyFlags = 0x200L;
        }
        mToolBar.invalidateAll();
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The included toolbar's pending work counts too, because executeBindings flushes it.
        if (mToolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 68, 113 and 89 go to the three setters. Any other id returns false and leaves the
        // state unchanged.
        if (68 == variableId) {
            setItem((WeightItem) variable);
        }
        else if (113 == variableId) {
            setPresenter((WeightFragment) variable);
        }
        else if (89 == variableId) {
            setToolBarListener((NormalToolBarViewListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(WeightItem Item) {
        // Observes the new item in slot 0 and drops observation of the previous one, so only the
        // current item's field changes mark this binding dirty.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }
    public void setPresenter(WeightFragment Presenter) {
        // The presenter is not observed. It is read at click time, and it is pushed to the toolbar
        // only when this setter sets 0x2 or on full invalidation.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }
    public void setToolBarListener(NormalToolBarViewListener ToolBarListener) {
        this.mToolBarListener = ToolBarListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only slot 0 is registered, so only item changes arrive here.
                return onItemChanged((WeightItem) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means the whole item changed and sets 0x1, which every item-dependent mask
     * includes. Each other known id sets a single bit, so only one text or image view is
     * refreshed. Unknown ids return false and request no rebind.
     */
    private boolean onItemChanged(WeightItem Item, int fieldId) {
        // field ids come from the generated BR class
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 107) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 62) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 71) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 126) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 105) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 163) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes that arrive during the
            // update schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemStatus = null;
        java.lang.String itemNote = null;
        java.lang.String itemUnit = null;
        WeightItem Item = mItem;
        WeightFragment Presenter = mPresenter;
        java.lang.String itemTitle = null;
        NormalToolBarViewListener toolBarListener = mToolBarListener;
        android.graphics.drawable.Drawable itemIcon = null;
        java.lang.String itemValue = null;

        // 0x3f9 combines 0x1, 0x8 through 0x100 and 0x200, every bit that requires reading the
        // item. Presenter or listener changes alone skip this block.
        if ((dirtyFlags & 0x3f9L) != 0) {
                // Each read checks its own mask. For example, a change with field id 126 sets
                // 0x40, so only 0x241 matches and only the icon is read and set. Meanwhile 0x281 &
                // 0x40 is 0, so the status text is untouched. A null item leaves every value null,
                // which clears the views.
                if ((dirtyFlags & 0x281L) != 0 && Item != null) {
                    // read item.status
                    itemStatus = Item.getStatus();
                }
                if ((dirtyFlags & 0x301L) != 0 && Item != null) {
                    // read item.note
                    itemNote = Item.getNote();
                }
                if ((dirtyFlags & 0x211L) != 0 && Item != null) {
                    // read item.title
                    itemTitle = Item.getTitle();
                }
                if ((dirtyFlags & 0x221L) != 0 && Item != null) {
                    // read item.unit
                    itemUnit = Item.getUnit();
                }
                if ((dirtyFlags & 0x241L) != 0 && Item != null) {
                    // read item.icon
                    itemIcon = Item.getIcon();
                }
                if ((dirtyFlags & 0x209L) != 0 && Item != null) {
                    // read item.value
                    itemValue = Item.getValue();
                }
        }
        // The presenter is handed to the toolbar as its event listener through a cast to
        // NormalToolBarEventListener, so the object given to setPresenter must implement that
        // interface.
        if ((dirtyFlags & 0x202L) != 0) {
                this.mToolBar.setEventListener((NormalToolBarEventListener) Presenter);
        }
        if ((dirtyFlags & 0x204L) != 0) {
                this.mToolBar.setViewListener(toolBarListener);
        }
        // The icon goes to the view at index 5; a null drawable clears the image.
        if ((dirtyFlags & 0x241L) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mImage, itemIcon);
        }
        // The listener objects are final and look up the presenter and item when clicked, so they
        // are attached once per full invalidation.
        if ((dirtyFlags & 0x200L) != 0) {
            this.mTopRow.setOnClickListener(mOnItemClick);
            this.mBottomLeftRow.setOnClickListener(mOnLeftClick);
            this.mBottomRightRow.setOnClickListener(mOnRightClick);
        }
        // The item's value is shown in mTitle and its title in mTopLabel, each refreshed by its
        // own field bit or by 0x1 and 0x200.
        if ((dirtyFlags & 0x209L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mTitle, itemValue);
        }
        if ((dirtyFlags & 0x211L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mTopLabel, itemTitle);
        }
        if ((dirtyFlags & 0x221L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mValueFour, itemUnit);
        }
        if ((dirtyFlags & 0x281L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mValueOne, itemStatus);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mValueTwo, itemNote);
        }
        // Flushes the toolbar after its listeners were set above.
        executeBindingsOn(mToolBar);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        WeightItem Item = mItem;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // item != null
        boolean itemJavaLangObjectNull = false;
        // presenter
        WeightFragment Presenter = mPresenter;

        // Presenter and item are read when the click happens, so later setter calls take effect
        // without re-attaching listeners. Each case does nothing while the presenter is null.
        switch(sourceId) {
            case 3:
                // presenter != null
                presenterJavaLangObjectNull = (Presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    // presenter.startMeasure
                    Presenter.startMeasure();
                }
            break;
            case 2:
                // presenter != null
                presenterJavaLangObjectNull = (Presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    // presenter.startInputEntry
                    Presenter.startInputEntry();
                }
            break;
            case 1:
                // presenter != null
                presenterJavaLangObjectNull = (Presenter) != (null);
                // item != null
                itemJavaLangObjectNull = (Item) != (null);
                // The top-row click also needs an item, because it passes the item's entity to the
                // presenter.
                if (presenterJavaLangObjectNull && itemJavaLangObjectNull) {
                    // presenter.onWeightItemClick
                    Presenter.onWeightItemClick(Item.getEntity());
                }
            break;
        }
    }
    public static FragmentHomeToolWeightBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any root that lacks the expected layout tag is rejected with a RuntimeException before
        // mapBindings would read the wrong views.
        if (!"layout/fragment_home_tool_weight_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHomeToolWeightBinding(bindingComponent, view);
    }
}
