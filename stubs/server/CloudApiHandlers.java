// Stand-in for the app's cloud server: the update check of cloud.base.CloudApi (the interface is not
// in the tree yet; /api/checkUpdate is the path it is to name). The latest release added with
// Server.add("release", null, row("version", ..., ...)) comes back under "message" (an object) with
// its "version" also at the top level; with no release, "message" is null.
package server;

import java.util.List;
import java.util.Map;

import static server.Server.*;

final class CloudApiHandlers {

	static void register(Server s) {
		s.on("/api/checkUpdate", r -> {
			List<Map<String, Object>> releases = s.table("release");
			Map<String, Object> latest = releases.isEmpty() ? null : releases.get(releases.size() - 1);
			return ok("message", latest, "version", latest == null ? null : latest.get("version"));
		});
	}
}
