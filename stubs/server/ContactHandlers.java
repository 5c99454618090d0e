// Stand-in for the app's cloud server: the paths of ContactApi (contacts of an account, their
// labels and permissions, friend applications to other accounts, the /app/peek* pages of a friend).
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Server.*;

final class ContactHandlers {

	static final String[] EDIT = {"remark", "iscare", "allowedit", "allowtest", "allowchat", "allowpush", "allowview",
			"substype", "labels"};

	static final String[] PERMS = {"allowedit", "allowtest", "allowchat", "allowpush", "allowview"};

	static void register(Server s) {
		s.on("/api/contactList", r -> {
			// filter_pushtype is taken but does not filter: the app's callers send page numbers in it.
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : s.where("contact", "owner", r.uid(), "otherid", r.p("otherid"))) {
				Map<String, Object> row = new java.util.LinkedHashMap<>(c);
				Map<String, Object> other = c.get("otherid") == null ? null : s.find("account", "userid", c.get("otherid"));
				if (other != null) {
					row.put("nickname", other.get("nickname"));
					row.put("imagefile", other.get("avatar"));
					// What the friend lets me do is on the friend's row for me: sent as allow*_fm.
					Map<String, Object> theirs = s.find("contact", "owner", c.get("otherid"), "otherid", r.uid());
					for (String k : PERMS) {
						row.put(k + "_fm", theirs == null ? null : theirs.get(k));
					}
				}
				out.add(row);
			}
			return list(out);
		});
		s.on("/api/contactAdd", r -> {
			Object me = r.uid();
			Map<String, Object> c = row("owner", me, "username", r.p("username"), "phone", r.p("phone"), "idcode",
					r.p("idcode"), "address", r.p("address"), "avatar", r.p("avatar"), "gender", r.p("gender"));
			if (r.p("otherid") != null) {
				// A friend application: the other account gets an invite in its message centre.
				Map<String, Object> other = s.get("account", "userid", r.p("otherid"));
				if (same(other.get("userid"), me) || s.find("contact", "owner", me, "otherid", other.get("userid")) != null) {
					throw new Fail(EXISTS, "already a contact");
				}
				c.put("otherid", other.get("userid"));
				c.put("applying", "Y");
				s.add("contact", "syncid", c);
				MessageHandlers.send(s, other.get("userid"), me, c.get("syncid"), MessageHandlers.INVITE, null);
				return okAll(c);
			}
			// By phone: a registered account's phone makes a friend application (message "ok": the app
			// then shows the apply screen, whose repeated add finds the application and is told
			// "applied"); any other phone is a plain contact of mine (message "added").
			Map<String, Object> other = r.p("phone") == null ? null : AccountHandlers.byTarget(s, r.p("phone"));
			if (other != null && !same(other.get("userid"), me)) {
				Map<String, Object> mine = s.find("contact", "owner", me, "otherid", other.get("userid"));
				if (mine != null) {
					Map<String, Object> out = okAll(mine);
					out.put("message", "Y".equals(mine.get("applying")) ? "applied" : "exists");
					return out;
				}
				c.put("otherid", other.get("userid"));
				c.put("applying", "Y");
				s.add("contact", "syncid", c);
				MessageHandlers.send(s, other.get("userid"), me, c.get("syncid"), MessageHandlers.INVITE, null);
				return okAll(c);
			}
			Map<String, Object> out = okAll(s.add("contact", "syncid", c));
			out.put("message", "added");
			return out;
		});
		s.on("/api/contactEdit", r -> {
			Map<String, Object> c = s.get("contact", "owner", r.uid(), "syncid", r.need("syncid"));
			for (String k : EDIT) {
				if (r.p(k) != null) {
					c.put(k, r.p(k));
				}
			}
			return okAll(c);
		});
		s.on("/api/contactDel", r -> {
			Object me = r.uid();
			Map<String, Object> c = r.p("syncid") != null ? s.get("contact", "owner", me, "syncid", r.p("syncid"))
					: s.get("contact", "owner", me, "otherid", r.need("otherid"));
			s.table("contact").remove(c);
			return ok("syncid", c.get("syncid"));
		});
		s.on("/api/contactLabelSet", r -> {
			Object me = r.uid();
			String label = r.p("label"), old = r.p("label_old");
			Set<String> chosen = r.p("syncid_list") == null ? null : new LinkedHashSet<>(Arrays.asList(r.p("syncid_list").split(",")));
			for (Map<String, Object> c : s.where("contact", "owner", me)) {
				Set<String> labels = new LinkedHashSet<>();
				if (c.get("labels") != null) {
					labels.addAll(Arrays.asList(String.valueOf(c.get("labels")).split(",")));
				}
				labels.remove("");
				// label_old is renamed to label (or dropped without one); with syncid_list, label is on exactly those.
				if (old != null && labels.remove(old) && label != null) {
					labels.add(label);
				}
				if (chosen != null && label != null) {
					if (chosen.contains(String.valueOf(c.get("syncid")))) {
						labels.add(label);
					} else {
						labels.remove(label);
					}
				}
				c.put("labels", String.join(",", labels));
			}
			return ok();
		});
		// The @Url pages a friend's detail screen shows in its web view.
		s.on("/app/peekSummary", r -> page(friendPage(s, r, new String[] {"nickname", "username", "phone", "labels"})));
		s.on("/app/peekIndex", r -> page(friendPage(s, r, new String[] {"gender", "birthday", "tall", "weight"})));
		s.on("/api/applyPerm", r -> {
			Object me = r.uid();
			Map<String, Object> c = s.get("contact", "owner", me, "syncid", r.need("syncid"));
			String perm = r.need("perm");
			if (!Arrays.asList(EDIT).contains(perm) || !perm.startsWith("allow")) {
				throw new Fail(BAD, "no such permission");
			}
			// state: "finished" when granted now, "pending" when the other account has to agree.
			if (c.get("otherid") == null) {
				// A contact without an account grants by the check code sent to its phone.
				if (r.p("code") == null) {
					throw new Fail(BAD, "contact has no account: send a check code");
				}
				AccountHandlers.checkCode(s, String.valueOf(c.get("phone")), r.p("code"));
				c.put(perm + "_fm", "Y");
				Map<String, Object> out = new java.util.LinkedHashMap<>(c);
				out.put("state", "finished");
				return okAll(out);
			}
			Map<String, Object> theirs = s.find("contact", "owner", c.get("otherid"), "otherid", me);
			if (theirs != null && "Y".equals(theirs.get(perm))) {
				return ok("state", "finished");
			}
			// With an account, code carries the applicant's reason, shown in the request.
			MessageHandlers.send(s, c.get("otherid"), me, c.get("syncid"), MessageHandlers.PERM, perm);
			return ok("state", "pending");
		});
	}

	/**
	 * One of my contacts as a page (syncid 0 or mine: my account): the given fields of the contact
	 * row, then of the friend's account, and the person's records, these two when the friend lets me
	 * view (allowview on the friend's row for me).
	 */
	static String friendPage(Server s, Req r, String[] fields) {
		Object me = r.uid();
		String syncid = r.need("syncid");
		boolean mine = same(syncid, 0) || same(syncid, me);
		Map<String, Object> c = mine ? s.get("account", "userid", me) : s.get("contact", "owner", me, "syncid", syncid);
		Map<String, Object> theirs = c.get("otherid") == null ? null
				: s.find("contact", "owner", c.get("otherid"), "otherid", me);
		Map<String, Object> acc = c.get("otherid") == null ? null : s.find("account", "userid", c.get("otherid"));
		boolean view = c.get("otherid") == null || (theirs != null && "Y".equals(theirs.get("allowview")));
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><dl>");
		for (String k : fields) {
			Object v = c.get(k) != null ? c.get(k) : view && acc != null ? acc.get(k) : null;
			if (v != null) {
				html.append("<dt>").append(k).append("</dt><dd>").append(escape(String.valueOf(v))).append("</dd>");
			}
		}
		html.append("</dl>");
		if (!view) {
			return html.append("<p id=\"no-view\">allowview</p></body></html>").toString();
		}
		// my own records and a friend's are kept under the account as userid 0, a contact's without an account under mine
		String list = PageHandlers.records("records", s.where("record", "owner", c.get("otherid") == null ? me : c.get("otherid"),
				"userid", mine || c.get("otherid") != null ? 0L : c.get("syncid")));
		return html.append(list, list.indexOf("<ul>"), list.length()).toString();
	}

	static String escape(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
