/*
 * Shows one of three included tool lists according to a HomeViewModel's integer state, and passes
 * one shared HomeClickListener to all three child bindings. setStateViewModel, and changes to the
 * view model's property 134, mark visibility dirty; setToolsViewModel marks the child variable
 * dirty. executeBindings clears the flags, sets the three containers' visibility, pushes the
 * listener down, and then runs each child's pending bindings. invalidateAll and hasPendingBindings
 * also reach into the children, so this binding reports and flushes work for the whole tree.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellarel.cloud.home.viewmodel.HomeClickListener;
import com.sellarel.cloud.home.viewmodel.HomeViewModel;
import com.sellarel.pregnancy.R;

public class ToolsListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray sparseIntArray;

    static {
        // There are seven bindings in all: the root, three containers at 1 to 3, and three
        // included layouts at 4 to 6. Each included layout is nested in the container whose index
        // is passed first.
        includes = new ViewDataBinding.IncludedLayouts(7);
        includes.setIncludes(2, new String[]{"layout_tools_list_pregnancy"}, new int[]{5}, new int[]{R.layout.layout_tools_list_pregnancy});
        includes.setIncludes(1, new String[]{"layout_tools_list_pre_pregnancy"}, new int[]{4}, new int[]{R.layout.layout_tools_list_pre_pregnancy});
        includes.setIncludes(3, new String[]{"layout_tools_list_child_bear"}, new int[]{6}, new int[]{R.layout.layout_tools_list_child_bear});
        // No views are looked up by id; every bound view is reached through tags or includes.
        sparseIntArray = null;
    }

    // views
    private final LinearLayout rootLayout;
    private final FrameLayout prePregnancyContainer;
    private final ToolsListPrePregnancyBinding prePregnancyTools;
    private final FrameLayout pregnancyContainer;
    private final ToolsListPregnancyBinding pregnancyTools;
    private final FrameLayout childBearContainer;
    private final ToolsListChildBearBinding childBearTools;
    // variables
    private HomeClickListener toolsViewModel;
    private HomeViewModel stateViewModel;
    /**
     * Bit 0x1 marks the state view model, 0x2 the tools listener, 0x4 the view model's property
     * 134, and 0x8 a full invalidation.
     */
    private long dirtyFlags = -1;

    public ToolsListBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot, slot 0, holds the state view model.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, sparseIntArray);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.prePregnancyContainer = (FrameLayout) bindings[1];
        this.prePregnancyContainer.setTag(null);
        this.prePregnancyTools = (ToolsListPrePregnancyBinding) bindings[4];
        // Registers each included binding as a child of this one so its rebinds are driven through
        // this binding.
        setContainedBinding(this.prePregnancyTools);
        this.pregnancyContainer = (FrameLayout) bindings[2];
        this.pregnancyContainer.setTag(null);
        this.pregnancyTools = (ToolsListPregnancyBinding) bindings[5];
        setContainedBinding(this.pregnancyTools);
        this.childBearContainer = (FrameLayout) bindings[3];
        this.childBearContainer.setTag(null);
        this.childBearTools = (ToolsListChildBearBinding) bindings[6];
        setContainedBinding(this.childBearTools);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        // Children are invalidated along with the parent so a full refresh reaches every included
        // layout, not just this binding's own views.
        prePregnancyTools.invalidateAll();
        pregnancyTools.invalidateAll();
        childBearTools.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in any child counts as pending here, because this binding's executeBindings
        // is what flushes it.
        if (prePregnancyTools.hasPendingBindings()) {
            return true;
        }
        if (pregnancyTools.hasPendingBindings()) {
            return true;
        }
        if (childBearTools.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 150 selects the tools listener and 158 the state view model; other ids return false.
        if (150 == variableId) {
            setToolsViewModel((HomeClickListener) variable);
        } else if (158 == variableId) {
            setStateViewModel((HomeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setToolsViewModel(HomeClickListener toolsViewModel) {
        this.toolsViewModel = toolsViewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(150);
        super.requestRebind();
    }

    public void setStateViewModel(HomeViewModel stateViewModel) {
        // Moves observation slot 0 to the new view model so its property changes arrive through
        // onFieldChange.
        updateRegistration(0, stateViewModel);
        this.stateViewModel = stateViewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(158);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onStateChanged((HomeViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onStateChanged(HomeViewModel stateViewModel, int fieldId) {
        // Property id 0 means the whole object changed and reuses bit 0x1; id 134 sets 0x4; other
        // ids return false and cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 134) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Copying and clearing under the lock means changes made during the pass set new bits
            // and schedule another pass.
            this.dirtyFlags = 0;
        }
        HomeClickListener toolsViewModel = this.toolsViewModel;
        HomeViewModel stateViewModel = this.stateViewModel;
        int stateViewModelState = 0;
        int prePregnancyVisibility = 0;
        int pregnancyVisibility = 0;
        int childBearVisibility = 0;


        // Mask 0xd covers 0x1, 0x4 and 0x8, so any state change or full refresh recomputes
        // visibility. A state of 1 gives pregnancy VISIBLE and the other two GONE. A null view
        // model leaves the state at 0 and shows the pre-pregnancy list. A state of 3 hides all
        // three.
        if ((dirtyFlags & 0xdL) != 0) {


            if (stateViewModel != null) {
                // read stateViewModel.state
                stateViewModelState = stateViewModel.getState();
            }

            // state 0 shows the pre-pregnancy tools, 1 the pregnancy tools, 2 the child-bearing tools
            prePregnancyVisibility = ((stateViewModelState == 0) ? (View.VISIBLE) : (View.GONE));
            pregnancyVisibility = ((stateViewModelState == 1) ? (View.VISIBLE) : (View.GONE));
            childBearVisibility = ((stateViewModelState == 2) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.prePregnancyContainer.setVisibility(prePregnancyVisibility);
            this.pregnancyContainer.setVisibility(pregnancyVisibility);
            this.childBearContainer.setVisibility(childBearVisibility);
        }
        // Mask 0xa covers 0x2 and 0x8, so a new tools listener or a full refresh hands the same
        // listener to all three children, visible or not.
        if ((dirtyFlags & 0xaL) != 0) {

            prePregnancyTools.setViewModel(toolsViewModel);
            pregnancyTools.setViewModel(toolsViewModel);
            childBearTools.setViewModel(toolsViewModel);
        }
        // Children are flushed on every pass, even when none of this binding's bits were set, so
        // their own pending changes are applied.
        executeBindingsOn(prePregnancyTools);
        executeBindingsOn(pregnancyTools);
        executeBindingsOn(childBearTools);
    }

    public static ToolsListBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws when the root's tag does not name this layout, so a binding is not built over
        // another view tree.
        if (!"layout/layout_tools_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ToolsListBinding(bindingComponent, view);
    }

}
