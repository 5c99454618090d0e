/*
 * Binds a row of nine tool entries to a HomeView handler and turns each click into a
 * handler.onSelect call carrying that entry's HomeModuleType. Each entry has its own click wrapper
 * with a fixed source id. executeBindings attaches all nine wrappers on full invalidation, and the
 * shared click method maps the id back to a module type. The handler is read when the click
 * happens, so replacing it needs no rewiring, and clicks made while it is null are dropped.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellarel.cloud.home.viewmodel.HomeModuleType;
import com.sellarel.cloud.home.viewmodel.HomeView;

public class ToolsLayoutBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView fetalHeartIcon;
    private final LinearLayout mboundView0;
    private final LinearLayout mboundView3;
    private final LinearLayout mboundView4;
    private final LinearLayout mboundView5;
    private final LinearLayout mboundView6;
    private final LinearLayout mboundView7;
    private final LinearLayout mboundView8;
    private final LinearLayout mboundView9;
    public final ImageView weightIcon;
    /**
     * Bit 1 means the handler was replaced and bit 2 means full invalidation.
     */
    private long mDirtyFlags;
    /**
     * The names and the source ids of these wrappers differ: the id passed to the constructor, not
     * the field name, picks the module type. For example, mCallback7 is built with id 1 and maps
     * to FetalHeart.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback6;
    private HomeView mHomeHandler;

    static {
        // With no included layouts and no id-only views, all ten slots 0 to 9 are tagged views.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ToolsLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, so no property change is watched here.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.mDirtyFlags = -1;
        this.fetalHeartIcon = (ImageView) bindings[1];
        this.fetalHeartIcon.setTag(null);
        this.weightIcon = (ImageView) bindings[2];
        this.weightIcon.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.setRootTag(root);
        // Through executeBindings, ids 1 and 2 go to the fetal heart and weight icons, and ids 3
        // to 9 go to the containers mboundView3 to mboundView9 in order.
        this.mCallback1 = new OnClickListener(this, 6);
        this.mCallback7 = new OnClickListener(this, 1);
        this.mCallback5 = new OnClickListener(this, 4);
        this.mCallback4 = new OnClickListener(this, 3);
        this.mCallback8 = new OnClickListener(this, 7);
        this.mCallback2 = new OnClickListener(this, 9);
        this.mCallback3 = new OnClickListener(this, 2);
        this.mCallback9 = new OnClickListener(this, 8);
        this.mCallback6 = new OnClickListener(this, 5);
        this.invalidateAll();
    }

    public static ToolsLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged with this layout's tag is accepted; any other tag, or a null tag,
        // throws.
        if ("layout/content_home_pregnancy_new_tools_layout_0"
                .equals(view.getTag())) {
            return new ToolsLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 2, the one bit that executeBindings acts on.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any id other than 113 returns false, and the variable is not stored.
        if (113 == variableId) {
            this.setHomeHandler((HomeView) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHomeHandler(HomeView HomeHandler) {
        // Bit 1 is raised and a rebind is requested, but a pass with only bit 1 attaches nothing;
        // the new handler takes effect because the clicks read this field directly.
        this.mHomeHandler = HomeHandler;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(113);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock so that later setters start a new pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        HomeView homeHandler = this.mHomeHandler;

        // The listeners are attached on each full invalidation and do not depend on the handler's
        // value.
        if ((dirtyFlags & 2) != 0) {
            this.fetalHeartIcon.setOnClickListener(this.mCallback7);
            this.weightIcon.setOnClickListener(this.mCallback3);
            this.mboundView3.setOnClickListener(this.mCallback4);
            this.mboundView4.setOnClickListener(this.mCallback5);
            this.mboundView5.setOnClickListener(this.mCallback6);
            this.mboundView6.setOnClickListener(this.mCallback1);
            this.mboundView7.setOnClickListener(this.mCallback8);
            this.mboundView8.setOnClickListener(this.mCallback9);
            this.mboundView9.setOnClickListener(this.mCallback2);
        }

    }

    @Override
    public final void _internalCallbackOnClick(int localFieldId, View tag) {
        boolean homeHandlerNotNull;
        HomeView homeHandler;
        switch (localFieldId) {
            case 1: {
                homeHandler = this.mHomeHandler;
                homeHandlerNotNull = homeHandler != null;
                if (homeHandlerNotNull) {
                    homeHandler.onSelect(tag, HomeModuleType.FetalHeart);
                }
                break;
            }
            case 2: {
                homeHandler = this.mHomeHandler;
                homeHandlerNotNull = homeHandler != null;
                if (homeHandlerNotNull) {
                    homeHandler.onSelect(tag, HomeModuleType.Weight);
                }
                break;
            }
            case 3: {
                homeHandler = this.mHomeHandler;
                homeHandlerNotNull = homeHandler != null;
                if (homeHandlerNotNull) {
                    homeHandler.onSelect(tag, HomeModuleType.FetalMovement);
                }
                break;
            }
            case 4: {
                homeHandler = this.mHomeHandler;
                homeHandlerNotNull = homeHandler != null;
                if (homeHandlerNotNull) {
                    homeHandler.onSelect(tag, HomeModuleType.Antenatal);
                }
                break;
            }
            case 5: {
                homeHandler = this.mHomeHandler;
                homeHandlerNotNull = homeHandler != null;
                if (homeHandlerNotNull) {
                    homeHandler.onSelect(tag, HomeModuleType.MomChange);
                }
                break;
            }
            case 6: {
                homeHandler = this.mHomeHandler;
                homeHandlerNotNull = homeHandler != null;
                if (homeHandlerNotNull) {
                    homeHandler.onSelect(tag, HomeModuleType.Entertainment);
                }
                break;
            }
            case 7: {
                homeHandler = this.mHomeHandler;
                homeHandlerNotNull = homeHandler != null;
                if (homeHandlerNotNull) {
                    homeHandler.onSelect(tag, HomeModuleType.MomSchool);
                }
                break;
            }
            case 8: {
                homeHandler = this.mHomeHandler;
                homeHandlerNotNull = homeHandler != null;
                if (homeHandlerNotNull) {
                    homeHandler.onSelect(tag, HomeModuleType.MomFriends);
                }
                break;
            }
            // Id 9 comes from the last container, mboundView9, through mCallback2.
            case 9: {
                homeHandler = this.mHomeHandler;
                homeHandlerNotNull = homeHandler != null;
                if (homeHandlerNotNull) {
                    homeHandler.onSelect(tag, HomeModuleType.More);
                }
                break;
            }
        }
    }
}
