// Stand-in for the app's cloud server: the path of ServiceCouponApi (an account's coupons, added
// with Server.add("coupon", ...): usable ones, or with is_history "Y" the used or expired ones).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Server.*;

final class ServiceCouponHandlers {

	static void register(Server s) {
		s.on("/api/serviceCoupon", r -> {
			boolean history = "Y".equals(r.p("is_history"));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : s.where("coupon", "owner", r.uid(), "serviceid", r.p("serviceid"))) {
				boolean old = "Y".equals(c.get("used"))
						|| c.get("endtime") instanceof Number && ((Number) c.get("endtime")).longValue() < ServiceHandlers.now();
				if (old == history) {
					out.add(c);
				}
			}
			return list(out);
		});
	}
}
