/*
 * Adapts measurement modules into icon cells for one contact person. setModules rebuilds a
 * filtered list of modules that are shown and allowed to measure. It then adds a self entry when
 * the person is the current account, and pads with placeholders so the count becomes a multiple of
 * three. getView reuses a ModuleHolder kept as the row's tag, and that holder handles the clicks.
 */
package com.sellarel.cloud.comp.detect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.comp.detect.item.ModuleHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.List;

public class ModuleAdapter extends BaseAdapter {

	/**
	 * The raw list as given; visibleModules holds what the adapter actually shows.
	 */
	private List<MeasureModule<?>> modules;

	private List<MeasureModule<?>> visibleModules = new ArrayList<MeasureModule<?>>();

	private Context context;
	/**
	 * Passed to every ModuleHolder and checked in rebuild, which calls isContactSelf on it, so it
	 * must not be null.
	 */
	private ContactPerson person;

	public ModuleAdapter(Context context, ContactPerson person) {
		this.context = context;
		this.person = person;
	}

	public void setModules(List<MeasureModule<?>> modules) {
		this.modules = modules;
		rebuild();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return visibleModules.size();
	}

	@Override
	public Object getItem(int position) {
		return getModule(position);
	}

	public MeasureModule<?> getModule(int position) {
		return visibleModules.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id because self and placeholder entries carry no identity of
		// their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// 创建视图
			convertView = createView();
		}

		// 绑定数据
		bindView(convertView, getModule(position));
		return convertView;
	}

	private View createView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.item_measurement_module, null);
		root.setTag(new ModuleHolder(root, person));
		return root;
	}

	private void bindView(View convertView, MeasureModule<?> item) {
		ModuleHolder holder = (ModuleHolder) convertView.getTag();
		holder.bindModule(item);
	}

	private void rebuild() {
		visibleModules.clear();
		if (modules != null) {
			for (MeasureModule<?> module : modules) {
				if (module.getModuleStatus() == ModuleVisibility.DISPLAY
						&& module.isAllowMeasure()) {
					visibleModules.add(module);
				}
			}
		}
		// The self entry is appended after filtering, so it follows the real modules and counts
		// toward the padding.
		if (person.isContactSelf(AccountProxy.getInstance()
				.getCurrentAccount())) {
			visibleModules.add(createSelfModule());
		}
		// Example: 7 entries leave remainder 1, so two placeholders make 9; 8 entries get one
		// placeholder, making 9; multiples of three get none.
		if (visibleModules.size() % 3 == 1) {
			visibleModules.add(createPlaceholderModule());
			visibleModules.add(createPlaceholderModule());

		} else if (visibleModules.size() % 3 == 2) {
			visibleModules.add(createPlaceholderModule());
		}
	}

	/**
	 * A fresh holder module named module_name_self; ModuleHolder matches that name to open device
	 * settings instead of measuring.
	 */
	public MeasureModule<?> createSelfModule() {
		MeasureModule<?> m = MeasureModule.obtainHolderIntance();
		m.init(context, null, null);
		m.setDrawable(R.drawable.switch_icon);
		m.setName(R.string.module_name_self);
		return m;
	}

	/**
	 * Has drawable 0 and name module_name_index; ModuleHolder matches that name and finishes the
	 * activity on click.
	 */
	public MeasureModule<?> createPlaceholderModule() {
		MeasureModule<?> m = MeasureModule.obtainHolderIntance();
		m.init(context, null, null);
		m.setDrawable(0);
		m.setName(R.string.module_name_index);
		return m;
	}
}
