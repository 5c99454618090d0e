// Stand-in for the app's cloud server: the path of StatisticApi (the app's usage statistics of one
// date, kept per account; a later upload of the same date replaces it).
package server;

import java.util.Map;

import static server.Server.*;

final class StatisticHandlers {

	static void register(Server s) {
		s.on("/api/appStats", r -> {
			Object me = r.uid();
			String date = r.need("date");
			Object data = s.json(r.need("up_data"));
			Map<String, Object> old = s.find("appstats", "owner", me, "date", date);
			if (old != null) {
				s.table("appstats").remove(old);
			}
			s.add("appstats", null, row("owner", me, "date", date, "up_data", data));
			return ok();
		});
	}
}
