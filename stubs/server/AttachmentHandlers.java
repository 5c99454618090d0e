// Stand-in for the app's cloud server: the path of AttachmentService. A multipart POST to
// /api/attachment (fields access_token, filename, size and a file part) keeps the file in memory;
// it is served back by GET at the "url" of the answer (/attachment/<filename>).
package server;

import static server.Server.*;

final class AttachmentHandlers {

	static void register(Server s) {
		s.on("/api/attachment", r -> {
			r.user();
			String name = r.need("filename");
			byte[] bytes = r.files.isEmpty() ? new byte[0] : r.files.values().iterator().next();
			s.files.put(name, bytes);
			return ok("filename", name, "size", bytes.length, "url", r.base() + "/attachment/" + name);
		});
	}
}
