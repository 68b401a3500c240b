// Stand-in for the GCM client of Google Play services (not served here): tells a received message's type.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	private static GoogleCloudMessaging INSTANCE;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new GoogleCloudMessaging();
		}
		return INSTANCE;
	}

	public String getMessageType(Intent intent) {
		String strType = intent.getStringExtra("message_type");
		return strType != null ? strType : MESSAGE_TYPE_MESSAGE;
	}
}
