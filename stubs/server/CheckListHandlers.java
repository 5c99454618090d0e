// Stand-in for the app's cloud server: the path of CheckListApi (the server's check and test items,
// added with Server.add("checklist", ...), by value_type).
package server;

import static server.Server.*;

final class CheckListHandlers {

	static void register(Server s) {
		s.on("/api/checkList", r -> {
			r.user();
			return list(s.where("checklist", "value_type", r.p("value_type")));
		});
	}
}
