/*
 * Binds a toolbar with a title and left and right buttons to two variables. A view listener
 * supplies the title, the button texts and the button drawables; an event listener receives
 * clicks. Setters set a dirty bit and ask for a rebind. executeBindings re-reads the view
 * listener's getters and pushes the values to the views, and it attaches three fixed click
 * listeners only on a full refresh. Clicks come back through _internalCallbackOnClick by source id
 * and go to whichever event listener is set when the click happens.
 */
package com.sellarel.framework.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.framework.R;
import com.sellarel.framework.view.NormalToolBarEventListener;
import com.sellarel.framework.view.NormalToolBarViewListener;

public class NormalToolBarBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The toolbar is found by its id rather than by a binding tag, so it lands in slot 4.
        sViewsWithIds.put(R.id.toolbar, 4);
    }

    // views
    private final android.support.design.widget.AppBarLayout appBar;
    public final android.support.v7.widget.Toolbar toolbar;
    private final android.widget.TextView titleView;
    public final android.widget.TextView leftButton;
    public final android.widget.TextView rightButton;
    private NormalToolBarEventListener eventListener;
    private NormalToolBarViewListener viewListener;
    // runtime
    private final android.view.View.OnClickListener rightClickListener;
    private final android.view.View.OnClickListener leftClickListener;
    private final android.view.View.OnClickListener titleClickListener;
    // property
    private long mDirtyFlags = -1L;

    public NormalToolBarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.appBar = (android.support.design.widget.AppBarLayout) bindings[0];
        this.appBar.setTag(null);
        this.titleView = (android.widget.TextView) bindings[2];
        this.titleView.setTag(null);
        // Unlike the tagged views, the toolbar's tag is not cleared, since it was not used for the
        // lookup.
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[4];
        this.leftButton = (android.widget.TextView) bindings[1];
        this.leftButton.setTag(null);
        this.rightButton = (android.widget.TextView) bindings[3];
        this.rightButton.setTag(null);
        setRootTag(root);
        // listeners
        rightClickListener = new OnClickListener(this, 3);
        leftClickListener = new OnClickListener(this, 1);
        titleClickListener = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 is in both masks tested in executeBindings, so a full refresh attaches the
            // click listeners and reloads every text and drawable.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The initial -1 keeps this true until the first pass clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Unknown ids return false; a value of the wrong type fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        // 75: eventListener, 89: viewListener
        if (75 == variableId) {
            setEventListener((NormalToolBarEventListener) variable);
        } else if (89 == variableId) {
            setViewListener((NormalToolBarViewListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setEventListener(NormalToolBarEventListener eventListener) {
        this.eventListener = eventListener;
        synchronized (this) {
            // Bit 0x1 is in neither mask tested by executeBindings, so a new event listener
            // updates no view. Clicks still reach it, because the click callback reads the field
            // when it runs.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    public void setViewListener(NormalToolBarViewListener viewListener) {
        this.viewListener = viewListener;
        synchronized (this) {
            // Bit 0x2 makes the next pass call every getter on the view listener again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        // No observable fields are tracked, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock, so a setter that runs during this pass
        // marks its bit for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.String viewListenerLeftText = null;
        java.lang.String viewListenerRightText = null;
        android.graphics.drawable.Drawable viewListenerRightDrawable = null;
        java.lang.String viewListenerTitle = null;
        android.graphics.drawable.Drawable viewListenerLeftDrawable = null;
        final NormalToolBarViewListener viewListener = this.viewListener;

        if ((dirtyFlags & 0x6L) != 0) {
            // A null view listener leaves all five values null, which clears the title and both
            // buttons' texts and drawables below.
            if (viewListener != null) {
                //read viewListener.leftText
                viewListenerLeftText = viewListener.getLeftText();
                //read viewListener.leftDrawable
                viewListenerLeftDrawable = viewListener.getLeftDrawable();
                //read viewListener.rightText
                viewListenerRightText = viewListener.getRightText();
                //read viewListener.title
                viewListenerTitle = viewListener.getTitle();
                //read viewListener.rightDrawable
                viewListenerRightDrawable = viewListener.getRightDrawable();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached only on a full refresh. They stay in place afterwards because they look up
            // the event listener on each click.
            this.titleView.setOnClickListener(this.titleClickListener);
            this.leftButton.setOnClickListener(this.leftClickListener);
            this.rightButton.setOnClickListener(this.rightClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, viewListenerTitle);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(this.leftButton, viewListenerLeftDrawable);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.leftButton, viewListenerLeftDrawable);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.leftButton, viewListenerLeftText);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(this.rightButton, viewListenerRightDrawable);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.rightButton, viewListenerRightDrawable);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.rightButton, viewListenerRightText);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // eventListener != null
        boolean eventListenerJavaLangObjectNull = false;
        // eventListener
        final NormalToolBarEventListener eventListener = this.eventListener;

        // The event listener was read once into a local, so the null check and the call see the
        // same object. With no event listener set, clicks are ignored, and an unknown source id
        // does nothing.
        switch (sourceId) {
            case 3: {
                // eventListener != null
                eventListenerJavaLangObjectNull = (eventListener) != (null);
                if (eventListenerJavaLangObjectNull) {
                    eventListener.onRightClick(callbackArg_0);
                }
                break;
            }
            case 1: {
                // eventListener != null
                eventListenerJavaLangObjectNull = (eventListener) != (null);
                if (eventListenerJavaLangObjectNull) {
                    eventListener.onLeftClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // eventListener != null
                eventListenerJavaLangObjectNull = (eventListener) != (null);
                if (eventListenerJavaLangObjectNull) {
                    eventListener.onTitleClick(callbackArg_0);
                }
                break;
            }
        }
    }

    public static NormalToolBarBinding bind(View view, DataBindingComponent bindingComponent) {
        NormalToolBarBinding boundView = null;

        Object tag = view.getTag();
        // The root must carry this layout's tag. Any other view, including one with no tag,
        // throws.
        if (!"layout/layout_normal_binding_tool_bar_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        boundView = new NormalToolBarBinding(bindingComponent, view);

        return boundView;
    }
}
