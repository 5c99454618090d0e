/*
 * Declares the contact endpoints as annotated methods. Each @Param value is sent under the given
 * field name, @Post methods return a StatusInfo, and @Url methods return a String. Every method
 * except groupImage carries the token as "access_token". Only getContactList sets explicit
 * timeouts: 15000 for read, connect and write.
 */
package com.sellarel.cloud.contact;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;
import com.sellarel.framework.request.annotation.Timeouts;
import com.sellarel.framework.request.annotation.Url;

public interface ContactApi {

	@Post(value = "/api/contactList")
	@Timeouts(readTimeout = 15000, connectTimeout = 15000, writeTimeout = 15000)
	StatusInfo getContactList(@Param(name = "access_token") String token,
			@Param(name = "otherid") Integer otherid,
			@Param(name = "filter_pushtype") Integer filterPushType);

	@Post(value = "/api/applyPerm")
	StatusInfo applyPermission(@Param(name = "access_token") String token,
			@Param(name = "syncid") Integer syncid,
			@Param(name = "perm") String permission,
			@Param(name = "code") String code);

	/**
	 * syncid is a String here, although applyPermission takes it as an Integer.
	 */
	@Post(value = "/api/contactDel")
	StatusInfo deleteContact(@Param(name = "access_token") String token,
			@Param(name = "syncid") String syncid,
			@Param(name = "otherid") Integer otherid);

	/**
	 * The previous label travels as "label_old" next to the new one, and several contacts share a
	 * single "syncid_list" string.
	 */
	@Post(value = "/api/contactLabelSet")
	StatusInfo setContactLabel(@Param(name = "access_token") String token,
							   @Param(name = "label") String label,
							   @Param(name = "label_old") String old_label,
							   @Param(name = "syncid_list") String syncid_list);

	@Post(value = "/api/contactAdd")
	StatusInfo addContact(@Param(name = "access_token") String token,
			@Param(name = "username") String username,
			@Param(name = "phone") String phone,
			@Param(name = "idcode") String idcode,
			@Param(name = "address") String address,
			@Param(name = "avatar") String avatar,
			@Param(name = "gender") String gender,
			@Param(name = "otherid") Integer otherid);

	/**
	 * Every permission flag is sent as a String, while substype is the only Integer besides none;
	 * labels go as one string.
	 */
	@Post(value = "/api/contactEdit")
	StatusInfo editContact(@Param(name = "access_token") String token,
			@Param(name = "syncid") String syncid,
			@Param(name = "remark") String remark,
			@Param(name = "iscare") String iscare,
			@Param(name = "allowedit") String allowEdit,
			@Param(name = "allowtest") String allowTest,
			@Param(name = "allowchat") String allowChat,
			@Param(name = "allowpush") String allowPush,
			@Param(name = "allowview") String allowView,
			@Param(name = "substype") Integer substype,
			@Param(name = "labels") String labels);

	@Url(value = "/app/peekSummary")
	String peekSummary(@Param(name = "syncid") int syncid,
			@Param(name = "access_token") String token);

	@Url(value = "/app/groupImage")
	String groupImage(@Param(name = "groupid") Integer groupid);

	@Url(value = "/app/peekIndex")
	String peekIndex(@Param(name = "syncid") int syncid,
			@Param(name = "access_token") String token);
}
