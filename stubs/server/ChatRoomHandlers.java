// Stand-in for the app's cloud server: the paths of ChatRoomApi (notify messages of an account:
// count, list, mark, response; chat messages of a group or with a contact: post, list, and the unread
// count of one chat or the sessions of all chats).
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
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : MessageHandlers.page(rows, r.num("limit"), r.num("offset"))) {
				// As NotifyMessage.getMessageListByResult reads it: the sender as title and avatar, and the time.
				Map<String, Object> o = message(s, m);
				o.put("title", o.remove("nickname"));
				o.put("time", m.get("createtime"));
				out.add(o);
			}
			return list(out);
		});
		s.on("/api/messageMark", r -> {
			// One message, or with no messageid every message (of the given system kind): marked read
			// (isread Y), unread (N) or deleted (D).
			List<Map<String, Object>> rows = s.where("notify", "owner", r.uid(), "messageid", r.p("messageid"), "system", r.p("system"));
			if (rows.isEmpty() && r.p("messageid") != null) {
				throw new Fail(NOT_FOUND, "no such message");
			}
			if ("D".equals(r.p("isread"))) {
				// "D" deletes the message(s).
				s.table("notify").removeAll(rows);
			} else {
				rows.forEach(m -> m.put("isread", "N".equals(r.p("isread")) ? "N" : "Y"));
			}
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
			Map<String, Object> m = s.add("chat", "messageid", row("room", room(s, r, me), "sendid", me,
					"type", r.num("type"), "content", r.need("data"), "time", System.currentTimeMillis()));
			return okAll(message(s, m));
		});
		s.on("/api/chatMessageList", r -> {
			// Ids after begin_id and before end_id, oldest first; limit keeps the oldest of them when
			// begin_id is given (newer messages), else the newest (the latest page, or older ones).
			Object me = r.uid();
			String room = room(s, r, me);
			Long begin = r.num("begin_id"), end = r.num("end_id"), limit = r.num("limit");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> m : s.where("chat", "room", room)) {
				long id = ((Number) m.get("messageid")).longValue();
				if ((begin == null || id > begin) && (end == null || id < end)) {
					rows.add(m);
				}
			}
			if (limit != null && limit >= 0 && rows.size() > limit) {
				rows = begin != null ? rows.subList(0, (int) (long) limit) : rows.subList(rows.size() - (int) (long) limit, rows.size());
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : rows) {
				out.add(message(s, m));
			}
			if (!rows.isEmpty()) {
				long last = ((Number) rows.get(rows.size() - 1).get("messageid")).longValue();
				Map<String, Object> read = s.find("chatread", "owner", me, "room", room);
				if (read == null) {
					s.add("chatread", null, row("owner", me, "room", room, "last", last));
				} else if (((Number) read.get("last")).longValue() < last) {
					read.put("last", last);
				}
			}
			return list(out);
		});
		s.on("/api/chatMessageCount", r -> {
			// A group id or contact sync id of 0 asks for the sessions of all groups or of all contacts:
			// each chat with messages, its last message and how many of the others' messages are unread.
			Object me = r.uid();
			boolean allGroups = "0".equals(r.p("groupid")), allContacts = "0".equals(r.p("syncid"));
			if (!allGroups && !allContacts) {
				String room = room(s, r, me);
				return ok("count", "Y".equals(r.p("unread")) ? unread(s, me, room) : s.where("chat", "room", room).size());
			}
			List<Map<String, Object>> sessions = new ArrayList<>();
			if (allContacts) {
				for (Map<String, Object> c : s.where("contact", "owner", me)) {
					if (c.get("otherid") != null) {
						Map<String, Object> other = s.find("account", "userid", c.get("otherid"));
						Map<String, Object> contact = new java.util.LinkedHashMap<>(c);
						contact.put("nickname", other == null ? null : other.get("nickname"));
						contact.put("imagefile", other == null ? null : other.get("avatar"));
						session(s, me, pair(me, c.get("otherid")), "0," + c.get("syncid"), 4096,
								String.valueOf(c.get("username") != null ? c.get("username") : contact.get("nickname")),
								contact.get("imagefile"), contact, sessions);
					}
				}
			}
			if (allGroups) {
				for (Map<String, Object> m : s.table("chat")) {
					String room = String.valueOf(m.get("room"));
					String id = room.startsWith("group") ? room.substring(5) : null;
					if (id != null && sessions.stream().noneMatch(x -> id.equals(x.get("interlocutor_id")))) {
						session(s, me, room, id, 4097, null, null, null, sessions);
					}
				}
			}
			return list(sessions);
		});
	}

	/** A chat message as the app reads it (Message.createMessageList), with the sender's name and avatar. */
	static Map<String, Object> message(Server s, Map<String, Object> m) {
		Map<String, Object> out = new java.util.LinkedHashMap<>(m);
		Map<String, Object> sender = s.find("account", "userid", m.get("sendid"));
		out.put("nickname", sender == null ? null : sender.get("nickname"));
		out.put("avatar", sender == null ? null : sender.get("avatar"));
		return out;
	}

	/** The others' messages in a room after the last one this account has read. */
	static long unread(Server s, Object me, String room) {
		Map<String, Object> read = s.find("chatread", "owner", me, "room", room);
		long last = read == null ? 0 : ((Number) read.get("last")).longValue();
		return s.where("chat", "room", room).stream()
				.filter(m -> ((Number) m.get("messageid")).longValue() > last && !same(m.get("sendid"), me)).count();
	}

	/** Adds the session of a room that has messages (as MessageSession.getMessageListByResult reads it). */
	static void session(Server s, Object me, String room, String interlocutor, int type, String title, Object avatar,
			Map<String, Object> contact, List<Map<String, Object>> out) {
		List<Map<String, Object>> all = s.where("chat", "room", room);
		if (all.isEmpty()) {
			return;
		}
		Map<String, Object> last = all.get(all.size() - 1);
		out.add(row("interlocutor_id", interlocutor, "title", title, "avatar", avatar, "content", last.get("content"),
				"time", last.get("time"), "unread", unread(s, me, room), "type", type, "contact", contact));
	}

	static String pair(Object me, Object other) {
		long a = Long.parseLong(String.valueOf(me)), b = Long.parseLong(String.valueOf(other));
		return "pair" + Math.min(a, b) + "-" + Math.max(a, b);
	}

	/**
	 * The chat a request names: a group by groupid, or (groupid absent or 0) the chat of two accounts by
	 * my contact syncid.
	 */
	static String room(Server s, Req r, Object me) {
		if (r.p("groupid") != null && !"0".equals(r.p("groupid"))) {
			return "group" + r.num("groupid");
		}
		Map<String, Object> c = s.get("contact", "owner", me, "syncid", r.need("syncid"));
		if (c.get("otherid") == null) {
			throw new Fail(BAD, "contact has no account");
		}
		return pair(me, c.get("otherid"));
	}
}
