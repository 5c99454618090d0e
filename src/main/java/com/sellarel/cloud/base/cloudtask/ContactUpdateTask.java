/*
 * Sends a contact's remark, phone, ID card, location, portrait and gender, with a version number,
 * to ContactApi.addContact. It extends BaseTask directly, so results skip ApiTask's error
 * handling.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.contact.ContactApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Gender;
import com.sellarel.mcloud.base.task.BaseTask;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * 联系人更新任务
 * 
 * 
 */
public class ContactUpdateTask extends BaseTask {

	private String accessToken;

	private ContactPerson contact;
	
	private Integer version;

	@Override
	protected Object doInBackground(Void... params) {
		return doRequest(params);
	}

	public ContactUpdateTask(String accessToken, ContactPerson contact,Integer version) {
		super(0);
		this.accessToken = accessToken;
		this.contact = contact;
		this.version = version;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		// contact must be non-null when the task runs. The gender Boolean maps true to the male
		// locale string and false to the female one; null stays null.
		final StatusInfo info = RequestFactory.create(ContactApi.class).addContact(
				accessToken,
				contact.getRemark(),
				contact.getPhone(),
				contact.getIDCard(),
				contact.getLocation(),
				contact.getHeadPortraits(),
				contact.getGender() == null ? null : contact.getGender() ? Gender.getMaleLocale() : Gender
						.getFemaleLocale(), version);
		return info;
	}

}
