/*
 * Checks push-message handling. A GCM RECEIVE broadcast carrying a title, text, url and message
 * type travels through the receiver to GcmIntentService, and the test reads back the notification
 * posted under NOTIFICATION_ID. Tapping it should open the url when there is one and MafActivity
 * otherwise, and a deleted_messages type should post nothing.
 */
package com.dranotix.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

	// a GCM broadcast through the receiver to the service; the notification it posted, if any
	private Notification receive(String type, String url) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Ninja")
				.putExtra("msg", "New level").putExtra("url", url).putExtra("message_type", type);
		app.sendBroadcast(intent);
		// The broadcast is only delivered once the main looper runs, and the service intent can be
		// read only after that.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		// Runs the service's work synchronously on the intent the receiver started, so the
		// notification exists by the next line.
		Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns null when nothing was posted, which otherMessageTypePostsNothing asserts.
		return shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
	}

	@Test
	public void messageWithUrlOpensTheUrl() {
		// A null message_type counts as an ordinary message and gets a notification.
		Notification notification = receive(null, "http://ninja.example/news");
		assertEquals("Ninja", shadowOf(notification).getContentTitle());
		assertEquals("New level", shadowOf(notification).getContentText());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals(Uri.parse("http://ninja.example/news"), tap.getData());
	}

	@Test
	public void messageWithoutUrlOpensTheGame() {
		Intent tap = shadowOf(receive(null, null).contentIntent).getSavedIntent();
		assertEquals(MafActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void otherMessageTypePostsNothing() {
		assertNull(receive("deleted_messages", "http://ninja.example/news"));
	}
}
