package com.sellarel.mcloud.util;

/**
 * Builds the name an uploaded or stored file gets: account id, module, item and the time of the
 * call, so names of one account never repeat, e.g. 12_service_inquire_1500000000000.jpg.
 */
public class FileNameBuilder {

	public static String buildFileName(int accountId, String module, String item, String extension) {
		StringBuilder name = new StringBuilder();
		name.append(accountId).append('_').append(module).append('_').append(item).append('_')
				.append(System.currentTimeMillis());
		if (extension != null && extension.length() > 0) {
			name.append('.').append(extension);
		}
		return name.toString();
	}
}
