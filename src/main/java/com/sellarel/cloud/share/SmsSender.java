/*
 * Opens the SMS composer with ACTION_SENDTO: the smsto: URI carries receiverNumber unless it is
 * empty or null, and the message goes in the sms_body extra.
 */
package com.sellarel.cloud.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class SmsSender {
	public static void sendSms(Context context, String receiverNumber,
			String message) {
		Uri smsToUri;
		if (TextUtils.isEmpty(receiverNumber)) {
			smsToUri = Uri.parse("smsto:");
		} else {
			smsToUri = Uri.parse("smsto:" + receiverNumber);
		}

		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		intent.putExtra("sms_body", message);
		context.startActivity(intent);
	}
}
