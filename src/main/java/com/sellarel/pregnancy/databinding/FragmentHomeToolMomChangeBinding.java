/*
 * Binds a week-picker screen to a WeekViewModel. The screen has a pager-like MomChangeLayout, a
 * week title, previous and next arrows, and an included toolbar. Setters and model change
 * notifications only set bits in mDirtyFlags and request a rebind. executeBindings later copies
 * and clears those bits, pushes only the affected values to the views, then runs the toolbar's own
 * bindings. User input comes back through three listener objects made in the constructor, each
 * with a source id, and the two callback methods route them to whichever model is current when the
 * event fires.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.cloud.home.OnChangeListener;
import com.sellarel.cloud.home.WeekViewModel;
import com.sellarel.framework.view.NormalToolBarViewListener;

import java.util.List;

/**
 * Implements both callback Listener interfaces so that one object receives the click and
 * week-change events of all three listener instances and tells them apart by source id.
 */
public class FragmentHomeToolMomChangeBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener, android.databinding.generated.callback.OnWeekChangeListener.Listener {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit layout: 0x1 model replaced, 0x2 week list, 0x4 toolbar listener, 0x8 and 0x10 model
     * fields reported with ids 103 and 161, 0x20 full invalidation. The all-ones start value is
     * replaced by 0x20 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    
    private final CoordinatorLayout mCoordinator;
    private final com.sellarel.cloud.home.MomChangeLayout mWeekChangeLayout;
    private final android.widget.ImageView mPrevButton;
    private final android.widget.TextView mWeekText;
    private final android.widget.ImageView mNextButton;
    private final com.sellarel.framework.binding.NormalToolBarBinding mToolBar;
    private WeekViewModel mModel;
    private NormalToolBarViewListener mToolBarListener;
    private List<String> mWeekList;

    private final View.OnClickListener mNextClickListener;

    private final OnChangeListener mWeekChangeListener;

    private final View.OnClickListener mPrevClickListener;

