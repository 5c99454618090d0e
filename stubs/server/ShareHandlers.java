// Stand-in for the app's cloud server: the share path of CloudApi (/api/sendMail, the mail the share
// screen sends: to_user is the recipient list, message the subject, extra the body). Mail is not
// sent; it is kept in the "sharemail" table per account and logged.
package server;

import static server.Server.*;

final class ShareHandlers {

	static void register(Server s) {
		s.on("/api/sendMail", r -> {
			Object me = r.uid();
			String to = r.need("to_user");
			s.add("sharemail", "mailid", row("owner", me, "to_user", to, "message", r.p("message"), "extra", r.p("extra")));
			System.out.println("share mail to " + to + ": " + r.p("message"));
			return ok();
		});
	}
}
