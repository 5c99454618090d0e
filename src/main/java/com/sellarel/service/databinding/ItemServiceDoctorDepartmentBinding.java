/*
 * Shows one String, the department, in a text view of the layout tagged
 * layout/item_service_doctor_department_0. setDepartment, or setVariable with id 38, stores the
 * value, sets dirty bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2.
 * executeBindings writes the value into the text view when either bit is set, so the text follows
 * the last department given.
 */
package com.sellarel.service.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemServiceDoctorDepartmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private final RelativeLayout rootLayout;
    private final TextView departmentText;
    private String department;
    private long dirtyFlags = -1;

    public ItemServiceDoctorDepartmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.departmentText = (TextView) bindings[1];
        this.departmentText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidate-all bit, and 0x1 is kept for department changes, so the two
            // cases stay distinct.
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
        // Only id 38 is known; any other id leaves the state unchanged and returns false.
        if (38 == variableId) {
            setDepartment((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDepartment(@Nullable String department) {
        this.department = department;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged tells listeners on this binding that property 38 changed, and
        // requestRebind then schedules executeBindings.
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String department = this.department;

        // 0x3 covers both a new department (0x1) and invalidateAll (0x2). For example, right after
        // construction only 0x2 is set, so the text is still written, with a null department until
        // one is set.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.departmentText, department);
        }
    }

    @NonNull
    public static ItemServiceDoctorDepartmentBinding bind(@NonNull View view, @NonNull DataBindingComponent component) {
        if (!"layout/item_service_doctor_department_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemServiceDoctorDepartmentBinding(component, view);
    }
}
