// Stand-in for the app's cloud server: the measure paths of cloud.base.ApiRequest and cloud.base.CloudApi
// that are not sync: /api/uploadMeasureData (records measured for a contact or a baby, kept in the
// same "record" table /api/sync serves), /api/shareLink (share addresses for measure data),
// /api/matchArticle (articles for a measure type, from the "article" table) and /api/updateAppModule
// (an account's module settings: stored when "modules" is given, answered under "root").
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Server.*;

final class MeasureHandlers {

	static void register(Server s) {
		s.on("/api/uploadMeasureData", r -> {
			Object me = r.uid();
			String type = r.need("type");
			Long target = r.num("targetid");
			// A target that is another account gets the records as its own (userid 0) and must allow
			// this account to measure for it; any other target (a baby of this account, or none) keeps
			// them under this account with that target as userid.
			Object owner = me;
			Object who = target == null ? 0L : target;
			Map<String, Object> account = target == null ? null : s.find("account", "userid", target);
			if (account != null && !same(target, me)) {
				Map<String, Object> theirs = s.find("contact", "owner", target, "otherid", me);
				if (theirs == null || !truthy(theirs.get("allowtest"))) {
					throw new Fail(DENIED, "not allowed to measure for this contact");
				}
				owner = target;
				who = 0L;
			} else if (account != null) {
				who = 0L;
			}
			List<Map<String, Object>> up = new ArrayList<>();
			for (Object item : ApiRequestHandlers.items(s, r.need("data"))) {
				if (!(item instanceof Map)) {
					throw new Fail(BAD, "data holds objects");
				}
				Object uid = ((Map<?, ?>) item).get("measureuid");
				Map<String, Object> rec = uid == null ? null : s.find("record", "owner", owner, "type", type, "userid", who, "measureuid", uid);
				if (rec == null) {
					rec = s.add("record", "recordid", row("owner", owner, "type", type, "userid", who));
				}
				Object id = rec.get("recordid");
				for (Map.Entry<?, ?> e : ((Map<?, ?>) item).entrySet()) {
					rec.put(String.valueOf(e.getKey()), e.getValue());
				}
				rec.putAll(row("owner", owner, "type", type, "userid", who, "recordid", id, "serial", s.nextId(),
						"uptime", System.currentTimeMillis(), "uploader", me, "device", r.p("device"), "remark", r.p("remark")));
				Object abnormal = rec.get("abnormal");
				up.add(row("recordid", String.valueOf(id), "measureuid", rec.get("measureuid"), "ext",
						row("state", abnormal == null ? 0L : abnormal)));
			}
			return ok("up", up);
		});
		s.on("/api/shareLink", r -> {
			Object me = r.uid();
			String kind = r.need("kind");
			Map<String, Object> link = s.add("sharelink", "dataid", row("owner", me, "type", r.need("type"), "kind", kind,
					"recordid", r.num("recordid"), "measureuid", r.p("measureuid"), "month", r.p("month"),
					"recentday", r.num("recentday"), "start", r.p("start"), "item", r.p("item")));
			return ok("url", r.base() + "/share/" + link.get("dataid"), "dataid", String.valueOf(link.get("dataid")));
		});
		s.on("/api/matchArticle", r -> {
			r.uid();
			String mode = r.p("mode");
			List<Map<String, Object>> articles = new ArrayList<>();
			for (Map<String, Object> a : s.where("article", "type", mode)) {
				articles.add(row("url", a.get("url"), "title", a.get("title"), "note", a.get("note"), "imageurl", a.get("imageurl")));
			}
			return ok("title", mode, "articles", articles, "moreurl", r.base() + "/articles/" + mode);
		});
		s.on("/api/updateAppModule", r -> {
			Object me = r.uid();
			Object target = r.p("targetid") == null ? me : r.num("targetid");
			String modules = r.p("modules");
			if (modules != null) {
				for (Object m : ApiRequestHandlers.items(s, modules)) {
					if (!(m instanceof Map)) {
						throw new Fail(BAD, "modules holds objects");
					}
					Object id = ((Map<?, ?>) m).get("moduleid");
					Map<String, Object> stored = s.find("module", "owner", target, "moduleid", id);
					if (stored == null) {
						stored = s.add("module", null, row("owner", target));
					}
					for (Map.Entry<?, ?> e : ((Map<?, ?>) m).entrySet()) {
						stored.put(String.valueOf(e.getKey()), e.getValue());
					}
				}
			}
			List<Map<String, Object>> root = new ArrayList<>();
			for (Map<String, Object> m : s.where("module", "owner", target)) {
				Map<String, Object> out = new java.util.LinkedHashMap<>(m);
				out.remove("owner");
				root.add(out);
			}
			return ok("root", root);
		});
	}

	static boolean truthy(Object v) {
		String t = String.valueOf(v);
		return "1".equals(t) || "1.0".equals(t) || "Y".equalsIgnoreCase(t) || "true".equalsIgnoreCase(t);
	}
}
