/*
 * Turns incoming GCM messages into a status-bar notification, working off the main thread. When
 * the intent carries extras and GCM classifies it as a regular message, the "title", "msg" and
 * "url" extras become the notification's text and tap action. It then releases the wake lock held
 * by the broadcast receiver that started the service. Tapping opens the URL in a viewer if one was
 * given, and otherwise brings up MafActivity.
 */
package com.dranotix.iab;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
	String TAG = "GcmIntentService";
	/**
	 * A fixed id, so each new notification replaces the previous one instead of adding another.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// Empty bundles and every message type other than a regular message are ignored without
		// notifying.
		if (!extras.isEmpty()
				&& GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
						.equals(messageType)) {
			sendNotification(extras);
			Log.i(TAG, "Received: " + extras.toString());
		}
		// Runs on every path, so the receiver's wake lock is released even when no notification is
		// shown.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(Bundle extra) {
		String strTitle = extra.getString("title");
		String strMsg = extra.getString("msg");
		String strUrl = extra.getString("url");
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent;
		// A missing or empty URL falls back to opening the app's own activity.
		if (strUrl != null && strUrl.length() > 0) {
			Uri uri = Uri.parse(strUrl);
			intent = new Intent(Intent.ACTION_VIEW, uri);
		} else {
			intent = new Intent(this, MafActivity.class);
			// SINGLE_TOP reuses a MafActivity already at the top of the stack instead of pushing
			// another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}

		// With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent has its
		// extras updated rather than a second one being created.
		PendingIntent pend = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Uri sound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.app_icon);

		// setAutoCancel removes the notification once the user taps it.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setAutoCancel(true).setSmallIcon(R.drawable.app_icon)
				.setLargeIcon(largeIcon).setTicker(strTitle)
				.setContentTitle(strTitle).setContentText(strMsg)
				.setSound(sound);

		mBuilder.setContentIntent(pend);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
