/*
 * Binds the pregnant-home layout to a PregnancyHomeView click handler and an observable
 * PregnantViewModel. The constructor maps the inflated views into fixed slots, wires an included
 * change layout in as a child binding, and marks everything dirty. After that, the setters and the
 * observed model changes OR bits into mDirtyFlags and request a rebind. executeBindings takes and
 * clears those bits, works out which sections are visible from the model's state, passes the
 * handler and model to the child binding, and then runs the child's own bindings. Button clicks
 * come back through numbered listeners into _internalCallbackOnClick, which forwards them to
 * whatever handler is current.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.cloud.home.PregnancyHomeView;
import com.sellarel.cloud.home.PregnantViewModel;
import com.sellarel.mcloud.data.bean.dbtable.PregnantData;
import com.sellarel.pregnancy.R;

public class PregnantHomeBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts includedLayouts;

    static {
        // There are eleven view slots in all. The include registered under slot 1, the header
        // LinearLayout, puts the change layout's binding in slot 8, which the constructor reads
        // back as changeBinding.
        includedLayouts = new IncludedLayouts(11);
        includedLayouts.setIncludes(1,
                new String[]{"fragment_pregnancy_home_change"},
                new int[]{8},
                new int[]{R.layout.fragment_pregnancy_home_change});
    }

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views that have only an id, with no binding tag, are found by id and stored in the
        // trailing slots 9 and 10, which is why the constructor does not clear their tags.
        sViewsWithIds.put(R.id.top_frame, 9);
        sViewsWithIds.put(R.id.bottom_frame, 10);
    }

    @NonNull
    public final FrameLayout topFrame;
    @NonNull
    public final FrameLayout bottomFrame;
    @NonNull
    private final LinearLayout headerLayout;
    @NonNull
    private final FragmentPregnancyHomeChangeBinding changeBinding;
    @NonNull
    private final LinearLayout pregnancyLayout;
    @NonNull
    private final TextView recordButton;
    @NonNull
    private final TextView weightButton;
    @NonNull
    private final TextView taskButton;
    @NonNull
    private final TextView checkButton;
    @NonNull
    private final TextView childRearingButton;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    private final View.OnClickListener taskClickListener;
    @NonNull
    private final View.OnClickListener weightClickListener;
    @NonNull
    private final View.OnClickListener checkClickListener;
    @NonNull
    private final View.OnClickListener recordClickListener;
    @NonNull
    private final View.OnClickListener childClickListener;
    private PregnancyHomeView handler;
    private PregnantViewModel pregnantInfo;

    public PregnantHomeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument is the number of observable fields this binding watches; only
        // pregnantInfo, under local id 0, is ever registered.
        super(bindingComponent, root, 1);
        // The slot indices read below must match these tables; slot 0 is the ScrollView root.
        Object[] result = mapBindings(bindingComponent, root, 11, includedLayouts, sViewsWithIds);
        this.topFrame = (FrameLayout) result[9];
        this.bottomFrame = (FrameLayout) result[10];
        this.headerLayout = (LinearLayout) result[1];
        this.headerLayout.setTag(null);
        this.changeBinding = (FragmentPregnancyHomeChangeBinding) result[8];
        // Registering the included binding as a child lets this binding drive its invalidation,
        // pending checks and rebinding.
        setContainedBinding(this.changeBinding);
        this.pregnancyLayout = (LinearLayout) result[2];
        this.pregnancyLayout.setTag(null);
        this.recordButton = (TextView) result[3];
        this.recordButton.setTag(null);
        this.weightButton = (TextView) result[4];
        this.weightButton.setTag(null);
        this.taskButton = (TextView) result[5];
        this.taskButton.setTag(null);
        this.checkButton = (TextView) result[6];
        this.checkButton.setTag(null);
        this.childRearingButton = (TextView) result[7];
        this.childRearingButton.setTag(null);
        this.scrollView = (ScrollView) result[0];
        this.scrollView.setTag(null);
        setRootTag(root);
        // Each listener carries a source id that _internalCallbackOnClick switches on: 1 record, 2
        // weight, 3 task, 4 check, 5 child rearing. They are created before invalidateAll, so the
        // first bind pass attaches non-null listeners.
        this.taskClickListener = new OnClickListener(this, 3);
        this.weightClickListener = new OnClickListener(this, 2);
        this.checkClickListener = new OnClickListener(this, 4);
        this.recordClickListener = new OnClickListener(this, 1);
        this.childClickListener = new OnClickListener(this, 5);
        // Called last so the first bind pass sees every final field assigned.
        invalidateAll();
    }

    /**
     * Bit 0x1 means pregnantInfo was replaced or fully changed, 0x2 the handler, 0x4 the model's
     * field 134, and 0x8 a full invalidation; every read and write is made under the instance
     * lock.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, but 0x8 is in every mask tested in executeBindings, so
            // a full invalidation still rebinds every output.
            mDirtyFlags = 0x8L;
        }
        // The child is invalidated too, so the executeBindingsOn call at the end of the next pass
        // rebinds it fully.
        changeBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This binding's own bits are checked first; the child is asked only when nothing here
            // is dirty.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (changeBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids other than 113 and 158 return false, telling the caller this layout has no such
        // variable.
        if (113 == variableId) {
            setHandler((PregnancyHomeView) variable);
        } else if (158 == variableId) {
            setPregnantInfo((PregnantViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Setting 0x2 only makes the next pass hand the handler to the included layout. The click
     * callbacks read this field when a click happens, so a new handler takes effect on the buttons
     * even before a rebind.
     */
    public void setHandler(@Nullable PregnancyHomeView handler) {
        this.handler = handler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }

    public void setPregnantInfo(@Nullable PregnantViewModel pregnantInfo) {
        // Moves observation to the new model under local id 0, so its later property notifications
        // arrive in onFieldChange.
        updateRegistration(0, pregnantInfo);
        this.pregnantInfo = pregnantInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(158);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0 is registered, so any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onPregnantInfoChanged((PregnantViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Returns true only for the two field ids this layout depends on. Id 0 (all properties) sets
     * 0x1 and id 134 sets 0x4. For example, a change to 134 recomputes visibility under mask 0xd
     * but does not re-send the model to the included layout, because 0x4 is outside mask 0x9.
     */
    private boolean onPregnantInfoChanged(PregnantViewModel pregnantInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 134) {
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
            // Taking and clearing the bits under the lock means a setter that runs during this
            // pass sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int childRearingHomeVisibility = 0;
        int pregnancyHomeVisibility = 0;
        // localize variables for thread safety
        PregnancyHomeView handler = this.handler;
        PregnantViewModel pregnantInfo = this.pregnantInfo;
        // state == PREGNANCY
        boolean isPregnancy = false;
        // state == CHILD_REARING
        boolean isChildRearing = false;
        PregnantData.State pregnantInfoState = null;
        // Mask 0xd covers a new model, field 134 and full invalidation, the three cases where the
        // state may have changed.
        if ((dirtyFlags & 0xdL) != 0) {
            // A null model leaves the state null, so neither flag is set and both sections end up
            // GONE.
            if (pregnantInfo != null) {
                pregnantInfoState = pregnantInfo.getState();
            }
            isPregnancy = (pregnantInfoState) == (PregnantData.State.PREGNANCY);
            isChildRearing = (pregnantInfoState) == (PregnantData.State.CHILD_REARING);
            if ((dirtyFlags & 0xdL) != 0) {
                if (isPregnancy) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (isChildRearing) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // For example, state PREGNANCY makes pregnancyLayout VISIBLE and childRearingButton
            // GONE, CHILD_REARING does the reverse, and any other state hides both.
            childRearingHomeVisibility = isChildRearing ? View.VISIBLE : View.GONE;
            pregnancyHomeVisibility = isPregnancy ? View.VISIBLE : View.GONE;
        }
        // Values are pushed into the child before executeBindingsOn below, so the child binds them
        // in this same pass.
        if ((dirtyFlags & 0xaL) != 0) {
            this.changeBinding.setHandler(handler);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.changeBinding.setItem(pregnantInfo);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.pregnancyLayout.setVisibility(pregnancyHomeVisibility);
            this.childRearingButton.setVisibility(childRearingHomeVisibility);
        }
        // Listeners are attached only on a full invalidation, such as the one from the
        // constructor. They never need re-attaching, because they delegate to whatever handler is
        // current.
        if ((dirtyFlags & 0x8L) != 0) {
            this.recordButton.setOnClickListener(recordClickListener);
            this.weightButton.setOnClickListener(weightClickListener);
            this.taskButton.setOnClickListener(taskClickListener);
            this.checkButton.setOnClickListener(checkClickListener);
            this.childRearingButton.setOnClickListener(childClickListener);
        }
        executeBindingsOn(changeBinding);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        boolean handlerJavaLangObjectNull = false;
        PregnancyHomeView handler = this.handler;
        switch (sourceId) {
            case 1: {
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onRecordClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                handler = this.handler;
                handlerJavaLangObjectNull = false;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onWeightClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                handlerJavaLangObjectNull = false;
                handler = this.handler;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onTaskClick(callbackArg_0);
                }
                break;
            }
            case 4: {
                handler = this.handler;
                handlerJavaLangObjectNull = false;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onCheckClick(callbackArg_0);
                }
                break;
            }
            case 5: {
                handlerJavaLangObjectNull = false;
                handlerJavaLangObjectNull = (handler) != (null);
                handler = this.handler;
                if (handlerJavaLangObjectNull) {
                    handler.onChildClick(callbackArg_0);
                }
                break;
            }
        }
    }

    @NonNull
    public static PregnantHomeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/fragment_pregnant_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PregnantHomeBinding(bindingComponent, view);
    }
}
