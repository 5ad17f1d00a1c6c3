/*
 * Background service that plays the adzan sound when a prayer time with its alarm enabled has just
 * passed. onCreate loads the shared preferences, a GlobalPrayers instance and the sound, then
 * schedules a timer task that calls doServiceWork every minute. Each run compares the current time
 * with the six prayer times and with lastCheck, the time of the previous run. Starting and
 * destroying the service each post a notification, and onDestroy cancels the timer.
 */
package com.pelnotia.time.neo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmService extends Service {

	public static final String PREFS_NAME = "prayer_time_preference";
	public static MainActivity MAIN_ACTIVITY;
	private Timer timer = new Timer();
	/**
	 * Timer period in milliseconds, which is one minute; a DELAY_INTERVAL of zero makes the first
	 * check run at once.
	 */
	private static long UPDATE_INTERVAL = 60000;
	private static long DELAY_INTERVAL = 0;
	private SharedPreferences settings;
	private NotificationManager notificationMgr;
	/**
	 * The start and stop notifications share this one ID, so each replaces the one before instead
	 * of adding another.
	 */
	private int NOTIFY_ID = 123453;
	private MediaPlayer adzan_sound;
	private GlobalPrayers globalPT;
	private boolean chkDhuhur, chkAshar, chkMaghrib, chkIsya, chkFajr, chkSyuruq;
	/**
	 * Starts at creation time, so a prayer time that passed before the service was created is
	 * never played. Example: a Dhuhur time of 12:00 with the service created at 12:05 fails the
	 * "after lastCheck" test.
	 */
	private long lastCheck = System.currentTimeMillis();

	public static void setMainActivity(MainActivity a) {
		MAIN_ACTIVITY = a;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		settings = getSharedPreferences(PREFS_NAME, 0);
		globalPT = new GlobalPrayers(this);
        try {
        adzan_sound = MediaPlayer.create(getApplicationContext(), R.raw.adzan);
        } catch(Exception e) {
        	
        }
		// The one task is scheduled once the fields it uses are set.
		_startService();

	}

	@Override
	public void onDestroy() {
		_shutdownService();
		// The timer is cancelled before the stop notification is posted, so no check runs after
		// the user is told the service stopped.
		displayNotificationMessage("Stop Prayer Time Services");
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		displayNotificationMessage("Start Prayer Time Services");
	}

	public IBinder onBind(Intent intent) {
		return null;
	}
	private void _startService() {
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				try {
					doServiceWork();
					Thread.sleep(UPDATE_INTERVAL);
				} catch (InterruptedException e) {
				}
			}
		}, DELAY_INTERVAL, UPDATE_INTERVAL);
		Log.i(getClass().getSimpleName(), "Prayer Timer Service started....");
	}
	private void doServiceWork() {
		// The array order is Dhuhur, Ashar, Maghrib, Isya, Fajr, Syuruq, matching the checkbox
		// preferences, read at each check.
		Calendar cal = Calendar.getInstance();
		long[] waktu = globalPT.getAllPrayerTimes();
		chkDhuhur = settings.getBoolean("alarmDhuhur", false);
		chkAshar = settings.getBoolean("alarmAshar", false);
		chkMaghrib = settings.getBoolean("alarmMaghrib", false);
		chkIsya = settings.getBoolean("alarmIsya", false);
		chkFajr = settings.getBoolean("alarmFajr", false);
		chkSyuruq = settings.getBoolean("alarmIsyraq", false);
		// A time plays only at the check that first reaches it: it lies after the last check.
		if (cal.getTimeInMillis() >= waktu[0] && waktu[0] > lastCheck && chkDhuhur) {
			PlayAdzan();
		}
		if (cal.getTimeInMillis() >= waktu[1] && waktu[1] > lastCheck && chkAshar) {
			PlayAdzan();
		}
		if (cal.getTimeInMillis() >= waktu[2] && waktu[2] > lastCheck && chkMaghrib) {
			PlayAdzan();
		}		
		if (cal.getTimeInMillis() >= waktu[3] && waktu[3] > lastCheck && chkIsya) {
			PlayAdzan();
		}
		if (cal.getTimeInMillis() >= waktu[4] && waktu[4] > lastCheck && chkFajr) {
			PlayAdzan();
		}
		if (cal.getTimeInMillis() >= waktu[5] && waktu[5] > lastCheck && chkSyuruq) {
			PlayAdzan();
		}
		// lastCheck is updated only after all six tests, so each run covers the window from the
		// previous run to now. With runs at 12:00:10 and 12:01:10, a time of 12:00:30 is not
		// reached at the first run. It plays at the second run, because it lies after 12:00:10.
		lastCheck = cal.getTimeInMillis();
	}
	/**
	 * Reuses the single player created in onCreate, with looping turned off so one call plays the
	 * sound once.
	 */
	public void PlayAdzan() {
		try {
			Thread thrd = new Thread(new Runnable() {
				public void run() {
					adzan_sound.setLooping(false);
					adzan_sound.start();
				}
			});
			thrd.start();
		} catch (Exception ex) {

		}
			
	}
	private void _shutdownService() {
		// Cancelling stops all further checks; a run that is already executing is not interrupted.
		if (timer != null)timer.cancel();
		Log.i(getClass().getSimpleName(), "Timer stopped...");
	}

	/**
	 * Posts a notification with the given text under NOTIFY_ID; tapping it opens MainActivity.
	 */
	private void displayNotificationMessage(String message) {
		Notification notification = new Notification(R.drawable.logo, message,
				System.currentTimeMillis());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, MainActivity.class), 0);
		notification.setLatestEventInfo(this, "Prayer Time", message,
				pendingIntent);
		notificationMgr.notify(NOTIFY_ID, notification);
	}

}
