/*
 * Tests AlarmService in two ways. First, the running_adzan tick in Settings, reached from the main
 * screen's menu, starts the service and then stops it, and each change shows up as a
 * notification's ticker text. Second, the private doServiceWork and lastCheck are reached by
 * reflection, to check that a ticked prayer whose time has passed since the last check plays the
 * adzan exactly once. One test moves the process-wide default time zone, so it is put back after
 * every test.
 */
package com.pelnotia.time.neo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
	/**
	 * The zone is saved when each test instance is built, before any test changes it.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Ticks or clears running_adzan in Settings, opened from the main screen, then goes back. */
	private void toggleRunningAdzan(ActivityController<MainActivity> main) {
		shadowOf(main.get()).clickMenuItem(R.id.setting);
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());
		Preferences screen = Robolectric.buildActivity(Preferences.class, settings).setup().get();
		// Item 0 of the Settings list is the running_adzan tick, and each click flips it.
		assertTrue(shadowOf(screen.getListView()).performItemClick(0));
		// The test expects the main screen to act on the changed tick when it is paused and
		// resumed.
		main.pause().resume();
	}

	private String notification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the first notification is read, so each check expects the newest ticker to be in
		// that place.
		return shadowOf(nm).getAllNotifications().get(0).tickerText.toString();
	}

	@Test
	public void settingsStartAndStopTheService() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		toggleRunningAdzan(main);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
		// Flags 0 and start id 1: a plain first start.
		ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
		assertEquals("Start Prayer Time Services", notification());

		// Drains any earlier stop records, so the next read sees only the stop caused by the
		// second toggle.
		while (shadowOf(app).getNextStoppedService() != null) {
		}
		toggleRunningAdzan(main);
		assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertEquals("Stop Prayer Time Services", notification());
	}

	@Test
	public void serviceCheckPlaysATickedPrayerOnceWhenItsTimeComes() throws Exception {
		// On this day of UTC-12, every prayer at longitude 170 is over by 12:00 UTC, before now.
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
		// GlobalPrayers reads this network location when it is built, instead of the fallback.
		Host.setLocation(0, 170);
		Host.addAdzan();
		ServiceController<AlarmService> controller = Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
		AlarmService service = controller.get();
		Thread.sleep(500); // the timer's first check, right after the start
		MediaPlayer adzan = Host.field(service, "adzan_sound");
		Method check = AlarmService.class.getDeclaredMethod("doServiceWork");
		Field lastCheck = AlarmService.class.getDeclaredField("lastCheck");
		check.setAccessible(true);
		lastCheck.setAccessible(true);
		// Index 2 is Maghrib in GlobalPrayers' order Dhuhur, Ashar, Maghrib, Isya, Fajr, Syuruq.
		long maghrib = new GlobalPrayers(service).getAllPrayerTimes()[2];

		lastCheck.setLong(service, maghrib - 60000); // the check before Maghrib, none ticked
		check.invoke(service);
		// The wait gives a sound started on another thread time to begin, so the false result
		// means nothing was started.
		Thread.sleep(300);
		assertFalse(adzan.isPlaying());

		lastCheck.setLong(service, maghrib - 60000);
		// commit writes the tick synchronously, so the next check reads it.
		service.getSharedPreferences(AlarmService.PREFS_NAME, 0).edit().putBoolean("alarmMaghrib", true).commit();
		check.invoke(service);
		assertTrue(Host.playing(adzan));
		// Moves the main looper past the 2000 ms clip, plus a margin, so the player reaches its
		// end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.ADZAN_MS + 500));
		// With the same Maghrib already handled, this check must not start it again.
		check.invoke(service);
		Thread.sleep(300);
		assertFalse(adzan.isPlaying());
		controller.destroy();
	}
}
