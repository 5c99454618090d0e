/*
 * Binds a description and a result string into two text views and makes a third view call back
 * into the activity. Each of the three setters stores its value, sets its own bit (description
 * 0x1, result 0x2, activity 0x4) and asks for a rebind, while invalidateAll sets the full bit 0x8.
 * executeBindings rewrites a text only when its bit or the full bit is set, and attaches the click
 * callback only on a full rebind. A click reaches _internalCallbackOnClick, which reads the
 * activity at that moment and calls its repeatFill with the clicked view.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Binding for activity_questionnaire_description: the questionnaire's description and result, and
 * the button that fills it in again through the activity.
 */
public class PrePregnantBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView descriptionText;
    public final android.widget.TextView resultText;
    public final android.widget.TextView repeatButton;
    /**
     * The only click callback in this layout, with source id 1; it forwards to
     * _internalCallbackOnClick of this binding.
     */
    private final View.OnClickListener mCallback1;
    private String mDescription;
    private String mResult;
    private com.sellarel.cloud.prepregnant.QuestionDescriptionActivity mActivity;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public PrePregnantBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root, then description, result and the button at 1 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.descriptionText = (android.widget.TextView) bindings[1];
        this.descriptionText.setTag(null);
        this.resultText = (android.widget.TextView) bindings[2];
        this.resultText.setTag(null);
        this.repeatButton = (android.widget.TextView) bindings[3];
        this.repeatButton.setTag(null);
        setRootTag(root);
        // Built before invalidateAll so that any binding pass finds it set.
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full bit. All three checks in executeBindings include 0x8, so the next
            // pass writes both texts and the listener.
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
        // Unknown ids return false. A value of the wrong class for a known id throws a
        // ClassCastException.
        if (41 == variableId) {
            setDescription((String) variable);
        } else if (123 == variableId) {
            setResult((String) variable);
        } else if (113 == variableId) {
            setActivity((com.sellarel.cloud.prepregnant.QuestionDescriptionActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDescription(String description) {
        this.mDescription = description;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    public void setResult(String result) {
        this.mResult = result;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(123);
        super.requestRebind();
    }

    public void setActivity(com.sellarel.cloud.prepregnant.QuestionDescriptionActivity activity) {
        this.mActivity = activity;
        synchronized (this) {
            // No mask in executeBindings tests 0x4. A new activity still takes effect, because the
            // click handler reads it when the click happens.
            mDirtyFlags |= 0x4L;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String description = mDescription;
        String result = mResult;
        com.sellarel.cloud.prepregnant.QuestionDescriptionActivity activity = mActivity;
        // 0x9 is the description bit or the full bit. After setResult alone the flags are 0x2: 0x2
        // & 0x9 is 0, so the description stays, while 0x2 & 0xa is 2, so the result text is
        // rewritten.
        if ((dirtyFlags & 0x9L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, description);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.resultText, result);
        }
        // The callback object never changes, so attaching it on a full rebind is enough.
        if ((dirtyFlags & 0x8L) != 0) {
            this.repeatButton.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            // Source id 1 is the one given to mCallback1 in the constructor; any other id falls
            // through and does nothing.
            case 1: {
                com.sellarel.cloud.prepregnant.QuestionDescriptionActivity activity = this.mActivity;
                // With no activity set, the click is dropped.
                if (activity != null) {
                    activity.repeatFill(callbackArg_0);
                }
                break;
            }
            default:
                break;
        }
    }

    public static PrePregnantBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_questionnaire_description_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PrePregnantBinding(bindingComponent, view);
    }
}
