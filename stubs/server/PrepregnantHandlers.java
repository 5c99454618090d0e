// Stand-in for the app's cloud server: the pre-pregnancy answers of PregnancyService, built from the
// answers ProfileApi keeps (HomeHandlers: the _ppn questionnaire's cycle, the day records of
// updateProfile): the month calendar (/api/calendar) and the period statistics (/api/mensesStats);
// and the baby a child or pregnancy questionnaire adds (called by HomeHandlers).
package server;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.IntSummaryStatistics;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import static server.Server.*;

final class PrepregnantHandlers {

	/** Cycle and period length when the account has not answered the pre-pregnancy questionnaire. */
	static final int CYCLE = 28, DURATION = 5;

	/** One answer of the account (HomeHandlers keeps them per type, date and key), or null. */
	static Object answer(Server s, Object me, String type, String date, String key) {
		Map<String, Object> a = s.find("answer", "owner", me, "type", type, "date", date, "key", key);
		return a == null ? null : a.get("value");
	}

	/**
	 * The questionnaire answers that add a baby, with the name and gender sent: a child's birthday
	 * (_pt) or a pregnancy's due date (_pn2, the whole questionnaire). The new baby is the active
	 * one. Its gender is stored as the app reads it (男/女), from the gender page's answer code
	 * (PregnancyGenderFragment: "A" male, "B" female). A due date is the pregnancy's due date from
	 * then on: the account's (which the settings read) and, sent alone by the settings, the active
	 * unborn baby's (which the home counts from). A birthday sent alone by the settings is the
	 * active born child's new birthday.
	 */
	static void addBaby(Server s, Object me, String type, Map<String, Object> answers) {
		Object gender = answers.get("pregnancy_gender");
		Map<String, Object> baby = row("name", answers.get("pregnancy_babyname"),
				"gender", "A".equals(gender) ? "男" : "B".equals(gender) ? "女" : gender);
		if ("_pn2".equals(type) && answers.get("prebornday") != null) {
			s.get("account", "userid", me).put("prebornday", answers.get("prebornday"));
			Map<String, Object> active = s.find("baby", "owner", me, "activated", "Y");
			if (answers.size() == 1 && active != null && active.get("birthday") == null) {
				active.put("prebornday", answers.get("prebornday"));
			}
		}
		Map<String, Object> born = s.find("baby", "owner", me, "activated", "Y");
		if ("_pt".equals(type) && answers.size() == 1 && born != null && born.get("birthday") != null) {
			born.put("birthday", answers.get("pregnancy_birthday"));
			return;
		}
		if ("_pt".equals(type) && answers.get("pregnancy_birthday") != null) {
			baby.put("birthday", answers.get("pregnancy_birthday"));
		} else if ("_pn2".equals(type) && answers.get("prebornday") != null && answers.size() > 1) {
			baby.put("prebornday", answers.get("prebornday"));
		} else {
			return;
		}
		s.where("baby", "owner", me).forEach(b -> b.put("activated", "N"));
		baby.put("owner", me);
		baby.put("activated", "Y");
		s.add("baby", "babyid", baby);
	}

