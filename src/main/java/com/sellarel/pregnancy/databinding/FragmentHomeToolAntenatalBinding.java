/*
 * Binds an antenatal screen in which a FindDoctorViewModel supplies the article list shown by
 * AntenatalLayout and also serves as the included tool bar's event listener. A separate
 * NormalToolBarViewListener goes to the tool bar's view listener. Setters and observed viewModel
 * property changes set dirtyFlags bits. executeBindings takes and clears them, pushes only the
 * affected values, then runs the tool bar's own pending bindings. Record clicks inside
 * AntenatalLayout come back through _internalCallbackOnAntenatalRecordClick and are passed to the
 * viewModel.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnAntenatalRecordClickListener;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.cloud.home.AntenatalLayout;
import com.sellarel.cloud.home.AntenatalRecordClickListener;
import com.sellarel.cloud.home.FindDoctorViewModel;
import com.sellarel.cloud.home.model.Notice;
import com.sellarel.framework.binding.NormalToolBarBinding;
import com.sellarel.framework.view.NormalToolBarViewListener;

import java.util.List;

public class FragmentHomeToolAntenatalBinding extends ViewDataBinding implements OnAntenatalRecordClickListener.Listener {
    private static final IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;
    private final AntenatalLayout antenatalLayout;
    private final CoordinatorLayout coordinatorLayout;
    /**
     * Bit 1 is viewModel replaced or its whole object changed, 2 is toolBarListener, 4 is
     * viewModel fieldId 6, and 8 is full refresh.
     */
    private long dirtyFlags;
    private FindDoctorViewModel viewModel;
    private final AntenatalRecordClickListener recordClickHandler;
    private final NormalToolBarBinding toolBarBinding;
    private NormalToolBarViewListener toolBarListener;

    public FragmentHomeToolAntenatalBinding(DataBindingComponent bindingComponent, View root) {
        // One observed-field slot, local field 0, holds the viewModel registered in setViewModel.
        super(bindingComponent, root, 1);
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_IDS);
        this.toolBarBinding = (NormalToolBarBinding) bindings[2];
        setContainedBinding(this.toolBarBinding);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.antenatalLayout = (AntenatalLayout) bindings[1];
        this.antenatalLayout.setTag(null);
        setRootTag(root);
        // A single listener with sourceId 1, attached to AntenatalLayout only on a full refresh.
        this.recordClickHandler = new OnAntenatalRecordClickListener(this, 1);
        invalidateAll();
    }

    static {
        // Three slots: the root (slot 0) includes the tool bar layout at slot 2. No views are
        // looked up by id alone, so VIEW_IDS stays null.
        INCLUDES = new IncludedLayouts(3);
        INCLUDES.setIncludes(0, new String[]{"layout_normal_binding_tool_bar"}, new int[]{2}, new int[]{R.layout.layout_normal_binding_tool_bar});
        VIEW_IDS = null;
    }

    public static FragmentHomeToolAntenatalBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_home_tool_antenatal_0".equals(view.getTag())) {
            return new FragmentHomeToolAntenatalBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public final void _internalCallbackOnAntenatalRecordClick(int sourceId, View view, Notice callbackArg_1) {
        FindDoctorViewModel viewmodel = this.viewModel;
        if ((viewmodel != null ? 1 : 0) != 0) {
            viewmodel.openDynamic(view, callbackArg_1);
        }
    }

    @Override
    protected void executeBindings() {
        List<Notice> mHomeAntenatalArticlesJavaUtilList = null;
        long dirtyFlags;
        FindDoctorViewModel viewModel;
        NormalToolBarViewListener toolBarListener;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        viewModel = this.viewModel;
        toolBarListener = this.toolBarListener;
        // Mask 13 is 8+4+1: articles are re-read when the viewModel is replaced, when it reports
        // fieldId 6, or on a full refresh. A null viewModel leaves the list null, which is then
        // passed to setItems.
        if ((dirtyFlags & 13) != 0) {
            if (viewModel != null) {
                mHomeAntenatalArticlesJavaUtilList = viewModel.getArticles();
            }
        }
        // Mask 9 is 8+1: the viewModel itself is handed to the tool bar as its event listener.
        if ((dirtyFlags & 9) != 0) {
            this.toolBarBinding.setEventListener(viewModel);
        }
        if ((dirtyFlags & 10) != 0) {
            this.toolBarBinding.setViewListener(toolBarListener);
        }
        // Only on a full refresh, because recordClickHandler is final and never needs
        // re-attaching.
        if ((dirtyFlags & 8) != 0) {
            this.antenatalLayout.setListener(this.recordClickHandler);
        }
        if ((dirtyFlags & 13) != 0) {
            this.antenatalLayout.setItems(mHomeAntenatalArticlesJavaUtilList);
        }
        executeBindingsOn(this.toolBarBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolBarBinding.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 appears in every mask, so the next pass re-applies everything, including the
            // tool bar's own invalidation.
            this.dirtyFlags = 8;
        }
        this.toolBarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onViewModelChanged((FindDoctorViewModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * fieldId 0 (the whole object) marks bit 1, refreshing both the tool bar listener and the
     * items. fieldId 6 marks bit 4, which refreshes only the items. Any other id returns false and
     * schedules nothing.
     */
    private boolean onViewModelChanged(FindDoctorViewModel viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != 6) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (113 == variableId) {
            setViewModel((FindDoctorViewModel) variable);
        } else if (89 == variableId) {
            setToolBarListener((NormalToolBarViewListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(FindDoctorViewModel viewModel) {
        // Registration moves observation to the new viewModel so its property changes reach
        // onViewModelChanged.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }

    public void setToolBarListener(NormalToolBarViewListener toolBarListener) {
        // Not observed: only this setter marks bit 2.
        this.toolBarListener = toolBarListener;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }
}
