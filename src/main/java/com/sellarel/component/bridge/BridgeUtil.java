package com.sellarel.component.bridge;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Helpers of the JavaScript bridge: the URL scheme it talks through and the loading of its
 * script into a page.
 */
public class BridgeUtil {

	/** Loads the script at path in the app's assets into the page. */
	public static void webViewLoadLocalJs(WebView view, String path) {
		String js = assetFile2Str(view.getContext(), path);
		if (js != null) {
			view.loadUrl("javascript:" + js);
		}
	}

	/** The asset's text with its line comments and line breaks removed, or null if it cannot be read. */
	static String assetFile2Str(Context context, String path) {
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.matches("^\\s*//.*")) {
					sb.append(line);
				}
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
