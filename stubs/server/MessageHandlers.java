// Stand-in for the app's cloud server: the paths of the home MessageApi (the message centre:
// friend applications and permission requests, and the answer to them).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Server.*;

final class MessageHandlers {

	static void register(Server s) {
		s.on("/api/centerMessage", r -> {
			List<Map<String, Object>> rows = new ArrayList<>(s.where("center", "owner", r.uid()));
			java.util.Collections.reverse(rows);
			return list(page(rows, r.num("limit"), r.num("offset")));
		});
		s.on("/api/handleInvite", r -> {
			Object me = r.uid();
			Map<String, Object> m = s.get("center", "owner", me, "messageid", r.need("messageid"));
			if (m.get("isaccepted") != null) {
				throw new Fail(EXISTS, "already answered");
			}
			boolean yes = "Y".equals(r.need("isaccepted"));
			m.put("isaccepted", yes ? 1 : 0);
			m.put("isread", "Y");
			Map<String, Object> theirs = s.find("contact", "syncid", m.get("syncid"), "owner", m.get("sendid"));
			if (theirs != null && same(m.get("type"), INVITE)) {
				if (!yes) {
					s.table("contact").remove(theirs);
				} else {
					theirs.put("applying", "N");
					if (s.find("contact", "owner", me, "otherid", m.get("sendid")) == null) {
						Map<String, Object> them = s.get("account", "userid", m.get("sendid"));
						s.add("contact", "syncid", row("owner", me, "otherid", them.get("userid"), "username",
								them.get("nickname"), "phone", them.get("phone"), "applying", "N"));
					}
				}
			} else if (yes) {
				// A granted permission sits on the granter's contact row for the applicant (as profileEdit reads it).
				Map<String, Object> mine = s.find("contact", "owner", me, "otherid", m.get("sendid"));
				if (mine != null) {
					mine.put(String.valueOf(m.get("perm")), "Y");
				}
			}
			// The applicant hears the answer as a notify message (ChatRoomApi messageList).
			s.add("notify", "messageid", row("owner", m.get("sendid"), "sendid", me, "system", 0, "type", m.get("type"),
					"syncid", m.get("syncid"), "content", yes ? "accepted" : "refused", "isread", "N",
					"createtime", System.currentTimeMillis()));
			return okAll(m);
		});
	}

	/** Message types: a friend application, a permission request. isaccepted: null, 1 accepted, 0 refused. */
	static final int INVITE = 1, PERM = 2;

	/** Puts an invite or a permission request (perm: the permission asked) into the message centre of owner. */
	static void send(Server s, Object owner, Object sender, Object syncid, int type, String perm) {
		Map<String, Object> from = s.get("account", "userid", sender);
		s.add("center", "messageid", row("owner", owner, "sendid", sender, "syncid", syncid, "type", type, "perm", perm,
				"title", from.get("nickname"), "avatar", from.get("avatar"), "content", row("news", perm == null ? "invite" : perm),
				"createtime", System.currentTimeMillis(), "isaccepted", null, "isread", "N"));
	}

	static <T> List<T> page(List<T> rows, Long limit, Long offset) {
		int from = (int) Math.min(rows.size(), offset == null ? 0 : Math.max(0, offset));
		int to = limit == null ? rows.size() : (int) Math.min(rows.size(), from + Math.max(0, limit));
		return new ArrayList<>(rows.subList(from, to));
	}
}
