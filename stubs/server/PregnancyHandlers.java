// Stand-in for the app's cloud server: the paths of PregnancyService (babies of an account; the
// server's content: banners, daily notes, suggestions, pre-check items, which a test or the start
// adds with Server.add; the calendar and menses statistics are built by PrepregnantHandlers). The @Url pages (/app/...) are web pages, not served.
package server;

import java.util.List;
import java.util.Map;

import static server.Server.*;

final class PregnancyHandlers {

	static void register(Server s) {
		s.on("/api/bannerList", r -> list(s.table("banner")));
		s.on("/api/babyList", r -> {
			// each baby with its age as the server words it, from the birthday
			List<Map<String, Object>> babies = new java.util.ArrayList<>();
			for (Map<String, Object> baby : s.where("baby", "owner", r.uid())) {
				Map<String, Object> copy = new java.util.LinkedHashMap<>(baby);
				copy.put("age", age(baby.get("birthday")));
				babies.add(copy);
			}
			return list(babies);
		});
		s.on("/api/babyEdit", r -> {
			Object me = r.uid();
			Map<String, Object> baby;
			if ("Y".equals(r.p("iscreate"))) {
				baby = s.add("baby", "babyid", row("owner", me, "activated", s.where("baby", "owner", me).isEmpty() ? "Y" : "N"));
			} else {
				baby = s.get("baby", "owner", me, "babyid", r.need("babyid"));
			}
			if ("Y".equals(r.p("delete"))) {
				s.table("baby").remove(baby);
				return list(List.of());
			}
			Object up = s.json(r.p("up_data"));
			if (up instanceof Map) {
				Object id = baby.get("babyid");
				((Map<?, ?>) up).forEach((k, v) -> baby.put(String.valueOf(k), v));
				baby.put("owner", me);
				baby.put("babyid", id);
			}
			if (r.p("avatar") != null) {
				baby.put("avatar", r.p("avatar"));
			}
			if (r.p("activated") != null) {
				// One baby is the active one.
				if ("Y".equals(r.p("activated"))) {
					s.where("baby", "owner", me).forEach(b -> b.put("activated", "N"));
				}
				baby.put("activated", "Y".equals(r.p("activated")) ? "Y" : "N");
			}
			return list(List.of(baby));
		});
		s.on("/api/dailyNote", r -> note(s, r, "date", r.need("date")));
		s.on("/api/dailyNote2", r -> note(s, r, "week", r.p("week"), "month", r.p("month")));
		s.on("/api/mensesStats", r -> PrepregnantHandlers.stats(s, r));
		s.on("/api/suggest", r -> {
			r.user();
			return list(s.where("suggest", "type", r.p("type")));
		});
		// The home tab's recommended articles: one row ("moreurl", "articles": [...]) at the top level.
		s.on("/api/suggest2", r -> {
			r.user();
			Map<String, Object> suggest = s.find("suggest2", "type", r.p("type"));
			return suggest == null ? ok() : okAll(suggest);
		});
		s.on("/api/precheckList", r -> {
			r.user();
			return list(s.table("precheck"));
		});
		s.on("/api/calendar", r -> PrepregnantHandlers.calendar(s, r));
	}

	/** The daily note matching the given fields, its fields at the top level (none found: no fields). */
	static Map<String, Object> note(Server s, Req r, Object... kv) {
		r.user();
		Map<String, Object> note = s.find("dailynote", kv);
		return note == null ? ok() : okAll(note);
	}

	/** "1岁2个月", "3个月" or "12天" from a birthday yyyy-MM-dd; "" without one. */
	static String age(Object birthday) {
		if (birthday == null || String.valueOf(birthday).length() < 10) {
			return "";
		}
		java.time.LocalDate born = java.time.LocalDate.parse(String.valueOf(birthday).substring(0, 10));
		java.time.Period p = java.time.Period.between(born, java.time.LocalDate.now());
		if (p.getYears() > 0) {
			return p.getYears() + "岁" + (p.getMonths() > 0 ? p.getMonths() + "个月" : "");
		}
		return p.getMonths() > 0 ? p.getMonths() + "个月" : p.getDays() + "天";
	}
}
