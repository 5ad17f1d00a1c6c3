/*
 * Tests both ways the alarm screen is reached. A broadcast to AlarmHandler opens
 * AlarmReceiverActivity, whose sound plays once until Stop releases it and closes the screen.
 * MainActivity.SetAlarm leaves repeating daily wake-up alarms whose pending intents start that
 * same activity.
 */
package com.pelnotia.time.neo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void broadcastOpensTheAlarmScreenWhichPlaysUntilStop() throws Exception {
		// Without the sound's media info, Robolectric's MediaPlayer.create would have nothing to
		// play.
		Host.addAdzan();
		app.sendBroadcast(new Intent(app, AlarmHandler.class));
		// Runs the main looper so the broadcast reaches its receiver and the started activity is
		// recorded.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmReceiverActivity.class.getName(), opened.getComponent().getClassName());

		AlarmReceiverActivity screen = Robolectric.buildActivity(AlarmReceiverActivity.class, opened).setup().get();
		MediaPlayer adzan = Host.field(screen, "adzan_sound");
		assertTrue(adzan.isPlaying());
		// The sound must play once, not loop.
		assertFalse(adzan.isLooping());
		screen.findViewById(R.id.btnStop).performClick();
		// Stop calls stop and then release, and release leaves the player in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(adzan).getState());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void setAlarmLeavesDailyAlarmsThatOpenTheAlarmScreen() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Both trigger times are set in the future: one minute ahead, and then an hour later.
		long t = System.currentTimeMillis() + 60000;
		main.SetAlarm(1, t);
		main.SetAlarm(2, t + 3600000);
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(2, alarms.size());
		for (int i = 0; i < 2; i++) {
			ScheduledAlarm alarm = alarms.get(i);
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			// The alarms are expected in the order in which they were set: the second one is
			// 3600000 ms, one hour, later.
			assertEquals(t + i * 3600000, alarm.triggerAtTime);
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
			// The operation must be an activity PendingIntent, so that it opens the screen
			// directly.
			assertTrue(shadowOf(alarm.operation).isActivityIntent());
			assertEquals(AlarmReceiverActivity.class.getName(),
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
	}
}
