/*
 * Sets a contact label through ContactApi.setContactLabel. The request carries the group id and
 * name plus the chosen contacts as one comma-joined id string, which the constructor builds.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.contact.ContactApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.List;

/**
 * 为联系人设置标签Id
 * 
 */
public class ContactIdsTask extends ApiTask {

	private String accessToken;

	private String groupId;

	private String groupName;

	/**
	 * Stays the empty string when the list is null or empty, so the request then carries no
	 * contact ids.
	 */
	private String contactIds = "";

	private final String separator = ",";

	@Override
	protected Object doInBackground(Void... params) {
		return doRequest(params);
	}

	public ContactIdsTask(String accessToken, String groupId, String groupName, List<ContactPerson> contactList) {
		super(0);
		this.accessToken = accessToken;
		this.groupName = groupName;
		this.groupId = groupId;

		/**
		 * 区分contactid 的判断
		 */
		if (contactList != null && contactList.size() > 0) {
			StringBuilder contactGroup = new StringBuilder();
			// The separator goes only between entries, never after the last. For example, ids 5, 8
			// and 13 become "5,8,13".
			for (int i = 0; i < contactList.size(); i++) {
				contactGroup.append(contactList.get(i).getContactPersonID());
				if (i != contactList.size() - 1) {
					contactGroup.append(separator);
				}
			}
			contactIds = contactGroup.toString();
		}
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		final StatusInfo info = RequestFactory.create(ContactApi.class).setContactLabel(accessToken, groupName,
				groupId,contactIds);
		return info;
	}
}
