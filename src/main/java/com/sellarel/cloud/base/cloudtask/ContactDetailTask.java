/*
 * Sends a deleteContact call to the contact API with the token, the contact id as a string and the
 * page value, and returns the API's status.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.contact.ContactApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;

public class ContactDetailTask extends ApiTask {

	private String token;
	private Integer contactId;
	private Integer page;

	public ContactDetailTask(String token, Integer contactId, Integer page) {
		super(0);
		this.token = token;
		this.contactId = contactId;
		this.page = page;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		// A null contactId becomes the text "null" through String.valueOf.
		return RequestFactory.create(ContactApi.class).deleteContact(token, String.valueOf(contactId), page);
	}
}
