/*
 * Binds the today-task layout to a TaskPresenter, which is used only to handle clicks on the
 * action text view. No observable fields are watched, so rebinds come only from invalidateAll and
 * setTask. executeBindings attaches the click listener on a full invalidation, and that listener
 * calls the presenter's onRemindClick through _internalCallbackOnClick.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.task.TaskPresenter;
import com.sellarel.component.WrapperListView;

public class TodayTaskBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.list_view, 2);
    }

    @NonNull
    public final WrapperListView listView;
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final TextView actionView;
    @NonNull
    private final View.OnClickListener callback;
    private TaskPresenter task;
    public TodayTaskBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        Object[] result = mapBindings(bindingComponent, root, 3, includedLayouts, sViewsWithIds);
        this.listView = (WrapperListView) result[2];
        this.container = (LinearLayout) result[0];
        this.container.setTag(null);
        this.actionView = (TextView) result[1];
        this.actionView.setTag(null);
        setRootTag(root);
        this.callback = new OnClickListener(this, 1);
        invalidateAll();
    }
    /**
     * Bit 0x1 marks a new task presenter and 0x2 a full invalidation.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (113 == variableId) {
            setTask((TaskPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * This sets 0x1, but executeBindings binds nothing from the task; the new presenter is used
     * when a click next reads the field.
     */
    public void setTask(@Nullable TaskPresenter task) {
        this.task = task;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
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
        TaskPresenter task = this.task;
        // The listener is attached only on a full invalidation. It reads the current task at click
        // time, so it never needs re-binding.
        if ((dirtyFlags & 0x2L) != 0) {
            this.actionView.setOnClickListener(callback);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        TaskPresenter task = this.task;
        // task != null
        boolean taskJavaLangObjectNull = false;

        taskJavaLangObjectNull = (task) != (null);
        if (taskJavaLangObjectNull) {
            task.onRemindClick(callbackArg_0);
        }
    }

    @NonNull
    public static TodayTaskBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/fragment_pregnancy_home_today_task_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TodayTaskBinding(bindingComponent, view);
    }
}
