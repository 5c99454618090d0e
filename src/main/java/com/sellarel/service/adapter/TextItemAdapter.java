/*
 * Binds each string to the department variable of its row binding; the caller supplies the row
 * layout id, which is handed to DataListAdapter.
 */
package com.sellarel.service.adapter;

import com.sellarel.component.recyclerview.DataListAdapter;
import com.sellarel.component.recyclerview.holder.BindingViewHolder;
import com.sellarel.service.databinding.ItemServiceDoctorDepartmentBinding;

public class TextItemAdapter extends DataListAdapter<String, ItemServiceDoctorDepartmentBinding> {

    public TextItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void bindItem(BindingViewHolder<ItemServiceDoctorDepartmentBinding> holder, ItemServiceDoctorDepartmentBinding itemBinding, String item) {
        itemBinding.setDepartment(item);
    }


}
