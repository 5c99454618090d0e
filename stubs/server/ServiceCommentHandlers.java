// Stand-in for the app's cloud server: the path of ServiceCommentApi (the account's comment on one
// of its service messages).
package server;

import java.util.Map;

import static server.Server.*;

final class ServiceCommentHandlers {

	static void register(Server s) {
		s.on("/api/serviceComment", r -> {
			Map<String, Object> m = s.get("smessage", "owner", r.uid(), "messageid", r.need("messageid"));
			m.put("comment", r.need("comment"));
			m.put("iscommented", "Y");
			return ok("messageid", m.get("messageid"), "comment", m.get("comment"));
		});
	}
}
