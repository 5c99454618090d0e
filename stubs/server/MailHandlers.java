// Stand-in for the app's cloud server: the path of MailApi. Mail is not sent; it is kept in an
// outbox per account and logged.
package server;

import static server.Server.*;

final class MailHandlers {

	static void register(Server s) {
		s.on("/api/sendmail", r -> {
			Object me = r.uid();
			String address = r.need("address");
			s.add("mail", "mailid", row("owner", me, "address", address, "subject", r.p("subject"), "body", r.p("body")));
			System.out.println("mail to " + address + ": " + r.p("subject"));
			return ok();
		});
	}
}
