/*
 * Binds the settings screen to a SettingPresenter, a Boolean switch value and an observable
 * SettingViewModel, passing each one on to one of two included child bindings. The setters and the
 * model's notifications OR bits into mDirtyFlags and request a rebind. executeBindings takes and
 * clears those bits, sends the presenter and model to the content binding and the switch value to
 * the tab binding, then runs both children's bindings. A single click listener on the title view
 * calls the presenter's onDevClick.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.setting.SettingPresenter;
import com.sellarel.cloud.setting.SettingViewModel;
import com.sellarel.component.coordinate.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import com.sellarel.framework.binding.LayoutTabBinding;
import com.sellarel.pregnancy.R;

public class SettingBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts includedLayouts;

    static {
        // There are eight slots. The tab layout included under the container at slot 2 binds to
        // slot 4, and the content layout included directly under the root at slot 0 binds to slot
        // 3.
        includedLayouts = new IncludedLayouts(8);
        includedLayouts.setIncludes(2,
                new String[]{"layout_tab"},
                new int[]{4},
                new int[]{R.layout.layout_tab});
        includedLayouts.setIncludes(0,
                new String[]{"content_setting"},
                new int[]{3},
                new int[]{R.layout.content_setting});
    }

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The views that have only an id take slots 5 to 7, and their tags are left unchanged.
        sViewsWithIds.put(R.id.app_bar, 5);
        sViewsWithIds.put(R.id.image_back, 6);
        sViewsWithIds.put(R.id.image_avatar, 7);
    }

    @NonNull
    public final ImageView imageBack;
    @NonNull
    public final ImageView imageAvatar;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    private final CoordinatorLayout coordinator;
    @NonNull
    private final ContentSettingBinding contentBinding;
    @NonNull
    private final LinearLayout containerLayout;
    @NonNull
    private final LayoutTabBinding tabBinding;
    @NonNull
    public final TextView titleView;
    @NonNull
    private final View.OnClickListener clickListener;
    private SettingPresenter settingHandler;
    private Boolean switchOn;
    private SettingViewModel settingInfo;

    public SettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable field is watched: settingInfo, under local id 0.
        super(bindingComponent, root, 1);
        Object[] result = mapBindings(bindingComponent, root, 8, includedLayouts, sViewsWithIds);
        this.imageBack = (ImageView) result[6];
        this.imageAvatar = (ImageView) result[7];
        this.appBar = (AppBarLayout) result[5];
        this.coordinator = (CoordinatorLayout) result[0];
        this.coordinator.setTag(null);
        this.contentBinding = (ContentSettingBinding) result[3];
        // Both includes become children, so invalidation, pending checks and rebinding cascade
        // down to them.
        setContainedBinding(this.contentBinding);
        this.containerLayout = (LinearLayout) result[2];
        this.containerLayout.setTag(null);
        this.tabBinding = (LayoutTabBinding) result[4];
        setContainedBinding(this.tabBinding);
        this.titleView = (TextView) result[1];
        this.titleView.setTag(null);
        setRootTag(root);
        this.clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Bits: 0x1 settingInfo, 0x2 presenter, 0x4 switchOn, 0x8 full invalidation.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings includes 0x8, so this one bit forces every output to
            // rebind.
            mDirtyFlags = 0x8L;
        }
        contentBinding.invalidateAll();
        tabBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (contentBinding.hasPendingBindings()) {
            return true;
        }
        if (tabBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 113, 47 and 158 map to the three setters; any other id returns false.
        if (113 == variableId) {
            setSettingHandler((SettingPresenter) variable);
        } else if (47 == variableId) {
            // A value that is not a Boolean throws ClassCastException here.
            setSwitchOn((Boolean) variable);
        } else if (158 == variableId) {
            setSettingInfo((SettingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSettingHandler(@Nullable SettingPresenter settingHandler) {
        this.settingHandler = settingHandler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }

    public void setSwitchOn(@Nullable Boolean switchOn) {
        this.switchOn = switchOn;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    public void setSettingInfo(@Nullable SettingViewModel settingInfo) {
        // Moves observation to the new model, so its notifications reach onFieldChange under local
        // id 0.
        updateRegistration(0, settingInfo);
        this.settingInfo = settingInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(158);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onSettingInfoChanged((SettingViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Only a whole-object change (field id 0) marks the model dirty. A notification for any other
     * field returns false and causes no rebind from this binding.
     */
    private boolean onSettingInfoChanged(SettingViewModel settingInfo, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        SettingPresenter settingHandler = this.settingHandler;
        Boolean switchOn = this.switchOn;
        SettingViewModel settingInfo = this.settingInfo;
        // For example, after only setSwitchOn the flags are 0x4, so only mask 0xc matches and just
        // the tab's selected state is updated.
        if ((dirtyFlags & 0xaL) != 0) {
            this.contentBinding.setPresenter(settingHandler);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.contentBinding.setItem(settingInfo);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.tabBinding.setSelected(switchOn);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The tab index and the title listener depend on no variable, so they are set only on
            // a full invalidation.
            this.tabBinding.setTabIndex(Integer.valueOf(20));

            this.titleView.setOnClickListener(clickListener);
        }
        // The children run after receiving their new values, so they bind them in this pass.
        executeBindingsOn(contentBinding);
        executeBindingsOn(tabBinding);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        boolean settingHandlerJavaLangObjectNull = false;
        SettingPresenter settingHandler = this.settingHandler;
        settingHandlerJavaLangObjectNull = (settingHandler) != (null);
        if (settingHandlerJavaLangObjectNull) {
            settingHandler.onDevClick(callbackArg_0);
        }
    }

    @NonNull
    public static SettingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/fragment_setting_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SettingBinding(bindingComponent, view);
    }
}
