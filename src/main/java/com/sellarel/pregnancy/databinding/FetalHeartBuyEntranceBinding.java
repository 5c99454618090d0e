/*
 * Binds an entrance layout in which the whole root layout acts as one button whose clicks go to a
 * HomeView handler's onSettingsClick. setEventHandler stores the handler and the click callback
 * reads it at click time. executeBindings only attaches the click listener during a full
 * invalidation.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.home.viewmodel.HomeView;
import com.sellarel.pregnancy.R;

public class FetalHeartBuyEntranceBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sparseIntArray;

    static {
        sparseIntArray = new SparseIntArray();
        // Icon, label and subtitle get indices 1 to 3 by view id; only the root at index 0 is
        // found through its binding tag.
        sparseIntArray.put(R.id.icon, 1);
        sparseIntArray.put(R.id.label, 2);
        sparseIntArray.put(R.id.subtitle, 3);
    }

    // views
    public final ImageView icon;
    public final TextView label;
    public final TextView subtitle;
    private final RelativeLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener clickListener;
    // variables
    private HomeView eventHandler;
    /**
     * Bit 0x1 marks a handler change and 0x2 a full invalidation; -1 keeps everything dirty until
     * invalidateAll sets 0x2.
     */
    private long dirtyFlags = -1;

    public FetalHeartBuyEntranceBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means no observable slots, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, sparseIntArray);
        this.icon = (ImageView) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.label = (TextView) bindings[2];
        this.subtitle = (TextView) bindings[3];
        setRootTag(root);
        // listeners
        clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Only variable id 113, the handler, is accepted; any other id returns false.
        if (113 == variableId) {
            setEventHandler((HomeView) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setEventHandler(HomeView eventHandler) {
        this.eventHandler = eventHandler;
        synchronized (this) {
            // Bit 0x1 is never tested in executeBindings, so swapping the handler causes no view
            // work; the click callback reads the new value directly.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(113);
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
        HomeView eventHandler = this.eventHandler;
        // The listener is attached only when bit 0x2 is set, which follows invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {

            this.rootLayout.setOnClickListener(clickListener);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // eventHandler != null
        boolean eventHandlerJavaLangObjectNull = false;
        // eventHandler
        HomeView eventHandler = this.eventHandler;


        // A click that arrives with no handler set is dropped without effect.
        eventHandlerJavaLangObjectNull = (eventHandler) != (null);
        if (eventHandlerJavaLangObjectNull) {


            eventHandler.onSettingsClick(callbackArg_0);
        }
    }

    public static FetalHeartBuyEntranceBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws when the view's tag does not name this layout, so a binding is not created over a
        // different view tree.
        if (!"layout/layout_fetal_heart_buy_entrance_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FetalHeartBuyEntranceBinding(bindingComponent, view);
    }

}
