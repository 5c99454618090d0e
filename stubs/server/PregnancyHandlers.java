// Stand-in for the app's cloud server: the paths of PregnancyService (babies of an account; the
// server's content: banners, daily notes, suggestions, pre-check items, which a test or the start
// adds with Server.add; the calendar and menses statistics are built by PrepregnantHandlers); the
// daily note of the home is built from the account's active baby and period answers (state). The
// @Url pages (/app/...) that show data are PageHandlers'.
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
		s.on("/api/dailyNote2", r -> {
			// the account's state and numbers, under the stored note of the week or month asked
			Map<String, Object> note = state(s, r);
			note.putAll(note(s, r, "week", r.p("week"), "month", r.p("month")));
			return note;
		});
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

	/**
	 * A baby's usual weight (g) and length (cm, crown to rump to week 19, crown to heel from week
	 * 20) by week of pregnancy, weeks 4 to 42 (earlier weeks take week 4's, later ones week 42's):
	 * the averages of the public fetal growth charts.
	 */
	static final String[][] SIZES = {{"<1", "0.1"}, {"<1", "0.2"}, {"<1", "0.6"}, {"<1", "1.3"},
			{"1", "1.6"}, {"2", "2.3"}, {"4", "3.1"}, {"7", "4.1"}, {"14", "5.4"}, {"23", "7.4"}, {"43", "8.7"},
			{"70", "10.1"}, {"100", "11.6"}, {"140", "13"}, {"190", "14.2"}, {"240", "15.3"}, {"300", "25.6"},
			{"360", "26.7"}, {"430", "27.8"}, {"501", "28.9"}, {"600", "30"}, {"660", "34.6"}, {"760", "35.6"},
			{"875", "36.6"}, {"1005", "37.6"}, {"1153", "38.6"}, {"1319", "39.9"}, {"1502", "41.1"}, {"1702", "42.4"},
			{"1918", "43.7"}, {"2146", "45"}, {"2383", "46.2"}, {"2622", "47.4"}, {"2859", "48.6"}, {"3083", "49.8"},
			{"3288", "50.7"}, {"3462", "51.2"}, {"3597", "51.7"}, {"3685", "51.5"}};

	/**
	 * The home's note from the active baby and the period answers: a born baby (state 2) its age
	 * (days, years, months and days, whole months or the month asked) and the weight and height
	 * stored for it (babyEdit's weight, s_tall); a pregnancy (state 1) the days to the due date,
	 * the days and whole weeks since 280 days before it, the week asked or that one with the
	 * baby's usual weight and length in it (SIZES); else (state 0) the days to the next period and
	 * to the next ovulation day, 14 days before a period, when a period start is known.
	 */
	static Map<String, Object> state(Server s, Req r) {
		Object me = r.uid();
		Map<String, Object> baby = s.find("baby", "owner", me, "activated", "Y");
		java.time.LocalDate today = java.time.LocalDate.now();
		if (baby != null && baby.get("birthday") != null) {
			java.time.LocalDate born = java.time.LocalDate.parse(String.valueOf(baby.get("birthday")).substring(0, 10));
			java.time.Period p = java.time.Period.between(born, today);
			return ok("state", 2, "subday", born.until(today, java.time.temporal.ChronoUnit.DAYS), "year", p.getYears(),
					"month", p.getMonths(), "day", p.getDays(), "total_month", r.p("month") != null ? r.num("month") : p.toTotalMonths(),
					"baby_weight", baby.get("weight"), "baby_tall", baby.get("s_tall"));
		}
		if (baby != null && baby.get("prebornday") != null) {
			long fromPre = today.until(java.time.LocalDate.parse(String.valueOf(baby.get("prebornday")).substring(0, 10)),
					java.time.temporal.ChronoUnit.DAYS);
			long day = 280 - fromPre;
			long week = r.p("week") != null ? r.num("week") : day / 7;
			String[] size = SIZES[(int) Math.max(0, Math.min(week, 42) - 4)];
			return ok("state", 1, "from_pre", fromPre, "day", day, "week", day / 7, "return_week", week,
					"baby_weight", size[0], "baby_tall", size[1]);
		}
		java.util.TreeSet<java.time.LocalDate> starts = PrepregnantHandlers.starts(s, me);
		if (starts.isEmpty()) {
			return ok("state", 0);
		}
		int cycle = PrepregnantHandlers.number(PrepregnantHandlers.answer(s, me, "_ppn", "", "ppreg_menses_circle"), PrepregnantHandlers.CYCLE);
		cycle = cycle > 0 ? cycle : PrepregnantHandlers.CYCLE;
		java.time.LocalDate next = starts.last();
		while (!next.isAfter(today)) {
			next = next.plusDays(cycle);
		}
		java.time.LocalDate ovulation = next.minusDays(14);
		while (ovulation.isBefore(today)) {
			ovulation = ovulation.plusDays(cycle);
		}
		return ok("state", 0, "from_menses", today.until(next, java.time.temporal.ChronoUnit.DAYS) + "天",
				"from_op", today.until(ovulation, java.time.temporal.ChronoUnit.DAYS) + "天");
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
