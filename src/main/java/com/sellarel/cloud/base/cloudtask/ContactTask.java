/*
 * Fetches the contact list through ContactApi, using the given account's access token and the
 * contact and group filters passed in.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.contact.ContactApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;

public class ContactTask extends ApiTask {

	private Account account;
	private Integer contactId;
	private Integer groupId;

	public ContactTask(Account account, Integer contactId, Integer groupId) {
		super(0);
		this.account = account;
		this.contactId = contactId;
		this.groupId = groupId;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		// account must be non-null when the task runs; contactId and groupId are forwarded even
		// when null.
		return RequestFactory.create(ContactApi.class).getContactList(account.getAccessToken(), contactId, groupId);
	}

}
