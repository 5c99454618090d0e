// Stand-in for the app's cloud server: the paths of YouzanService (the shop's sign-on token for the
// logged-in account, and its end).
package server;

import java.util.Map;

import static server.Server.*;

final class YouzanHandlers {

	static void register(Server s) {
		s.on("/api/youzanLogin", r -> {
			Map<String, Object> me = r.user();
			me.put("youzan_token", s.newToken());
			return ok("access_token", me.get("youzan_token"), "cookie_key", "open_cookie_" + me.get("userid"),
					"cookie_value", s.newToken());
		});
		s.on("/api/youzanLogout", r -> {
			if (r.user().remove("youzan_token") == null) {
				throw new Fail(NOT_FOUND, "not logged in to the shop");
			}
			return ok();
		});
	}
}
