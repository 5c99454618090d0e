/*
 * Supplies the list of contact persons who may be measured, with an entry built from the current
 * account always at the top. setSource takes a snapshot of the cache and keeps only contacts whose
 * getAllowgaugeFM flag is set. It sorts them with ContactNameComparator, prepends the self entry
 * and notifies the view. getView inflates a row only when none is recycled and keeps a
 * ContactPersonHolder as the row's tag, so recycled rows are rebound through the same holder.
 */
package com.sellarel.cloud.comp.detect.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.comp.detect.item.ContactPersonHolder;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.sort.ContactNameComparator;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdapterChooseMeasurementPerson extends BaseAdapter {

	private Context context;
	/**
	 * Rebuilt in place by reloadPersons and empty until setSource is first called, so getCount is
	 * zero before that.
	 */
	private List<ContactPerson> persons = new ArrayList<ContactPerson>();
	/**
	 * Must be set before reloadPersons runs, since its snapshot is read directly without a null
	 * check.
	 */
	private ContactPersonCache contactSource;

	public AdapterChooseMeasurementPerson(Context context) {
		this.context = context;
	}

	public void setSource(ContactPersonCache contactSource) {
		this.contactSource = contactSource;
		reloadPersons();
		notifyDataSetChanged();
	}

	private void reloadPersons() {
		persons.clear();
		for (ContactPerson contact : contactSource.snapshot()) {
			if (contact.getAllowgaugeFM()) {
				persons.add(contact);
			}
		}

		Comparator<ContactPerson> comparator = new ContactNameComparator<ContactPerson>();
		Collections.sort(persons, comparator);
		// The self entry is inserted after sorting so it stays first whatever its name, and it
		// bypasses the allow-flag filter.
		persons.add(0, createSelfPerson());
	}

	private ContactPerson createSelfPerson() {
		ContactPerson person = new ContactPerson();

		Account account = AccountProxy.getInstance().getCurrentAccount();
		// Id 0 marks the synthetic self entry, so getItemId returns 0 for position 0.
		person.setId(0);
		// ContactPersonHolder compares this id with the current account's id to label the row as
		// the owner rather than by nickname.
		person.setContactPersonID(account.getId());
		person.setStateFlag(2);
		person.setBelongAccount(account);
		person.setNickname(account.getNickname());
		person.setHeadPortraits(account.getHeadPortRait());
		person.setPhone(account.getPhone());
		person.setEmail(account.getEmail());
		person.setGender(account.isMale());
		// Birthday is set only when the account has one; otherwise the field is left untouched.
		if (account.getBirthday() != null) {
			person.setBirthday(DateFormat.format("yyyy-MM-dd",
					account.getBirthday()).toString());
		}
		person.setAthleteType(account.getAthleteType());
		// A null height stays null; otherwise it becomes text, for example 175 becomes "175".
		person.setHeight(account.getTall() == null ? null : account.getTall()
				+ "");
		return person;
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return getPerson(position);
	}

	public ContactPerson getPerson(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		ContactPerson contactPerson = persons.get(position);
		return contactPerson.getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// 创建视图
			convertView = createItemView();
		}

		// 绑定数据
		bindView(convertView, getPerson(position));
		return convertView;
	}

	private View createItemView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.item_measurement_cache, null);
		root.setTag(new ContactPersonHolder(root));
		return root;
	}

	private void bindView(View convertView, ContactPerson item) {
		// Relies on createItemView having stored the holder as the tag of every row this adapter
		// creates.
		ContactPersonHolder holder = (ContactPersonHolder) convertView.getTag();
		holder.bind(item);
	}

}
