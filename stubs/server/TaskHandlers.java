// Stand-in for the app's cloud server: the paths of TaskApi (the server's tasks, added with
// Server.add("task", "taskid", row), each with the account's isopen/isfinished state, and the
// points of the finished ones).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Server.*;

final class TaskHandlers {

	static void register(Server s) {
		s.on("/api/taskList", r -> list(tasks(s, r.uid())));
		s.on("/api/taskData", r -> {
			Object me = r.uid();
			Map<String, Object> task = s.get("task", "taskid", r.need("taskid"));
			Map<String, Object> state = s.find("taskstate", "owner", me, "taskid", task.get("taskid"));
			if (state == null) {
				state = s.add("taskstate", null, row("owner", me, "taskid", task.get("taskid"), "isopen", "N", "isfinished", "N"));
			}
			for (String k : new String[] {"isopen", "isfinished"}) {
				if (r.p(k) != null) {
					state.put(k, "Y".equals(r.p(k)) ? "Y" : "N");
				}
			}
			return okAll(merge(task, state));
		});
		s.on("/api/point", r -> {
			List<Map<String, Object>> tasks = tasks(s, r.uid());
			double point = 0;
			for (Map<String, Object> t : tasks) {
				if ("Y".equals(t.get("isfinished")) && t.get("point") instanceof Number) {
					point += ((Number) t.get("point")).doubleValue();
				}
			}
			return ok("point", point, "root", tasks);
		});
	}

	static List<Map<String, Object>> tasks(Server s, Object me) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : s.table("task")) {
			Map<String, Object> state = s.find("taskstate", "owner", me, "taskid", t.get("taskid"));
			out.add(merge(t, state != null ? state : row("isopen", "N", "isfinished", "N")));
		}
		return out;
	}

	static Map<String, Object> merge(Map<String, Object> task, Map<String, Object> state) {
		Map<String, Object> m = new LinkedHashMap<>(task);
		m.put("isopen", state.get("isopen"));
		m.put("isfinished", state.get("isfinished"));
		return m;
	}
}
