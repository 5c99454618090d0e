/*
 * Turns a chat partner's id string into its numeric ids.
 */
package com.sellarel.mcloud.data.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话对方id的解析：id为单个数字，或经机构号会话时的"机构号id,联系人id"。
 */
public class IChatUtil {

	/**
	 * 以逗号分隔的id；空的或不是数字的部分被略去。
	 */
	public static List<Long> convertInterlocutorId(String ids) {
		List<Long> result = new ArrayList<Long>();
		if (TextUtils.isEmpty(ids)) {
			return result;
		}
		// Each part is trimmed before parsing, so "12, 34" gives [12, 34], "12,null" gives [12],
		// and an empty or null input gives an empty list.
		for (String part : ids.split(",")) {
			try {
				result.add(Long.valueOf(part.trim()));
			} catch (NumberFormatException e) {
				// 不是id的部分（如"null"）略去
			}
		}
		return result;
	}

}
