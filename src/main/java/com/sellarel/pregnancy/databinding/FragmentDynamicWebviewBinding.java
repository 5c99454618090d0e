/*
 * Binds the fragment_dynamic_webview layout to two listener variables, which it only forwards to
 * the included tool bar binding; the web view is held as a field and never bound. Each setter
 * stores its value, sets its own bit in mDirtyFlags and asks for a rebind. executeBindings later
 * takes and clears the bits under the lock and pushes each listener whose bit, or the full-rebind
 * bit, is set into the tool bar. It then runs the tool bar's own pending bindings, so invalidation
 * and pending checks treat the two bindings as one unit.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import com.sellarel.pregnancy.R;

/**
 * Binding for fragment_dynamic_webview: a web page opened from a URL under the included tool bar,
 * whose event and view listeners it passes on.
 */
public class FragmentDynamicWebviewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"layout_normal_binding_tool_bar"}, new int[]{1}, new int[]{R.layout.layout_normal_binding_tool_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.web_view, 2);
    }

    private final android.widget.LinearLayout rootLayout;
    public final android.webkit.WebView webView;
    public final com.sellarel.framework.binding.NormalToolBarBinding toolBar;
    private com.sellarel.framework.view.NormalToolBarEventListener mEventListener;
    private com.sellarel.framework.view.NormalToolBarViewListener mViewListener;
    /**
     * One bit per variable (0x1 the first), and the bit after them for a full rebind.
     */
    private long mDirtyFlags = -1;

    public FragmentDynamicWebviewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // mapBindings walks the view tree and fills three slots: 0 the root, 1 the included tool
        // bar binding, 2 the web view, which is found by its id.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.webView = (android.webkit.WebView) bindings[2];
        this.toolBar = (com.sellarel.framework.binding.NormalToolBarBinding) bindings[1];
        setContainedBinding(this.toolBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-rebind bit 0x4, which both masks in executeBindings include, so
            // the next pass pushes both listeners again.
            mDirtyFlags = 0x4L;
        }
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false and changes nothing. A value of the wrong class for a known
        // id fails with a ClassCastException.
        if (75 == variableId) {
            setEventListener((com.sellarel.framework.view.NormalToolBarEventListener) variable);
        } else if (89 == variableId) {
            setViewListener((com.sellarel.framework.view.NormalToolBarViewListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setEventListener(com.sellarel.framework.view.NormalToolBarEventListener eventListener) {
        this.mEventListener = eventListener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    public void setViewListener(com.sellarel.framework.view.NormalToolBarViewListener viewListener) {
        this.mViewListener = viewListener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(89);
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
            // Copying and zeroing under the lock means a setter that runs during this pass keeps
            // its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sellarel.framework.view.NormalToolBarEventListener eventListener = mEventListener;
        com.sellarel.framework.view.NormalToolBarViewListener viewListener = mViewListener;
        // 0x5 is the event bit or the full bit. After setEventListener alone the flags are 0x1:
        // 0x1 & 0x5 is 1, so the event listener goes to the tool bar, while 0x1 & 0x6 is 0, so the
        // view listener is not pushed.
        if ((dirtyFlags & 0x5L) != 0) {
            this.toolBar.setEventListener(eventListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.toolBar.setViewListener(viewListener);
        }
        // Runs after the listeners are handed over, so the tool bar binds with the new values in
        // this same pass.
        executeBindingsOn(toolBar);
    }

    public static FragmentDynamicWebviewBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view with no tag, or with another layout's tag, fails this check and throws.
        if (!"layout/fragment_dynamic_webview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDynamicWebviewBinding(bindingComponent, view);
    }
}
