// Stand-in for the app's cloud server: the path of ServiceCouponApi (an account's coupons, added
// with Server.add("coupon", ...) with their value, used "Y"/"N", endtime in seconds and the
// serviceid they are for: usable ones, or with is_history "Y" the used or expired ones). Each row
// as the app reads it: tip its value, tip2 the service's title, endtime its date, state 0 usable,
// 1 used, 2 expired.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Server.*;

final class ServiceCouponHandlers {

	static void register(Server s) {
		s.on("/api/serviceCoupon", r -> {
			boolean history = "Y".equals(r.p("is_history"));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : s.where("coupon", "owner", r.uid(), "serviceid", r.p("serviceid"))) {
				boolean expired = c.get("endtime") instanceof Number && ((Number) c.get("endtime")).longValue() < ServiceHandlers.now();
				int state = "Y".equals(c.get("used")) ? 1 : expired ? 2 : 0;
				if ((state != 0) == history) {
					Map<String, Object> shown = new LinkedHashMap<>(c);
					Map<String, Object> service = c.get("serviceid") == null ? null : s.find("service", "serviceid", c.get("serviceid"));
					shown.putAll(row("tip", c.get("value") == null ? null : c.get("value") + "元", "tip2", service == null ? null : service.get("title"), "state", state,
							"endtime", c.get("endtime") instanceof Number ? new java.text.SimpleDateFormat("yyyy-MM-dd")
									.format(new java.util.Date(((Number) c.get("endtime")).longValue() * 1000)) : c.get("endtime")));
					out.add(shown);
				}
			}
			return list(out);
		});
	}
}
