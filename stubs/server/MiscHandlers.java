// Stand-in for the app's cloud server: the payment paths of mcloud.api.CloudApi. /api/orderOpen opens
// an order: paid from the cloud balance (paytype 0) it is settled at once and refused when the
// balance is short or the order is a top-up; for Alipay (2) and WeChat pay (1) it is kept open
// (unpaid) and answered with the sign data the client SDK takes. /api/consumeRecord answers the
// account's balance and bills (newest first). A test gives an account money with
// s.find("account", "userid", id).put("balance", 100.0).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static server.Server.*;

final class MiscHandlers {

	/** Answer code of a balance payment the balance does not cover. */
	static final int BALANCE_SHORT = 20106;

	static void register(Server s) {
		s.on("/api/orderOpen", r -> {
			Map<String, Object> me = r.user();
			long payType = r.num("paytype") == null ? 0 : r.num("paytype");
			long type = r.num("type") == null ? 0 : r.num("type");
			double price = Double.parseDouble(r.need("price"));
			// a free product (VisitFragment books one at price 0 from the balance) is ordered at no cost
			if (price < 0) {
				throw new Fail(BAD, "bad price");
			}
			long tradeId = s.nextId();
			String description = r.p("data") != null ? r.p("data") : "order " + type;
			if (payType == 0) {
				if (type == 3) {
					throw new Fail(BAD, "a top-up is not paid from the balance");
				}
				double balance = balance(me);
				if (balance < price) {
					throw new Fail(BALANCE_SHORT, "余额不足");
				}
				me.put("balance", balance - price);
				s.add("order", null, row("owner", me.get("userid"), "tradeid", tradeId, "type", type, "paytype", payType,
						"price", price, "status", "paid"));
				s.add("bill", null, row("owner", me.get("userid"), "type", "消费", "price", -price,
						"description", description, "date", now(), "serial", s.nextId()));
				return ok("tradeid", String.valueOf(tradeId), "balance", balance - price);
			}
			if (payType != 1 && payType != 2) {
				throw new Fail(BAD, "bad paytype");
			}
			s.add("order", null, row("owner", me.get("userid"), "tradeid", tradeId, "type", type, "paytype", payType,
					"price", price, "status", "open"));
			String sign;
			if (payType == 2) {
				String info = r.p("sign_data") == null ? "" : r.p("sign_data");
				sign = info + "&out_trade_no=\"" + tradeId + "\"&sign_type=\"RSA\"";
			} else {
				Object order = s.json(r.p("sign_data"));
				Map<?, ?> w = order instanceof Map ? (Map<?, ?>) order : Collections.emptyMap();
				sign = s.gson.toJson(row("appid", w.get("appid"), "partnerid", w.get("mch_id"), "prepayid", "wx" + tradeId,
						"noncestr", w.get("nonce_str"), "timestamp", System.currentTimeMillis() / 1000,
						"package", "Sign=WXPay", "sign", Long.toHexString(s.random.nextLong())));
			}
			return ok("tradeid", String.valueOf(tradeId), "sign_data", sign);
		});
		s.on("/api/consumeRecord", r -> {
			Map<String, Object> me = r.user();
			List<Map<String, Object>> bills = new ArrayList<>(s.where("bill", "owner", me.get("userid")));
			Collections.reverse(bills);
			return ok("balance", balance(me), "root", bills);
		});
	}

	static double balance(Map<String, Object> account) {
		Object b = account.get("balance");
		return b instanceof Number ? ((Number) b).doubleValue() : b == null ? 0 : Double.parseDouble(b.toString());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
