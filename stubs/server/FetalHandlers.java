// Stand-in for the app's cloud server: the fetal-heart recording a record's detail page plays,
// GET /x/fh/<recordid>.mp3. The recording was uploaded as an attachment (/api/attachment) under
// the record's measureuid plus the file's extension; it is served back as it was uploaded.
package server;

import java.util.Map;

final class FetalHandlers {

	private static final String PREFIX = "/x/fh/";

	/** The uploaded recording of the fetal-heart record named in path, or null. */
	static byte[] recording(Server s, String path) {
		if (!path.startsWith(PREFIX)) {
			return null;
		}
		String id = path.substring(PREFIX.length());
		int dot = id.indexOf('.');
		if (dot >= 0) {
			id = id.substring(0, dot);
		}
		Map<String, Object> rec;
		try {
			rec = s.find("record", "type", "fh", "recordid", Long.valueOf(id));
		} catch (NumberFormatException e) {
			return null;
		}
		Object uid = rec == null ? null : rec.get("measureuid");
		if (uid == null) {
			return null;
		}
		for (Map.Entry<String, byte[]> file : s.files.entrySet()) {
			if (file.getKey().equals(uid) || file.getKey().startsWith(uid + ".")) {
				return file.getValue();
			}
		}
		return null;
	}
}