    static {
        // Six tagged views: the root at index 0 plus indices 1 to 5. The toolbar layout is
        // included under the root, and its binding lands at index 5 of the mapped array.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"layout_normal_binding_tool_bar"},
            new int[] {5},
            new int[] {com.sellarel.framework.R.layout.layout_normal_binding_tool_bar});
        sViewsWithIds = null;
    }
    
    public FragmentHomeToolMomChangeBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument reserves one observed-object slot, which setModel fills with
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1);
        // No view is looked up by plain id here, so every entry comes from the binding tags or the
        // included layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mToolBar = (com.sellarel.framework.binding.NormalToolBarBinding) bindings[5];
        setContainedBinding(this.mToolBar);
        this.mCoordinator = (CoordinatorLayout) bindings[0];
        // The tag is cleared once the view is mapped; the same is done for each bound view below.
        this.mCoordinator.setTag(null);
        this.mWeekChangeLayout = (com.sellarel.cloud.home.MomChangeLayout) bindings[1];
        this.mWeekChangeLayout.setTag(null);
        this.mPrevButton = (android.widget.ImageView) bindings[2];
        this.mPrevButton.setTag(null);
        this.mWeekText = (android.widget.TextView) bindings[3];
        this.mWeekText.setTag(null);
        this.mNextButton = (android.widget.ImageView) bindings[4];
        this.mNextButton.setTag(null);
        setRootTag(root);
        // listeners
        mNextClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        mWeekChangeListener = new android.databinding.generated.callback.OnWeekChangeListener(this, 1);
        mPrevClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Runs last because invalidateAll touches mToolBar, and the first rebind needs the
        // listeners to exist already.
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x20 is enough because every mask tested in executeBindings
                // includes 0x20. One full invalidation therefore refreshes all views and attaches
                // the listeners.
                mDirtyFlags = 0x20L;
        }
        // The included toolbar keeps its own dirty state, so it has to be invalidated separately.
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
        // Pending work in the included toolbar also counts, since executeBindings flushes it at
        // the end.
        if (mToolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // An unknown id returns false, so the caller can tell the variable does not belong to this
        // layout. A wrong object type for a known id fails in the cast.
        if (113 == variableId) {
            setModel((WeekViewModel) variable);
        }
        else if (32 == variableId) {
            setWeekList((List<String>) variable);
        }
        else if (89 == variableId) {
            setToolBarListener((NormalToolBarViewListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(WeekViewModel Model) {
        // Moves the observation in slot 0 to the new model. Property changes on the old model stop
        // marking this binding dirty, and those on the new one reach onModelChanged.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }
    public void setWeekList(List<String> WeekList) {
        this.mWeekList = WeekList;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(32);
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
                // Slot 0 is the only slot in use; any other slot returns false and requests no
                // rebind.
                return onModelChanged((WeekViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * A fieldId of 0 means the whole model changed and is marked like a new model (0x1). Ids 103
     * and 161 set 0x8 and 0x10, which trigger only the week-dependent and only the title-dependent
     * updates in executeBindings. Returning true tells the base class that a rebind is needed.
     */
    private boolean onModelChanged(WeekViewModel Model, int fieldId) {
        // field ids come from the generated BR class
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 103) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 161) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy and clear happen under the lock, so a change that arrives while the views
            // are being updated sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelGoneNextWeekAndroidViewViewGONEViewVISIBLE = 0;
        java.lang.String modelTitle = null;
        int modelWeek = 0;
        WeekViewModel Model = mModel;
        List<String> weekList = mWeekList;
        NormalToolBarViewListener toolBarListener = mToolBarListener;
        boolean modelGoneNextWeekAndroidViewViewGONE = false;
        int modelGoneBackWeekAndroidViewViewGONEViewVISIBLE = 0;
        boolean modelGoneBackWeekAndroidViewViewGONE = false;

        // 0x39 is 0x1, 0x8, 0x10 and 0x20 together, every bit that can require reading the model.
        // For example, a lone 0x2 from setWeekList skips this block entirely.
        if ((dirtyFlags & 0x39L) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                // A null model leaves the title null, which clears the text view further down.
                if (Model != null) {
                    // read model.title
                    modelTitle = Model.getTitle();
                }
            }
            // For a null model the week stays 0, so both arrows end up visible and the layout is
            // asked to select page 0.
            if ((dirtyFlags & 0x29L) != 0) {
                    if (Model != null) {
                        // read model.week
                        modelWeek = Model.getWeek();
                    }
                // the next button is hidden in week 40
                modelGoneNextWeekAndroidViewViewGONE = (modelWeek) == (40);
                // the previous button is hidden in week 1
                modelGoneBackWeekAndroidViewViewGONE = (modelWeek) == (1);
                if((dirtyFlags & 0x29L) != 0) {
                    if(modelGoneNextWeekAndroidViewViewGONE) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if((dirtyFlags & 0x29L) != 0) {
                    if(modelGoneBackWeekAndroidViewViewGONE) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                    // read week == 40 ? View.INVISIBLE : View.VISIBLE
                    modelGoneNextWeekAndroidViewViewGONEViewVISIBLE = modelGoneNextWeekAndroidViewViewGONE ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
                    // read week == 1 ? View.INVISIBLE : View.VISIBLE
                    modelGoneBackWeekAndroidViewViewGONEViewVISIBLE = modelGoneBackWeekAndroidViewViewGONE ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
            }
        }
        // The model itself is passed to the toolbar as its event listener. It is sent again when
        // the model is replaced (0x1) or on full invalidation (0x20).
        if ((dirtyFlags & 0x21L) != 0) {
                this.mToolBar.setEventListener(Model);
        }
        if ((dirtyFlags & 0x24L) != 0) {
                this.mToolBar.setViewListener(toolBarListener);
        }
        // The list is handed over as is, only after setWeekList or on full invalidation. Later
        // edits to the same list object are not seen until setWeekList is called again.
        if ((dirtyFlags & 0x22L) != 0) {
                this.mWeekChangeLayout.setItems(weekList);
        }
        // Page selection and arrow visibility share the 0x29 mask with the week read above, so
        // they always use the freshly read week. For example, week 40 hides the next arrow, week 1
        // hides the previous one, and week 20 shows both. INVISIBLE keeps the arrows' space in the
        // layout.
        if ((dirtyFlags & 0x29L) != 0) {
                this.mWeekChangeLayout.selectPage(modelWeek);
                this.mPrevButton.setVisibility(modelGoneBackWeekAndroidViewViewGONEViewVISIBLE);
                this.mNextButton.setVisibility(modelGoneNextWeekAndroidViewViewGONEViewVISIBLE);
        }
        // Listeners are attached only on full invalidation because the listener objects are final
        // and look up the current model themselves when an event fires.
        if ((dirtyFlags & 0x20L) != 0) {
                this.mWeekChangeLayout.setPageListener(mWeekChangeListener);
                this.mPrevButton.setOnClickListener(mPrevClickListener);
                this.mNextButton.setOnClickListener(mNextClickListener);
        }
        // The title text uses the 0x31 mask, the same mask that guards the read of modelTitle.
        if ((dirtyFlags & 0x31L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mWeekText, modelTitle);
        }
        // Flushes the included toolbar after its variables have been set above.
        executeBindingsOn(mToolBar);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        WeekViewModel Model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model.week
        int modelWeek = 0;

        // Both arrows pass the model's week as it is at click time rather than a value bound
        // earlier, and both do nothing while no model is set.
        switch(sourceId) {
            case 3:
                // model != null
                modelJavaLangObjectNull = (Model) != (null);
                if (modelJavaLangObjectNull) {
                    // model.week
                    modelWeek = Model.getWeek();
                    // model.onNextWeek
                    Model.onNextWeek(callbackArg_0, modelWeek);
                }
            break;
            case 2:
                // model != null
                modelJavaLangObjectNull = (Model) != (null);
                if (modelJavaLangObjectNull) {
                    // model.week
                    modelWeek = Model.getWeek();
                    // model.onPreviousWeek
                    Model.onPreviousWeek(callbackArg_0, modelWeek);
                }
            break;
        }
    }
    @Override
    public final void _internalCallbackOnChange(int sourceId , android.view.View callbackArg_0, int callbackArg_1) {
        // localize variables for thread safety
        // model
        WeekViewModel Model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;

        // model != null
        modelJavaLangObjectNull = (Model) != (null);
        if (modelJavaLangObjectNull) {
            // Only one week-change source exists, so sourceId is not checked. The page index from
            // the layout is forwarded unchanged.
            Model.onWeekSelected(callbackArg_0, callbackArg_1);
        }
    }
    public static FragmentHomeToolMomChangeBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the layout tag that the constructor's mapBindings relies on; any
        // other view is rejected with a RuntimeException.
        if (!"layout/fragment_home_tool_mom_change_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHomeToolMomChangeBinding(bindingComponent, view);
    }
}
