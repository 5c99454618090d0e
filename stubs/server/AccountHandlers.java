// Stand-in for the app's cloud server: the paths of AccountService (sign-up with check codes, login,
// logout, password reset, profile read/edit, user query). Passwords are kept as they arrive (the
// app encodes them) and compared as they arrive.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

import static server.Server.*;

final class AccountHandlers {

	/** Profile fields, named as AccountService.editProfile sends them. */
	static final String[] PROFILE = {"phone", "email", "gender", "birthday", "location", "username", "avatar",
			"address", "nickname", "idcode", "email2", "phone2", "tall", "weight", "prebornday", "athletetype"};

	static void register(Server s) {
		s.on("/api/verify", r -> {
			String target = r.need("target");
			if (r.p("check_exist") != null) {
				// Existence check: 40106 not registered; "N" (must not exist) fails on a registered target.
				if (byTarget(s, target) == null) {
					throw new Fail(NOT_FOUND, "not registered");
				}
				if ("N".equals(r.p("check_exist"))) {
					throw new Fail(EXISTS, "already registered");
				}
				return ok();
			}
			if (r.p("check_code") == null) {
				String code = String.format("%04d", s.random.nextInt(10000));
				s.codes.put(target, code);
				System.out.println("check code for " + target + " (" + r.p("template") + "): " + code);
				return ok();
			}
			checkCode(s, target, r.p("check_code"));
			return ok();
		});
		s.on("/api/register", r -> {
			String phone = r.p("phone");
			String target = phone != null ? phone : r.need("email");
			checkCode(s, target, r.p(phone != null ? "phone_code" : "email_code"));
			if (byTarget(s, target) != null) {
				throw new Fail(EXISTS, "already registered");
			}
			Map<String, Object> acc = s.add("account", "userid", row("phone", phone, "email", r.p("email"),
					"password", r.need("password")));
			for (String k : new String[] {"nickname", "gender", "birthday", "location"}) {
				acc.put(k, r.p(k));
			}
			s.codes.remove(target);
			return okAll(mine(s, acc));
		});
		s.on("/api/login", r -> {
			Map<String, Object> acc = byTarget(s, r.need("target"));
			if (acc == null) {
				throw new Fail(NOT_FOUND, "not registered");
			}
			if (!r.need("password").equals(acc.get("password"))) {
				throw new Fail(WRONG_PASSWORD, "wrong password");
			}
			// A login with the device's token in use (token_old, still valid for this account) comes from
			// the same device: that token stays valid beside the new one. A login without it comes from
			// another device and ends the account's tokens (40002 there, logged in elsewhere).
			if (!same(s.tokens.get(r.p("token_old")), acc.get("userid"))) {
				s.tokens.entrySet().removeIf(e -> {
					boolean mine = same(e.getValue(), acc.get("userid"));
					if (mine) {
						s.replaced.put(e.getKey(), e.getValue());
					}
					return mine;
				});
			}
			String token = s.newToken();
			s.tokens.put(token, acc.get("userid"));
			acc.put("push_id", r.p("push_id"));
			Map<String, Object> out = mine(s, acc);
			out.put("access_token", token);
			return okAll(out);
		});
		s.on("/api/logout", r -> {
			String token = r.need("token_old");
			if (s.tokens.remove(token) == null) {
				throw new Fail(s.replaced.containsKey(token) ? ELSEWHERE : TOKEN, "invalid token_old");
			}
			return ok();
		});
		s.on("/api/passwdReset", r -> {
			String target = r.need("target");
			Map<String, Object> acc = byTarget(s, target);
			if (acc == null) {
				throw new Fail(NOT_FOUND, "not registered");
			}
			checkCode(s, target, r.p("check_code"));
			acc.put("password", r.need("password_new"));
			s.codes.remove(target);
			s.tokens.values().removeIf(id -> same(id, acc.get("userid")));
			return ok();
		});
		s.on("/api/profile", r -> {
			// otherid is the syncid of one of my contacts (the app sends its contact id): the linked
			// account's profile, or the contact's own fields for a contact without an account.
			Map<String, Object> me = r.user();
			String other = r.p("otherid");
			if (other == null || same(other, me.get("userid"))) {
				return okAll(mine(s, me));
			}
			Map<String, Object> c = s.get("contact", "owner", me.get("userid"), "syncid", other);
			return okAll(profile(c.get("otherid") == null ? c : s.get("account", "userid", c.get("otherid"))));
		});
		s.on("/api/userQuery", r -> {
			r.user();
			Map<String, Object> acc = byTarget(s, r.need("target"));
			if (acc == null) {
				throw new Fail(NOT_FOUND, "no such user");
			}
			Map<String, Object> out = profile(acc);
			out.put("imagefile", acc.get("avatar"));
			return okAll(out);
		});
		s.on("/api/profileEdit", r -> {
			Map<String, Object> me = r.user();
			Map<String, Object> acc = me;
			if (r.p("otherid") != null && !same(r.p("otherid"), me.get("userid"))) {
				// A contact's profile (otherid is its syncid): kept on the contact row without an account,
				// else the account's, only where that account lets me edit (its contact row for me).
				acc = s.get("contact", "owner", me.get("userid"), "syncid", r.p("otherid"));
				if (acc.get("otherid") != null) {
					acc = s.get("account", "userid", acc.get("otherid"));
					if (s.find("contact", "owner", acc.get("userid"), "otherid", me.get("userid"), "allowedit", "Y") == null) {
						throw new Fail(DENIED, "not allowed to edit");
					}
				}
			}
			for (String k : PROFILE) {
				if (r.p(k) != null) {
					acc.put(k, r.p(k));
				}
			}
			if (r.p("password") != null) {
				acc.put("password", r.p("password"));
			}
			return okAll(acc == me ? mine(s, acc) : profile(acc));
		});
	}

	static Map<String, Object> byTarget(Server s, String target) {
		Map<String, Object> acc = s.find("account", "phone", target);
		return acc != null ? acc : s.find("account", "email", target);
	}

	static void checkCode(Server s, String target, String code) {
		if (code == null || !code.equals(s.codes.get(target))) {
			throw new Fail(WRONG_CODE, "wrong check code");
		}
	}

	/** The account's fields for answers: userid and the profile fields, never the password. */
	static Map<String, Object> profile(Map<String, Object> acc) {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("userid", acc.get("userid"));
		for (String k : PROFILE) {
			out.put(k, acc.get(k));
		}
		return out;
	}

	/**
	 * The profile the account reads of itself: also its active baby (babyid, baby_birthday), its
	 * balance as the app shows it and its stage questionnaires' answers under "exts".
	 */
	static Map<String, Object> mine(Server s, Map<String, Object> acc) {
		Map<String, Object> out = profile(acc);
		Map<String, Object> baby = s.find("baby", "owner", acc.get("userid"), "activated", "Y");
		out.put("babyid", baby == null ? null : baby.get("babyid"));
		out.put("baby_birthday", baby == null ? null : baby.get("birthday"));
		out.put("balance", String.format(java.util.Locale.ROOT, "%.2f", MiscHandlers.balance(acc)));
		Map<String, Object> exts = new LinkedHashMap<>();
		for (Map<String, Object> a : s.where("answer", "owner", acc.get("userid"), "date", "")) {
			exts.put(String.valueOf(a.get("key")), a.get("value"));
		}
		out.put("exts", exts);
		return out;
	}
}
