// Stand-in for the app's cloud server: the paths of ProfileApi (the server-driven questionnaires)
// and CloudApi.queryServiceStatus. Questions are the server's content, added with
// Server.add("question", null, row("type", "_ppreg_hcg", "key", ..., "title", ..., "showtype", ...,
// "choice", [...], "choice_key", [...], "choice_desc", [...])); an account's answers are kept per
// questionnaire type (and per day for updateProfile's date).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Server.*;

final class HomeHandlers {

	static void register(Server s) {
		// Without profile: the questions of the type with the account's answers; with profile (a
		// JSON object key -> value): stores those answers first.
		s.on("/api/editProfile", r -> answer(s, r, null));
		s.on("/api/updateProfile", r -> {
			// The calendar's day records (prepregnant/*Observable) read any message as an error text.
			Map<String, Object> a = answer(s, r, r.need("date"));
			a.put("message", "");
			return a;
		});
		// "service": the account's service messages not read yet (the main screen's red dot).
		s.on("/api/queryServiceStatus", r -> ok("service", s.where("smessage", "owner", r.uid(), "isread", "N").size()));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> answer(Server s, Req r, String date) {
		Object me = r.uid();
		// Empty strings, not null, so that the store's lookups (null matches anything) stay exact.
		String type = r.p("type") == null ? "" : r.p("type");
		String day = date == null ? "" : date;
		Object profile = s.json(r.p("profile"));
		if (r.p("profile") != null && !(profile instanceof Map)) {
			throw new Fail(BAD, "profile is not an object");
		}
		if (profile != null) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) profile).entrySet()) {
				Map<String, Object> a = s.find("answer", "owner", me, "type", type, "date", day, "key", e.getKey());
				if (a == null) {
					a = s.add("answer", null, row("owner", me, "type", type, "date", day, "key", e.getKey()));
				}
				a.put("value", e.getValue() == null ? null : String.valueOf(e.getValue()));
				a.put("category", r.p("category"));
				a.put("is_public", r.p("is_public"));
				a.put("note", r.p("note"));
			}
			PrepregnantHandlers.addBaby(s, me, type, (Map<String, Object>) profile);
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> q : s.where("question", "type", type)) {
			Map<String, Object> item = new LinkedHashMap<>(q);
			Map<String, Object> a = s.find("answer", "owner", me, "type", type, "date", day, "key", q.get("key"));
			item.put("value", a == null ? null : a.get("value"));
			out.add(item);
		}
		return list(out);
	}
}
