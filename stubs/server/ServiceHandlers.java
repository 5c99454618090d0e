// Stand-in for the app's cloud server: the paths of ServiceApi (also the paths ServiceMessageApi
// shares with it). Services, departments, notices, menus (products with type, name, price, dialogtime,
// url) and months are the server's content, added with Server.add; an account's removed services, its
// messages to a service and comments are kept per account.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Server.*;

final class ServiceHandlers {

	static void register(Server s) {
		s.on("/api/service3List", r -> list(services(s, r.uid(), false)));
		s.on("/api/service2List", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> v : services(s, r.uid(), true)) {
				if ((r.p("type") == null || same(v.get("type"), r.p("type")))
						&& (r.p("serviceType") == null || same(v.get("serviceType"), r.p("serviceType")))) {
					out.add(v);
				}
			}
			return list(out);
		});
		s.on("/api/service2Search", r -> {
			String key = r.p("keyword");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> v : services(s, r.uid(), false)) {
				if ((key == null || (v.get("title") + " " + v.get("description")).contains(key))
						&& (r.p("department") == null || same(v.get("department"), r.p("department")))) {
					out.add(v);
				}
			}
			return list(MessageHandlers.page(out, r.num("limit"), null));
		});
		s.on("/api/service2Data", r -> {
			Object me = r.uid();
			return okAll(withState(s, me, s.get("service", "serviceid", r.need("serviceid"))));
		});
		s.on("/api/service2AddDel", r -> {
			Object me = r.uid();
			Object id = s.get("service", "serviceid", r.need("serviceid")).get("serviceid");
			s.table("servicedel").removeAll(s.where("servicedel", "owner", me, "serviceid", id));
			if ("Y".equals(r.need("delete"))) {
				s.add("servicedel", null, row("owner", me, "serviceid", id, "reason", r.p("reason")));
			}
			return ok("serviceid", id);
		});
		s.on("/api/departmentList", r -> {
			r.user();
			// The app reads the department names under "departmentLists".
			List<Object> names = new ArrayList<>();
			for (Map<String, Object> d : s.table("department")) {
				names.add(d.get("name"));
			}
			return ok("departmentLists", names);
		});
		s.on("/api/serviceMonth", r -> {
			r.user();
			return list(s.where("servicemonth", "serviceid", r.need("serviceid")));
		});
		s.on("/api/serviceMenu", r -> {
			r.user();
			return list(s.where("menu", "serviceid", r.need("serviceid")));
		});
		s.on("/api/faceHistory", r -> list(s.where("facehistory", "owner", r.uid(), "serviceid", r.need("serviceid"))));
		s.on("/api/serviceNoticeList", r -> {
			r.user();
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> n : newest(before(s.where("notice", "serviceid", r.p("serviceid")), r.num("end_time")))) {
				Map<String, Object> m = new LinkedHashMap<>(n);
				m.put("comments", s.where("comment", "noticeid", n.get("noticeid")));
				out.add(m);
			}
			return ok("notices", MessageHandlers.page(out, r.num("limit"), null));
		});
		s.on("/api/publishComment", r -> {
			Map<String, Object> me = r.user();
			Map<String, Object> notice = s.get("notice", "noticeid", r.need("noticeid"));
			if (r.p("at_commentid") != null) {
				s.get("comment", "commentid", r.p("at_commentid"));
			}
			return okAll(s.add("comment", "commentid", row("noticeid", notice.get("noticeid"), "serviceid", notice.get("serviceid"),
					"userid", me.get("userid"), "username", me.get("nickname"), "content", r.need("content"),
					"replyid", r.num("commentid"), "at_commentid", r.num("at_commentid"), "createtime", now())));
		});
		s.on("/api/service2Message", r -> {
			// The threads; replies to a message come with service2MessageData.
			List<Map<String, Object>> rows = newest(before(s.where("smessage", "owner", r.uid(), "serviceid", r.p("serviceid"),
					"msgtype", r.p("msgtype")), r.num("end_time")));
			rows.removeIf(m -> m.get("parentid") != null);
			return list(MessageHandlers.page(rows, r.num("limit"), r.num("offset")));
		});
		s.on("/api/service2MessagePost", r -> {
			Map<String, Object> me = r.user();
			Object service = s.get("service", "serviceid", r.need("serviceid")).get("serviceid");
			Long parent = r.num("messageid");
			if (parent != null && parent == 0) {
				parent = null;
			} else if (parent != null) {
				s.get("smessage", "owner", me.get("userid"), "messageid", parent).put("uptime", now());
			}
			return okAll(s.add("smessage", "messageid", row("owner", me.get("userid"), "serviceid", service, "doctorid",
					r.num("doctorid"), "parentid", parent, "username", me.get("nickname"), "content", r.p("description"),
					"attach_url", r.p("attachment"), "dataid", r.p("dataid"), "msgtype", 0, "isread", "Y",
					"createtime", now(), "uptime", now())));
		});
		s.on("/api/service2MessageData", r -> {
			Object me = r.uid();
			// Reading a message marks it read.
			Map<String, Object> stored = s.get("smessage", "owner", me, "messageid", r.need("messageid"));
			stored.put("isread", "Y");
			Map<String, Object> m = new LinkedHashMap<>(stored);
			m.put("root", s.where("smessage", "owner", me, "parentid", m.get("messageid")));
			return okAll(m);
		});
		s.on("/api/messageOpen", r -> {
			// Opens a consultation of the given type (a product of the service's menu): its price,
			// the price after the account's usable coupons for the service, and the order's data id.
			Object me = r.uid();
			Object service = s.get("service", "serviceid", r.need("serviceid")).get("serviceid");
			Map<String, Object> product = s.get("menu", "serviceid", service, "type", r.need("type"));
			double basic = product.get("price") instanceof Number ? ((Number) product.get("price")).doubleValue() : 0;
			double discount = basic;
			int used = 0;
			for (Map<String, Object> c : s.where("coupon", "owner", me, "serviceid", service)) {
				boolean old = "Y".equals(c.get("used"))
						|| c.get("endtime") instanceof Number && ((Number) c.get("endtime")).longValue() < now();
				if (!old && discount > 0 && c.get("value") instanceof Number) {
					discount = Math.max(0, discount - ((Number) c.get("value")).doubleValue());
					used++;
				}
			}
			String dataId = r.p("dataid") != null ? r.p("dataid") : String.valueOf(s.nextId());
			return ok("basic", basic, "discount", discount, "dataid", dataId, "dialogtime", product.get("dialogtime"),
					"coupon_num", used, "data", row("title", product.get("name"), "url", product.get("url")));
		});
	}

	/** The services with the account's state: subscribed "Y" unless the account removed it. */
	static List<Map<String, Object>> services(Server s, Object me, boolean subscribedOnly) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> v : s.table("service")) {
			Map<String, Object> m = withState(s, me, v);
			if (!subscribedOnly || "Y".equals(m.get("subscribed"))) {
				out.add(m);
			}
		}
		return out;
	}

	static Map<String, Object> withState(Server s, Object me, Map<String, Object> service) {
		Map<String, Object> m = new LinkedHashMap<>(service);
		m.put("subscribed", s.find("servicedel", "owner", me, "serviceid", service.get("serviceid")) == null ? "Y" : "N");
		m.put("unread", s.where("smessage", "owner", me, "serviceid", service.get("serviceid"), "isread", "N").size());
		return m;
	}

	/** Rows made before end_time (seconds), when given. */
	static List<Map<String, Object>> before(List<Map<String, Object>> rows, Long endTime) {
		rows.removeIf(m -> endTime != null && endTime != 0 && time(m) >= endTime);
		return rows;
	}

	static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
		rows.sort(Comparator.comparingLong(ServiceHandlers::time).reversed());
		return rows;
	}

	static long time(Map<String, Object> m) {
		return m.get("createtime") instanceof Number ? ((Number) m.get("createtime")).longValue() : 0;
	}

	/** Times in these answers are seconds, as the app's end_time paging sends them. */
	static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
