// Stand-in for the app's cloud server: the paths of ChatRoomApi (notify messages of an account:
// count, list, mark, response; chat messages of a group or with a contact: post, list, count).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Server.*;

final class ChatRoomHandlers {

	static void register(Server s) {
		s.on("/api/messageCount", r -> {
			List<Map<String, Object>> all = s.where("notify", "owner", r.uid());
			return ok("count", all.size(), "unread", all.stream().filter(m -> "N".equals(m.get("isread"))).count());
		});
		s.on("/api/messageList", r -> {
			List<Map<String, Object>> rows = new ArrayList<>(s.where("notify", "owner", r.uid(), "system", r.p("system")));
			java.util.Collections.reverse(rows);
			return list(MessageHandlers.page(rows, r.num("limit"), r.num("offset")));
		});
		s.on("/api/messageMark", r -> {
			// One message, or with no messageid every message (of the given system kind).
			List<Map<String, Object>> rows = s.where("notify", "owner", r.uid(), "messageid", r.p("messageid"), "system", r.p("system"));
			if (rows.isEmpty() && r.p("messageid") != null) {
				throw new Fail(NOT_FOUND, "no such message");
			}
			rows.forEach(m -> m.put("isread", "N".equals(r.p("isread")) ? "N" : "Y"));
			return ok();
		});
		s.on("/api/messageResponse", r -> {
			Map<String, Object> m = s.get("notify", "owner", r.uid(), "messageid", r.need("messageid"));
			m.put("response", r.need("response"));
			m.put("extra", r.p("extra"));
			m.put("isread", "Y");
			return okAll(m);
		});
		s.on("/api/chatMessagePost", r -> {
			Object me = r.uid();
			return okAll(s.add("chat", "messageid", row("room", room(s, r, me), "groupid", r.p("groupid"), "sendid", me,
					"type", r.num("type"), "data", r.need("data"), "createtime", System.currentTimeMillis())));
		});
		s.on("/api/chatMessageList", r -> {
			Object me = r.uid();
			String room = room(s, r, me);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> m : s.where("chat", "room", room)) {
				long id = ((Number) m.get("messageid")).longValue();
				if ((r.num("begin_id") == null || id > r.num("begin_id")) && (r.num("end_id") == null || id < r.num("end_id"))) {
					rows.add(m);
				}
			}
			rows = MessageHandlers.page(rows, r.num("limit"), r.num("offset"));
			if (!rows.isEmpty()) {
				s.table("chatread").removeAll(s.where("chatread", "owner", me, "room", room));
				s.add("chatread", null, row("owner", me, "room", room, "last", rows.get(rows.size() - 1).get("messageid")));
			}
			return list(rows);
		});
		s.on("/api/chatMessageCount", r -> {
			Object me = r.uid();
			String room = room(s, r, me);
			Map<String, Object> read = s.find("chatread", "owner", me, "room", room);
			long last = read == null || !"Y".equals(r.p("unread")) ? 0 : ((Number) read.get("last")).longValue();
			long count = s.where("chat", "room", room).stream().filter(m -> ((Number) m.get("messageid")).longValue() > last
					&& !("Y".equals(r.p("unread")) && same(m.get("sendid"), me))).count();
			return ok("count", count);
		});
	}

	/** The chat a request names: a group by groupid, or the chat of two accounts by my contact syncid. */
	static String room(Server s, Req r, Object me) {
		if (r.p("groupid") != null) {
			return "group" + r.num("groupid");
		}
		Map<String, Object> c = s.get("contact", "owner", me, "syncid", r.need("syncid"));
		if (c.get("otherid") == null) {
			throw new Fail(BAD, "contact has no account");
		}
		long a = Long.parseLong(String.valueOf(me)), b = Long.parseLong(String.valueOf(c.get("otherid")));
		return "pair" + Math.min(a, b) + "-" + Math.max(a, b);
	}
}
