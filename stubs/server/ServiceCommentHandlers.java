// Stand-in for the app's cloud server: the path of ServiceCommentApi (the account's comment on one
// of its service messages: posted with a comment, read back without one).
package server;

import java.util.Map;

import static server.Server.*;

final class ServiceCommentHandlers {

	static void register(Server s) {
		s.on("/api/serviceComment", r -> {
			// Without a comment the message's present comment is read back.
			Map<String, Object> m = s.get("smessage", "owner", r.uid(), "messageid", r.need("messageid"));
			if (r.p("comment") != null) {
				m.put("comment", r.p("comment"));
				m.put("iscommented", "Y");
			}
			return ok("messageid", m.get("messageid"), "comment", m.get("comment"));
		});
	}
}
