/*
 * Binds a horizontally scrolling row of six items, each of which reports a click to a
 * HomeClickListener with its own HomeModuleType. The constructor creates one listener per item,
 * each with a distinct source id. executeBindings attaches these listeners only on a full
 * invalidation, and the shared callback switches on the source id to pick the module type. The
 * HomeClickListener variable is read at click time, so setting it needs no view update.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.sellarel.cloud.home.viewmodel.HomeClickListener;
import com.sellarel.cloud.home.viewmodel.HomeModuleType;

public class ToolsListChildBearBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sparseIntArray;

    static {
        // With no id table and no includes, all seven views come from binding tags.
        sparseIntArray = null;
    }

    // views
    private final HorizontalScrollView scrollRoot;
    private final LinearLayout childGrowItem;
    private final LinearLayout childTemperatureItem;
    private final LinearLayout momBabyWeightItem;
    private final LinearLayout momSchoolItem;
    private final LinearLayout momFriendsItem;
    private final LinearLayout moreItem;
    // listeners
    private final android.view.View.OnClickListener momFriendsListener;
    private final android.view.View.OnClickListener momBabyWeightListener;
    private final android.view.View.OnClickListener moreListener;
    private final android.view.View.OnClickListener momSchoolListener;
    private final android.view.View.OnClickListener childGrowListener;
    private final android.view.View.OnClickListener childTemperatureListener;
    // variables
    private HomeClickListener viewModel;
    /**
     * Bit 0x1 marks a listener change and 0x2 a full invalidation; -1 keeps everything dirty until
     * the constructor's invalidateAll sets 0x2.
     */
    private long dirtyFlags = -1;

    public ToolsListChildBearBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means no observable slots, so onFieldChange has nothing to handle and returns
        // false.
        super(bindingComponent, root, 0);
        // Index 0 is the scroll root and 1 to 6 are the items, in the order they are stored below.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, sparseIntArray);
        this.scrollRoot = (HorizontalScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        this.childGrowItem = (LinearLayout) bindings[1];
        this.childGrowItem.setTag(null);
        this.childTemperatureItem = (LinearLayout) bindings[2];
        this.childTemperatureItem.setTag(null);
        this.momBabyWeightItem = (LinearLayout) bindings[3];
        this.momBabyWeightItem.setTag(null);
        this.momSchoolItem = (LinearLayout) bindings[4];
        this.momSchoolItem.setTag(null);
        this.momFriendsItem = (LinearLayout) bindings[5];
        this.momFriendsItem.setTag(null);
        this.moreItem = (LinearLayout) bindings[6];
        this.moreItem.setTag(null);
        setRootTag(root);
        // listeners
        momFriendsListener = new OnClickListener(this, 5);
        momBabyWeightListener = new OnClickListener(this, 3);
        moreListener = new OnClickListener(this, 6);
        momSchoolListener = new OnClickListener(this, 4);
        childGrowListener = new OnClickListener(this, 1);
        childTemperatureListener = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x2 discards a pending 0x1, which loses nothing because the listener value
            // is read at click time rather than in executeBindings.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 150, the click listener, is accepted; ToolsListBinding accepts the same id for
        // the listener it then passes to setViewModel here.
        if (150 == variableId) {
            setViewModel((HomeClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(HomeClickListener viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x1 is not tested in executeBindings, so a new listener causes no rebinding
            // work.
            dirtyFlags |= 0x1L;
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
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HomeClickListener viewModel = this.viewModel;
        // All six listeners are attached together, only when 0x2 is set; since the listener
        // objects are final, attaching them once is enough.
        if ((dirtyFlags & 0x2L) != 0) {

            this.childGrowItem.setOnClickListener(childGrowListener);
            this.childTemperatureItem.setOnClickListener(childTemperatureListener);
            this.momBabyWeightItem.setOnClickListener(momBabyWeightListener);
            this.momSchoolItem.setOnClickListener(momSchoolListener);
            this.momFriendsItem.setOnClickListener(momFriendsListener);
            this.moreItem.setOnClickListener(moreListener);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Each case follows the same steps: read the listener field, do nothing if it is null,
        // otherwise report the clicked view with that item's module type. For example, source id 4
        // from the mom school item becomes onSelect(view, HomeModuleType.MomSchool).
        switch (sourceId) {
            case 5: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                HomeClickListener viewModel = this.viewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onSelect(callbackArg_0, HomeModuleType.MomFriends);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                HomeClickListener viewModel = this.viewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onSelect(callbackArg_0, HomeModuleType.MomBabyWeight);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // viewModel
                HomeClickListener viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onSelect(callbackArg_0, HomeModuleType.More);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                HomeClickListener viewModel = this.viewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onSelect(callbackArg_0, HomeModuleType.MomSchool);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel
                HomeClickListener viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onSelect(callbackArg_0, HomeModuleType.ChildGrow);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                HomeClickListener viewModel = this.viewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onSelect(callbackArg_0, HomeModuleType.ChildTemperature);
                }
                break;
            }
            // Source ids outside 1 to 6 fall through here and are ignored.
            default:
                break;
        }
    }

    public static ToolsListChildBearBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws when the view's tag does not name this layout, so this binding cannot be built
        // over another layout's views.
        if (!"layout/layout_tools_list_child_bear_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ToolsListChildBearBinding(bindingComponent, view);
    }

}
