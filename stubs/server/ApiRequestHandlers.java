// Stand-in for the app's cloud server: the sync paths of cloud.base.ApiRequest (the interface is not
// in the tree yet; these are the paths and parameter names it is to name). Measure records are kept
// per account, type and contact (userid) with increasing serials: /api/syncDeleted removes records,
// /api/sync stores the uploaded ones and answers what changed after the client's down_serial.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Server.*;

final class ApiRequestHandlers {

	static void register(Server s) {
		s.on("/api/syncDeleted", r -> {
			Object me = r.uid();
			String type = r.need("type");
			Object who = who(r);
			List<String> deleted = new ArrayList<>();
			String data = r.p("delete_data");
			// a JSON array of records, or the records' ids joined by commas (MeasureDataProvider.packDeleteIds)
			for (Object item : data == null || data.startsWith("[") ? items(s, data) : List.of(data.split(","))) {
				Object key = item instanceof Map ? ((Map<?, ?>) item).get("measureuid") : item;
				Object id = item instanceof Map ? ((Map<?, ?>) item).get("recordid") : item;
				Map<String, Object> rec = s.find("record", "owner", me, "type", type, "userid", who, "measureuid", key);
				rec = rec != null || id == null ? rec : s.find("record", "owner", me, "type", type, "userid", who, "recordid", id);
				if (rec != null) {
					s.table("record").remove(rec);
					s.add("recorddel", null, row("owner", me, "type", type, "userid", who, "key", key(rec), "serial", s.nextId()));
					deleted.add(key(rec));
				}
			}
			return ok("deleted", deleted);
		});
		s.on("/api/sync", r -> {
			Object me = r.uid();
			String type = r.need("type");
			Object who = who(r);
			long since = r.num("down_serial") == null ? 0 : r.num("down_serial");
			List<Map<String, Object>> up = new ArrayList<>();
			for (Object item : items(s, r.p("up_data"))) {
				if (!(item instanceof Map)) {
					throw new Fail(BAD, "up_data holds objects");
				}
				Object uid = ((Map<?, ?>) item).get("measureuid");
				Map<String, Object> rec = uid == null ? null : s.find("record", "owner", me, "type", type, "userid", who, "measureuid", uid);
				if (rec == null) {
					rec = s.add("record", "recordid", row("owner", me, "type", type, "userid", who));
				}
				Object id = rec.get("recordid");
				for (Map.Entry<?, ?> e : ((Map<?, ?>) item).entrySet()) {
					rec.put(String.valueOf(e.getKey()), e.getValue());
				}
				rec.putAll(row("owner", me, "type", type, "userid", who, "recordid", id, "serial", s.nextId(),
						"uptime", System.currentTimeMillis()));
				up.add(rec);
			}
			long serial = since;
			List<Map<String, Object>> down = new ArrayList<>();
			for (Map<String, Object> rec : s.where("record", "owner", me, "type", type, "userid", who)) {
				long n = ((Number) rec.get("serial")).longValue();
				serial = Math.max(serial, n);
				if (n > since && !up.contains(rec)) {
					down.add(rec);
				}
			}
			List<Object> deleted = new ArrayList<>();
			for (Map<String, Object> d : s.where("recorddel", "owner", me, "type", type, "userid", who)) {
				long n = ((Number) d.get("serial")).longValue();
				serial = Math.max(serial, n);
				if (n > since) {
					deleted.add(d.get("key"));
				}
			}
			return ok("down_serial", serial, "down", down, "up", up, "deleted", deleted);
		});
	}

	/** The contact the records belong to; 0 for the account's own. */
	static Object who(Req r) {
		return r.p("userid") == null ? 0L : r.num("userid");
	}

	static List<?> items(Server s, String text) {
		Object json = s.json(text);
		if (json != null && !(json instanceof List)) {
			throw new Fail(BAD, "not a JSON array");
		}
		return json == null ? List.of() : (List<?>) json;
	}

	/** A record's key in "deleted": its recordid (the app looks deletes up by it), else its measureuid. */
	static String key(Map<String, Object> rec) {
		return String.valueOf(rec.get("recordid") != null ? rec.get("recordid") : rec.get("measureuid"));
	}
}
