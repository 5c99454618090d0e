/*
 * Submits edits to one contact person. The constructor copies only the fields the ContactPerson
 * has set, turning Boolean flags into "Y"/"N" and the tag list into one comma-joined string.
 * doRequest passes them all to editContact, with unset fields as null.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.contact.ContactApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.List;

public class SaveContactTask extends ApiTask {

	private final String separator = ",";

	private String token;
	private String contactPersonId;
	private String remark, care, allowEdit, allowGauge, allowChat, allowPush, viewType;
	private String tags;
	private Integer subsType;

	/**
	 * <p>
	 * 布尔值以字符串 "Y" / "N" 提交
	 * 
	 */
	public SaveContactTask(String accessToken, ContactPerson contactPerson) {
		super(0);
		this.token = accessToken;
		contactPersonId = String.valueOf(contactPerson.getContactPersonID());

		// 这里只发生修改的数据，因此只将非null的数据发送
		if (contactPerson.getRemark() != null) {
			remark = contactPerson.getRemark();
		}

		// Each null check here also keeps the unboxing on the next line from throwing.
		if (contactPerson.isCare() != null) {
			care = contactPerson.isCare() ? "Y" : "N";
		}

		if (contactPerson.getAllowedit() != null) {
			allowEdit = contactPerson.getAllowedit() ? "Y" : "N";
		}

		if (contactPerson.getAllowgauge() != null) {
			allowGauge = contactPerson.getAllowgauge() ? "Y" : "N";
		}

		if (contactPerson.getAllowchat() != null) {
			allowChat = contactPerson.getAllowchat() ? "Y" : "N";
		}

		if (contactPerson.getAllowpush() != null) {
			allowPush = contactPerson.getAllowpush() ? "Y" : "N";
		}

		if (contactPerson.getAllowViewType() != null) {
			// The view type is reduced to a flag: 2 gives "Y", and any other value, such as 1,
			// gives "N".
			viewType = contactPerson.getAllowViewType() == 2 ? "Y" : "N";
		}

		if (contactPerson.getSubsType() != null) {
			subsType = contactPerson.getSubsType();
		}

		List<String> tagsList = contactPerson.getTagsList();
		// Tags ["a","b","c"] become "a,b,c"; an empty or null list leaves tags null.
		if (tagsList != null && tagsList.size() > 0) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < tagsList.size(); i++) {
				b.append(tagsList.get(i));
				if (i != tagsList.size() - 1) {
					b.append(separator);
				}
			}
			tags = b.toString();
		}

	}

	@Override
	protected StatusInfo doRequest(Void... p) {
		return RequestFactory.create(ContactApi.class).editContact(token, contactPersonId, remark, care, allowEdit,
				allowGauge, allowChat, allowPush, viewType, subsType, tags);
	}

}
