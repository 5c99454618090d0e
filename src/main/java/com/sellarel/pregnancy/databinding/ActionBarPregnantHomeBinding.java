/*
 * Binds an action bar layout (title, back button, date switch view and icon container) to a
 * PregnancyHomeView handler and an observable PregnantViewModel item. Setters and observed item
 * changes OR bits into mDirtyFlags and request a rebind. executeBindings then reads and clears the
 * flags and updates only the views whose bits are set. Clicks and date selections go through
 * numbered callback objects back into this class, which looks up the current handler at event time
 * and skips the call when it is null.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnDateSelectedListener;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.cloud.home.PregnancyHomeView;
import com.sellarel.cloud.home.PregnantViewModel;

public class ActionBarPregnantHomeBinding extends ViewDataBinding implements OnClickListener.Listener, OnDateSelectedListener.Listener {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the icon container is found by id. The other views are located by layout tags,
        // which the constructor clears with setTag(null).
        sViewsWithIds.put(R.id.icon_view, 4);
    }

    // views
    public final android.widget.FrameLayout mboundView0;
    public final android.widget.TextView titleView;
    public final android.widget.ImageButton backButton;
    public final com.sellarel.cloud.comp.widget.DatePregnancySwitchView dateSwitchView;
    public final android.widget.LinearLayout iconView;
    // variables
    private PregnancyHomeView mHandler;
    // listeners
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    private final com.sellarel.cloud.comp.widget.SelectListener mCallback3;
    private PregnantViewModel mItem;
    /**
     * Bit layout: 0x1 means the item was replaced or changed as a whole, 0x2 the handler was set,
     * 0x4 item field 147 changed, and 0x8 a full refresh. The initial -1 is overwritten by
     * invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public ActionBarPregnantHomeBinding(DataBindingComponent bindingComponent, View root) {
        // The final 1 reserves one observed-field slot, slot 0, in which setItem registers the
        // item.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.titleView = (android.widget.TextView) bindings[1];
        this.titleView.setTag(null);
        this.backButton = (android.widget.ImageButton) bindings[3];
        this.backButton.setTag(null);
        this.dateSwitchView = (com.sellarel.cloud.comp.widget.DatePregnancySwitchView) bindings[2];
        this.dateSwitchView.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.iconView = (android.widget.LinearLayout) bindings[4];
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 3);
        // Source ids route the events: 1 comes from the title, 3 from the back button and 2 from
        // the date switch. They must match the cases handled below.
        mCallback1 = new OnClickListener(this, 1);
        mCallback3 = new OnDateSelectedListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-refresh bit. executeBindings treats this bit as the signal to
            // attach listeners and to reload the title.
            mDirtyFlags = 0x8L;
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
        if (113 == variableId) {
            setHandler((PregnancyHomeView) variable);
        } else if (158 == variableId) {
            setItem((PregnantViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHandler(PregnancyHomeView Handler) {
        // The handler is read again on every click, so the 0x2 bit changes no view in
        // executeBindings.
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }

    public void setItem(PregnantViewModel Item) {
        // Moves observation from any previous item to this one, so the item's property changes
        // reach onFieldChange as local field 0.
        updateRegistration(0, Item);
        this.mItem = Item;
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
                return onItemChanged((PregnantViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onItemChanged(PregnantViewModel item, int fieldId) {
        // Field id 0 means the whole item reported a change and is treated like replacing the
        // item. Any id other than 0 or 147 is ignored and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 147) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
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
        PregnancyHomeView handler = mHandler;
        java.lang.String birthDateGet = null;
        PregnantViewModel item = mItem;

        // 0xd is 0x8 | 0x4 | 0x1. A full refresh, a field-147 change or a new item each reread the
        // birth date, while a handler change alone (0x2) skips it.
        if ((dirtyFlags & 0xdL) != 0) {

            if (item != null) {
                // read item.birthDate
                birthDateGet = item.getBirthDate();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {

            // The listeners are fixed objects created in the constructor, so they are attached
            // only on a full refresh.
            this.titleView.setOnClickListener(mCallback1);
            this.backButton.setOnClickListener(mCallback2);
            this.dateSwitchView.setSelectListener(mCallback3);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // With a null item, birthDateGet stays null and the title receives null text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, birthDateGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 3: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                PregnancyHomeView handler = mHandler;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onBabyClick(callbackArg_0);
                }
                break;
            }
            case 1: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                PregnancyHomeView handler = mHandler;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onTemperatureClick(callbackArg_0);
                }
                break;
            }
        }
    }
    /**
     * sourceId is not checked because only the date switch uses this callback.
     */
    @Override
    public final void _internalCallbackOnSelected(int sourceId , com.sellarel.cloud.comp.widget.DateSwitchView callbackArg_0) {
        // handler
        PregnancyHomeView handler = mHandler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;



        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {


            handler.bindDateSwitch(callbackArg_0);
        }
    }

    public static ActionBarPregnantHomeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view not tagged as this layout, throwing with the actual tag.
        if (!"layout/action_bar_pregnant_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActionBarPregnantHomeBinding(bindingComponent, view);
    }
}
