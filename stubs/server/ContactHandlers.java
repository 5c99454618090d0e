// Stand-in for the app's cloud server: the paths of ContactApi (contacts of an account, their
// labels and permissions, friend applications to other accounts).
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
			return okAll(s.add("contact", "syncid", c));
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
}
