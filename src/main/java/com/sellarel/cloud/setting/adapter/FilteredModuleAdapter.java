/*
 * Lists measure modules in an AdapterView, keeping only those a ModuleFilter selects. The filter
 * runs once in the constructor and builds a new list, so later changes to the caller's list do not
 * show. Each row is the module's own equipment indicator view.
 */
package com.sellarel.cloud.setting.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.base.controller.module.MeasureModule;

import java.util.ArrayList;
import java.util.List;

public class FilteredModuleAdapter extends BaseAdapter {

    private List<MeasureModule<?>> modules;

    public FilteredModuleAdapter(List<MeasureModule<?>> modules, ModuleFilter filter) {
        this.modules = filterModules(modules, filter);
    }

    private List<MeasureModule<?>> filterModules(List<MeasureModule<?>> modules, ModuleFilter filter) {
        List<MeasureModule<?>> filteredModules = new ArrayList<MeasureModule<?>>();
        for (MeasureModule<?> m : modules) {
            // A null filter is treated as ALL. MEASURE keeps modules that allow measuring, and
            // VIEW keeps public ones; for example, of three modules of which one is public, VIEW
            // yields a one-item list.
            switch (filter == null ? ModuleFilter.ALL : filter) {
                case MEASURE:
                    if (m.isAllowMeasure()) {
                        filteredModules.add(m);
                    }
                    break;
                case VIEW:
                    if (m.isPublic()) {
                        filteredModules.add(m);
                    }
                    break;
                case ALL:
                    filteredModules.add(m);
                    break;
            }
        }
        return filteredModules;
    }

    @Override
    public int getCount() {
        // filterModules always returns a list, so hasModules is true after construction and the
        // count is the filtered size.
        return !hasModules() ? 0 : modules.size();
    }

    @Override
    public Object getItem(int position) {
        return getModule(position);
    }

    public MeasureModule<?> getModule(int position) {
        return !hasModules() ? null : modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is the module's own indicator view. A recycled row is not reused, since the
        // indicator belongs to its module.
        return getModule(position).getEquipmentIndicator();
    }

    private boolean hasModules() {
        return modules != null;
    }

}
