/*
 * Forwards each broadcast to GcmIntentService by retargeting the same intent, then starts that
 * service while holding a wake lock.
 */
package com.dranotix.iab;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context, GcmIntentService.class);
		startWakefulService(context, intent.setComponent(comp));
	}
}
