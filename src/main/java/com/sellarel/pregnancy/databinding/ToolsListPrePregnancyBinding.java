/*
 * Binds the pre-pregnancy tools layout. The constructor maps the root scroll view and six item
 * rows, builds six numbered click callbacks and marks a full rebind. The first executeBindings
 * pass then attaches callback n to row n. A click comes back through _internalCallbackOnClick
 * carrying that number, and the number picks the module type passed to onSelect. The view model is
 * read at click time, so replacing it needs no new listeners on the rows.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;

/**
 * A horizontal strip of pre-pregnancy tools. Each item click calls onSelect on the view model
 * with a fixed HomeModuleType.
 */
public class ToolsListPrePregnancyBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Both tables are null, so mapBindings has no included layouts and no id-only views to resolve
     * for this layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    private final android.widget.HorizontalScrollView scrollRoot;
    private final android.widget.LinearLayout calendarItem;
    private final android.widget.LinearLayout baseTemperatureItem;
    private final android.widget.LinearLayout mensesStatisticItem;
    private final android.widget.LinearLayout momSchoolItem;
    private final android.widget.LinearLayout momFriendsItem;
    private final android.widget.LinearLayout moreItem;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback6;
    private com.sellarel.cloud.home.viewmodel.HomeClickListener mViewModel;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public ToolsListPrePregnancyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There are seven slots: index 0 is the root and 1 to 6 are the rows, in the order the
        // fields below take them. A view of another type in any slot fails its cast here.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.scrollRoot = (android.widget.HorizontalScrollView) bindings[0];
        // Each mapped view's tag is cleared once the view has been found, and setRootTag then
        // records this binding on the root view.
        this.scrollRoot.setTag(null);
        this.calendarItem = (android.widget.LinearLayout) bindings[1];
        this.calendarItem.setTag(null);
        this.baseTemperatureItem = (android.widget.LinearLayout) bindings[2];
        this.baseTemperatureItem.setTag(null);
        this.mensesStatisticItem = (android.widget.LinearLayout) bindings[3];
        this.mensesStatisticItem.setTag(null);
        this.momSchoolItem = (android.widget.LinearLayout) bindings[4];
        this.momSchoolItem.setTag(null);
        this.momFriendsItem = (android.widget.LinearLayout) bindings[5];
        this.momFriendsItem.setTag(null);
        this.moreItem = (android.widget.LinearLayout) bindings[6];
        this.moreItem.setTag(null);
        setRootTag(root);
        // Each listener keeps the number given here and hands it back as sourceId. Callback n must
        // therefore stay paired with case n in _internalCallbackOnClick and with the row it is set
        // on in executeBindings.
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback4 = new OnClickListener(this, 4);
        mCallback5 = new OnClickListener(this, 5);
        mCallback6 = new OnClickListener(this, 6);
        // Field initializers ran before this body, so mDirtyFlags goes from -1 to 0x2 here, and
        // the first pass attaches all six listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full-rebind bit is set, not the view-model bit, because it is the one bit
            // executeBindings acts on.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, so this stays true from construction or a setter call until
            // executeBindings takes and clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 150 is the variable id that setViewModel also reports. Any other id leaves the binding
        // untouched and returns false, so the caller can tell the variable was not taken. An
        // object of the wrong type fails the cast.
        if (150 == variableId) {
            setViewModel((com.sellarel.cloud.home.viewmodel.HomeClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(com.sellarel.cloud.home.viewmodel.HomeClickListener viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // This sets only bit 0x1, so the pass it schedules does not reattach listeners. None
            // are needed, because every case in _internalCallbackOnClick reads mViewModel when the
            // click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(150);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under one lock. A setter that runs during this pass
        // therefore sets its bit afresh and schedules another pass, instead of having its change
        // lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sellarel.cloud.home.viewmodel.HomeClickListener viewModel = mViewModel;
        // Only a full rebind attaches the listeners. After construction the flags are 0x2 and the
        // six rows get their callbacks; a pass started by setViewModel alone sees 0x1 and only
        // clears the flags.
        if ((dirtyFlags & 0x2L) != 0) {
            this.calendarItem.setOnClickListener(mCallback1);
            this.baseTemperatureItem.setOnClickListener(mCallback2);
            this.mensesStatisticItem.setOnClickListener(mCallback3);
            this.momSchoolItem.setOnClickListener(mCallback4);
            this.momFriendsItem.setOnClickListener(mCallback5);
            this.moreItem.setOnClickListener(mCallback6);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                com.sellarel.cloud.home.viewmodel.HomeClickListener viewModel = this.mViewModel;
                // Until a view model is set, or after it is set back to null, clicks on the rows
                // do nothing.
                if (viewModel != null) {
                    viewModel.onSelect(callbackArg_0, com.sellarel.cloud.home.viewmodel.HomeModuleType.Calendar);
                }
                break;
            }
            case 2: {
                com.sellarel.cloud.home.viewmodel.HomeClickListener viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.onSelect(callbackArg_0, com.sellarel.cloud.home.viewmodel.HomeModuleType.BaseTemperature);
                }
                break;
            }
            case 3: {
                com.sellarel.cloud.home.viewmodel.HomeClickListener viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.onSelect(callbackArg_0, com.sellarel.cloud.home.viewmodel.HomeModuleType.MensesStatistic);
                }
                break;
            }
            case 4: {
                com.sellarel.cloud.home.viewmodel.HomeClickListener viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.onSelect(callbackArg_0, com.sellarel.cloud.home.viewmodel.HomeModuleType.MomSchool);
                }
                break;
            }
            case 5: {
                com.sellarel.cloud.home.viewmodel.HomeClickListener viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.onSelect(callbackArg_0, com.sellarel.cloud.home.viewmodel.HomeModuleType.MomFriends);
                }
                break;
            }
            case 6: {
                com.sellarel.cloud.home.viewmodel.HomeClickListener viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.onSelect(callbackArg_0, com.sellarel.cloud.home.viewmodel.HomeModuleType.More);
                }
                break;
            }
            // The six callbacks only send 1 to 6, so any other number falls through here and is
            // ignored.
            default:
                break;
        }
    }

    public static ToolsListPrePregnancyBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag. A null tag or a tag from another layout
        // throws, for example with the message "view tag isn't correct on view:null".
        if (!"layout/layout_tools_list_pre_pregnancy_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ToolsListPrePregnancyBinding(bindingComponent, view);
    }
}
