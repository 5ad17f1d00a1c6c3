/*
 * Opens AlarmReceiverActivity for any received broadcast and ignores the intent's contents; the
 * new-task flag lets a receiver's non-activity context start it.
 */
package com.pelnotia.time.neo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmHandler extends BroadcastReceiver {
	@Override
	public void onReceive(Context ctx, Intent i) {
		Intent alarmScreen = new Intent(ctx, AlarmReceiverActivity.class);
		alarmScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		ctx.startActivity(alarmScreen);
	}
}