	static int number(Object v, int otherwise) {
		try {
			return v == null ? otherwise : (int) Double.parseDouble(String.valueOf(v));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/**
	 * Recorded periods, each first day with its length: a day marked ppreg_menstruate "Y" inside a
	 * period (after its first day, within its length) is that period's last day, any other starts
	 * one of the questionnaire's duration; the first day of the last period the questionnaire gave
	 * (ppreg_menses_start) counts while no marked day starts another.
	 */
	static TreeMap<LocalDate, Integer> periods(Server s, Object me) {
		int duration = number(answer(s, me, "_ppn", "", "ppreg_menses_duration"), DURATION);
		TreeSet<LocalDate> marked = new TreeSet<>();
		for (Map<String, Object> d : s.where("answer", "owner", me, "key", "ppreg_menstruate", "value", "Y")) {
			if (!"".equals(d.get("date"))) {
				marked.add(LocalDate.parse(String.valueOf(d.get("date"))));
			}
		}
		Object first = answer(s, me, "_ppn", "", "ppreg_menses_start");
		TreeMap<LocalDate, Integer> periods = new TreeMap<>();
		if (first != null) {
			periods.put(LocalDate.parse(String.valueOf(first)), duration);
		}
		for (LocalDate d : marked) {
			Map.Entry<LocalDate, Integer> in = periods.floorEntry(d);
			long day = in == null ? 0 : ChronoUnit.DAYS.between(in.getKey(), d);
			if (day > 0 && day < in.getValue()) {
				periods.put(in.getKey(), (int) day + 1);
			} else {
				periods.put(d, duration);
			}
		}
		if (first != null && periods.size() > 1) {
			periods.remove(LocalDate.parse(String.valueOf(first)));
		}
		return periods;
	}

	/** The first days of the recorded periods. */
	static TreeSet<LocalDate> starts(Server s, Object me) {
		return new TreeSet<>(periods(s, me).keySet());
	}

	/**
	 * The month of "date": red period days (recorded periods, then the predicted ones from the last
	 * start every cycle), pink predicted period days, the ovulation day 14 days before each next
	 * period with orange fertile days from 5 before to 4 after it, green safe days, love days, days
	 * with a record; state 1 when "date" is a period day; the day's records under "profiles".
	 */
	static Map<String, Object> calendar(Server s, Req r) {
		Object me = r.uid();
		LocalDate date = LocalDate.parse(r.need("date"));
		int cycle = number(answer(s, me, "_ppn", "", "ppreg_menses_circle"), CYCLE);
		int duration = number(answer(s, me, "_ppn", "", "ppreg_menses_duration"), DURATION);
		LocalDate from = date.withDayOfMonth(1), to = date.withDayOfMonth(date.lengthOfMonth());
		TreeMap<LocalDate, Integer> periods = periods(s, me);
		TreeSet<LocalDate> starts = new TreeSet<>(periods.keySet());
		TreeSet<LocalDate> red = new TreeSet<>(), pink = new TreeSet<>(), orange = new TreeSet<>(), ovulation = new TreeSet<>();
		List<LocalDate> all = new ArrayList<>(starts);
		if (!starts.isEmpty()) {
			// predicted starts until past the month (and one more, for the ovulation before it)
			for (LocalDate next = starts.last().plusDays(cycle); !next.isAfter(to.plusDays(cycle)); next = next.plusDays(cycle)) {
				all.add(next);
			}
		}
		for (LocalDate start : all) {
			boolean predicted = !starts.contains(start);
			for (int i = 0; i < (predicted ? duration : periods.get(start)); i++) {
				(predicted ? pink : red).add(start.plusDays(i));
			}
			if (start.isAfter(starts.first())) {
				LocalDate ov = start.minusDays(14);
				ovulation.add(ov);
				for (int i = -5; i <= 4; i++) {
					orange.add(ov.plusDays(i));
				}
			}
		}
		TreeSet<Integer> love = new TreeSet<>(), recorded = new TreeSet<>();
		Map<String, Object> profiles = new LinkedHashMap<>();
		for (Map<String, Object> a : s.where("answer", "owner", me)) {
			if ("".equals(a.get("date")) || a.get("date") == null) {
				continue;
			}
			LocalDate day = LocalDate.parse(String.valueOf(a.get("date")));
			if (!day.isBefore(from) && !day.isAfter(to)) {
				recorded.add(day.getDayOfMonth());
				if ("ppreg_makelove".equals(a.get("key")) && "Y".equals(a.get("value"))) {
					love.add(day.getDayOfMonth());
				}
			}
			if (day.equals(date)) {
				profiles.put(String.valueOf(a.get("key")), a.get("value"));
			}
		}
		List<Integer> green = new ArrayList<>();
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			if (!starts.isEmpty() && !red.contains(d) && !pink.contains(d) && !orange.contains(d)) {
				green.add(d.getDayOfMonth());
			}
		}
		return ok("red", days(red, from, to), "pink", days(pink, from, to), "orange", days(orange, from, to),
				"ovulation", days(ovulation, from, to), "green", green, "love", new ArrayList<>(love), "recorded", new ArrayList<>(recorded),
				"state", red.contains(date) ? 1 : 0, "profiles", profiles);
	}

	static List<Integer> days(TreeSet<LocalDate> set, LocalDate from, LocalDate to) {
		List<Integer> out = new ArrayList<>();
		for (LocalDate d : set.subSet(from, true, to, true)) {
			out.add(d.getDayOfMonth());
		}
		return out;
	}

	/**
	 * Period statistics from the recorded periods: each period's begin, length and cycle (days to
	 * the next start; none for the last), newest first under "chart", with the average, longest
	 * and shortest length and cycle.
	 */
	static Map<String, Object> stats(Server s, Req r) {
		Object me = r.uid();
		TreeMap<LocalDate, Integer> periods = periods(s, me);
		List<LocalDate> starts = new ArrayList<>(periods.keySet());
		List<Map<String, Object>> chart = new ArrayList<>();
		List<Long> cycles = new ArrayList<>();
		for (int i = starts.size() - 1; i >= 0; i--) {
			Long circle = i + 1 < starts.size() ? ChronoUnit.DAYS.between(starts.get(i), starts.get(i + 1)) : null;
			if (circle != null) {
				cycles.add(circle);
			}
			chart.add(row("begin", starts.get(i).toString(), "length", periods.get(starts.get(i)), "circle", circle == null ? 0 : circle));
		}
		Map<String, Object> a = ok("chart", chart);
		if (!starts.isEmpty()) {
			IntSummaryStatistics length = periods.values().stream().mapToInt(Integer::intValue).summaryStatistics();
			a.put("length_avg", String.valueOf(Math.round(length.getAverage())));
			a.put("length_max", String.valueOf(length.getMax()));
			a.put("length_min", String.valueOf(length.getMin()));
		}
		if (!cycles.isEmpty()) {
			a.put("circle_avg", String.valueOf(Math.round(cycles.stream().mapToLong(Long::longValue).average().getAsDouble())));
			a.put("circle_max", String.valueOf(cycles.stream().mapToLong(Long::longValue).max().getAsLong()));
			a.put("circle_min", String.valueOf(cycles.stream().mapToLong(Long::longValue).min().getAsLong()));
		}
		return a;
	}
}
