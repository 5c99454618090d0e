// Stand-in for the app's cloud server: the web pages and pictures under the server's address that
// screens load in web views and image views. A page of a user's data (/app/babyCurve,
// /app/babyHistory, /app/peekCurve) lists the stored records it names; a help, knowledge or push
// page (/help/, /knowledge/, /wx-page/, /push/, /app/gamePark) is a plain page titled from its path;
// a picture (/img/...png) is a placeholder, one solid shape drawn here.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static server.Server.*;

final class PageHandlers {

	static void register(Server s) {
		// A baby's records of one measure type (babyid names the baby, its owner the account), as
		// its curve and as its history.
		Server.Api babyRecords = r -> {
			Map<String, Object> baby = s.get("baby", "babyid", r.need("babyid"));
			return page(records(r.need("type"), s.where("record", "owner", baby.get("owner"), "userid", baby.get("babyid"),
					"type", r.need("type"))));
		};
		s.on("/app/babyCurve", babyRecords);
		s.on("/app/babyHistory", babyRecords);
		// The records of one type measured for syncid (a baby or contact), or of the account syncid itself.
		s.on("/app/peekCurve", r -> {
			Object id = r.num("syncid") == null || r.num("syncid") == 0 ? -1L : r.num("syncid");
			List<Map<String, Object>> rows = new ArrayList<>(s.where("record", "userid", id, "type", r.need("type")));
			rows.addAll(s.where("record", "owner", id, "userid", 0L, "type", r.need("type")));
			return page(records(r.need("type"), rows));
		});
		s.on("/app/gamePark", r -> page(titled("/app/gamePark")));
	}

	/** The page or picture at path, or null when path is none of them. */
	static byte[] file(String path) {
		if (path.startsWith("/img/") && path.endsWith(".png")) {
			BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(0xE91E63));
			g.fillOval(8, 8, 80, 80);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(image, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return out.toByteArray();
		}
		for (String prefix : new String[] {"/help/", "/knowledge/", "/wx-page/", "/push/"}) {
			if (path.startsWith(prefix)) {
				return titled(path).getBytes(StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** A page whose title is its path without the file name's ending: "/help/fh/index.html" gives "help fh". */
	static String titled(String path) {
		String title = ContactHandlers.escape(path.replaceAll("(/index)?\\.html?$", "").substring(1).replace('/', ' '));
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
	}

	/** A page listing the records, one line each with their fields. */
	static String records(String title, List<Map<String, Object>> rows) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(ContactHandlers.escape(title))
				.append("</title></head><body><ul>");
		for (Map<String, Object> rec : rows) {
			html.append("<li>");
			rec.forEach((k, v) -> html.append(ContactHandlers.escape(k + "=" + v)).append(' '));
			html.append("</li>");
		}
		return html.append("</ul></body></html>").toString();
	}
}
