/*
 * Tests the main screen with the default zone set to Asia/Jakarta, which is the zone of the
 * fallback coordinates. checkMainScreen checks everything that depends on the time of day: the six
 * labels in the order of the day, the next prayer's name, the watch hands set to it, the
 * highlighted row, and the Hijri date. Other tests cover a set location after Isya, a tap on a
 * prayer, storing an alarm tick, and the sound menu item, which is kept in a static field.
 */
package com.pelnotia.time.neo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * NAMES, LABELS and ROWS share GlobalPrayers' index order, Dhuhur first, so a single index
	 * selects a prayer's name, its label and its row.
	 */
	private static final String[] NAMES = { "Zuhur", "Ashar", "Maghrib", "Isya'", "Fajr", "Syuruq" };
	private static final int[] LABELS = { R.id.lblDzuhur, R.id.lblAshar, R.id.lblMaghrib, R.id.lblIsya,
			R.id.lblFajr, R.id.lblSyuruq };
	private static final int[] ROWS = { R.id.tableRow1, R.id.tableRow2, R.id.tableRow3, R.id.tableRow4,
			R.id.tableRow5, R.id.tableRow6 };
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void jakarta() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Checks the whole main screen, and returns Dhuhur's time in minutes. */
	private static int checkMainScreen(MainActivity activity) throws Exception {
		long[] times = Host.field(activity, "TimePrayers");
		// last starts at -1 so that any time, even 00:00, passes the first comparison; next stays
		// 4 (Fajr) when no time is still ahead.
		int last = -1, next = 4;
		// Goes through the prayers in the order of the day: Fajr, Syuruq, Dhuhur, Ashar, Maghrib,
		// Isya.
		for (int i : new int[] { 4, 5, 0, 1, 2, 3 }) {
			String label = text(activity, LABELS[i]);
			// "HH:mm" becomes minutes: "04:35" gives 4 × 60 + 35 = 275.
			int minutes = Integer.parseInt(label.substring(0, 2)) * 60 + Integer.parseInt(label.substring(3));
			assertTrue(label, label.matches("\\d\\d:\\d\\d") && minutes > last);
			last = minutes;
			if (next == 4 && times[i] > System.currentTimeMillis()) {
				next = i;
			}
		}
		assertEquals(NAMES[next], text(activity, R.id.labelPray));
		// The expected value is boxed to Long, so it compares equal to the object that the
		// reflection returns.
		assertEquals((Long) times[next], Host.field(activity.findViewById(R.id.JamAnalog), "prayerTime"));
		for (int i = 0; i < 6; i++) {
			// Only the row before the next prayer, wrapping round, has a background: next 0
			// (Dhuhur) marks row 5 (Syuruq), and next 4 (Fajr) marks row 3 (Isya).
			assertEquals(i == (next + 5) % 6, activity.findViewById(ROWS[i]).getBackground() != null);
		}
		HijrahDate today = HijrahDate.now();
		// The month name is matched as any run of non-digits, so the check does not depend on how
		// the month is spelled.
		String hijri = today.get(ChronoField.DAY_OF_MONTH) + " \\D+ " + today.get(ChronoField.YEAR);
		assertTrue(text(activity, R.id.capDateTime).matches(hijri));
		// Returns an HHMM number, not minutes: "11:58" gives 1158, which is the form the callers'
		// ranges use.
		return Integer.parseInt(text(activity, R.id.lblDzuhur).replace(":", ""));
	}

	@Test
	public void mainScreenShowsTodaysPrayersWithoutALocation() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		int dhuhur = checkMainScreen(controller.get());
		// 1130 to 1215 means Dhuhur falls between 11:30 and 12:15 in Jakarta.
		assertTrue(dhuhur >= 1130 && dhuhur <= 1215);
		controller.pause().resume();
		// After a pause and a resume the banner layout must still hold exactly one view.
		assertEquals(1, ((LinearLayout) controller.get().findViewById(R.id.bannerLayout)).getChildCount());
	}

	@Test
	public void nextPrayerIsFajrOnceIsyaHasPassedAtTheLastKnownLocation() throws Exception {
		// On this day of UTC-12, every prayer at longitude 170 is over by 12:00 UTC, before now.
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
		Host.setLocation(0, 170);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		int dhuhur = checkMainScreen(activity);
		assertEquals("Fajr", text(activity, R.id.labelPray));
		// The range is HHMM, from 12:20 to 13:00.
		assertTrue(dhuhur >= 1220 && dhuhur <= 1300); // at that longitude, not at the fallback's
	}

	@Test
	public void tappingAPrayerTurnsTheWatchToIt() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.btnAshar).performClick();
		long[] times = Host.field(activity, "TimePrayers");
		// btnAshar must turn the watch to index 1, Ashar, even though it is not the next prayer.
		assertEquals((Long) times[1], Host.field(activity.findViewById(R.id.JamAnalog), "prayerTime"));
		assertEquals("Ashar", text(activity, R.id.labelPray));
	}

	@Test
	public void tickingAnAlarmStoresIt() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		CheckBox maghrib = activity.findViewById(R.id.btnAlarmMaghrib);
		SharedPreferences prefs = activity.getSharedPreferences(MainActivity.PREFS_NAME, 0);
		maghrib.performClick();
		// The defaults passed in are the opposite of the expected values, so the assertions pass
		// only on a stored value.
		assertTrue(prefs.getBoolean("alarmMaghrib", false));
		maghrib.performClick();
		assertFalse(prefs.getBoolean("alarmMaghrib", true));
	}

	@Test
	public void soundItemPlaysStopsAndPlaysAgainAfterTheEnd() throws Exception {
		Host.addAdzan();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(activity).clickMenuItem(R.id.chk_sound);
		// The player is held in a static field, so the class itself is passed to Host.field.
		assertTrue(Host.playing(Host.field(MainActivity.class, "adzan_sound")));
		shadowOf(activity).clickMenuItem(R.id.chk_sound);
		// A second click while the sound plays stops it and clears the field.
		assertNull(Host.field(MainActivity.class, "adzan_sound"));
		shadowOf(activity).clickMenuItem(R.id.chk_sound);
		MediaPlayer ended = Host.field(MainActivity.class, "adzan_sound");
		assertTrue(Host.playing(ended));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.ADZAN_MS + 500));
		assertFalse(ended.isPlaying());
		// Once playback has ended, the next click starts the sound again rather than stopping it.
		shadowOf(activity).clickMenuItem(R.id.chk_sound);
		assertTrue(Host.playing(Host.field(MainActivity.class, "adzan_sound")));
	}
}
