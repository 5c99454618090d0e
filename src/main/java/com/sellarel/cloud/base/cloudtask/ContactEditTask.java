package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.contact.ContactApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.BaseTask;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * Extends BaseTask, so result codes are not handled by ApiTask.
 */
public class ContactEditTask extends BaseTask {

	private Account account;

	private ContactPerson contact;

	private String name;

	private String value;

	@Override
	protected Object doInBackground(Void... params) {
		return doRequest(params);
	}

	public ContactEditTask(Account account, ContactPerson contact, String name, String value) {
		super(0);
		this.account = account;
		this.contact = contact;
		this.name = name;
		this.value = value;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		// account and contact must be non-null. The contact's id is the syncid, name the permission
		// and value the reason or check code.
		final StatusInfo info = RequestFactory.create(ContactApi.class).applyPermission(account.getAccessToken(),
				contact.getContactPersonID(), name, value);
		return info;
	}
}
