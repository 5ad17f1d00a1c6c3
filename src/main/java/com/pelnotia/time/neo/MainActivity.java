/*
 * Main screen: it shows the six prayer times, the Hijri date and the next prayer on an analog
 * watch view, and lets the user enable an adzan alarm for each prayer. init runs from onCreate and
 * again from onResume. It starts or stops AlarmService according to the running_adzan preference,
 * binds the views, fills the labels from GlobalPrayers, restores the alarm checkboxes and
 * highlights one row. Checkbox clicks write the same preference keys that AlarmService reads on
 * each check, so a change takes effect at its next run. The menu opens the settings screen or the
 * compass, or toggles local adzan playback.
 */
package com.pelnotia.time.neo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.pelnotia.qiblah.Compass;

public class MainActivity extends Activity implements View.OnClickListener {
	public static final String PREFS_NAME = "prayer_time_preference";
	public final static String TAG = "Prayer Time";
	public static String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	/**
	 * Static, so the player and the playback toggle outlive a recreated activity; PlayAdzan
	 * replaces it, and the menu toggle stops and releases it.
	 */
	private static MediaPlayer adzan_sound = null;
	private TableRow[] row_table;
	private ImageView btnDzuhur, btnAshar, btnMagrib, btnIsya, btnSubuh,
			btnSyuruq;
	private CheckBox btnAlarmDhuhur, btnAlarmAshar, btnAlarmMaghrib,
			btnAlarmIsya, btnAlarmFajr, btnAlarmSyuruq;
	private GlobalPrayers global_pt;
	private TextView lblSyuruq, lblDzuhur, lblAshar, lblMaghrib, lblIsya,
			lblFajr, lblTime, lblHijriah;
	private Watch Jam;
	/**
	 * Indexed 0 to 5 in the order Dhuhur, Ashar, Maghrib, Isya, Fajr, Syuruq, the same order
	 * onClick uses and the same order PrayerTimeLabels fills the labels in.
	 */
	private long[] TimePrayers;
	private String[] PrayerTimeLabels;
	private boolean chkDhuhur, chkAshar, chkMaghrib, chkIsya, chkFajr, chkIsyraq;
	private String Hijriah;
	private boolean AdzanRunning;
    /**
     * Assigned in init before any click listener is set, so SaveBoolPreferences always has an open
     * preference file when a click arrives.
     */
    private SharedPreferences settings;
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// init also runs from onResume, so every setup step there runs again on each resume; the
		// ad banner is added once, here.
		init();
		AdView adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);
		LinearLayout layout = (LinearLayout) findViewById(R.id.bannerLayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	private void init() {
		// Reallocated every time init runs, including on each resume.
		this.row_table = new TableRow[6];
		Jam = (Watch) findViewById(R.id.JamAnalog);
		settings = getSharedPreferences(PREFS_NAME, 0);		
		AdzanRunning = settings.getBoolean("running_adzan", false);
		// Called whatever the preference says, so its toast can appear even when the service is
		// about to be stopped.
		boolean chkServices = isMyServiceRunning();
		// The service is started only when the "running_adzan" preference is set and the service
		// is not already in the running list. It is stopped when the preference is cleared.
		if (AdzanRunning) {
			Intent intent = new Intent(this, AlarmService.class);
			if (!chkServices) startService(intent);
		} else {
			stopService(new Intent(this, AlarmService.class));
		}		
		btnDzuhur = (ImageView) findViewById(R.id.btnDzuhur);
		btnAshar = (ImageView) findViewById(R.id.btnAshar);
		btnMagrib = (ImageView) findViewById(R.id.btnMaghrib);
		btnIsya = (ImageView) findViewById(R.id.btnIsya);
		btnSubuh = (ImageView) findViewById(R.id.btnSubuh);
		btnSyuruq = (ImageView) findViewById(R.id.btnSyuruq);
		btnAlarmAshar = (CheckBox) findViewById(R.id.btnAlarmAshar);
		btnAlarmIsya = (CheckBox) findViewById(R.id.btnAlarmIsya);
		btnAlarmFajr = (CheckBox) findViewById(R.id.btnAlarmFajr);
		btnAlarmSyuruq = (CheckBox) findViewById(R.id.btnAlarmSyuruq);
		btnAlarmDhuhur = (CheckBox) findViewById(R.id.btnAlarmDzuhur);
		btnAlarmMaghrib = (CheckBox) findViewById(R.id.btnAlarmMaghrib);
		btnDzuhur.setOnClickListener(this);
		btnAshar.setOnClickListener(this);
		btnMagrib.setOnClickListener(this);
		btnIsya.setOnClickListener(this);
		btnSubuh.setOnClickListener(this);
		btnSyuruq.setOnClickListener(this);
		btnAlarmDhuhur.setOnClickListener(this);
		btnAlarmAshar.setOnClickListener(this);
		btnAlarmMaghrib.setOnClickListener(this);
		btnAlarmIsya.setOnClickListener(this);
		btnAlarmFajr.setOnClickListener(this);
		btnAlarmSyuruq.setOnClickListener(this);
		
		// Everything from here on is in one try block with an empty catch. If GlobalPrayers or any
		// lookup throws, the remaining labels, checkboxes and row highlight keep their previous
		// state.
		try {
			global_pt = new GlobalPrayers(getBaseContext());
			TimePrayers = global_pt.getAllPrayerTimes();
			PrayerTimeLabels = global_pt.getAllPrayerTimeString();

			lblSyuruq = (TextView) findViewById(R.id.lblSyuruq);
			lblDzuhur = (TextView) findViewById(R.id.lblDzuhur);
			lblAshar = (TextView) findViewById(R.id.lblAshar);
			lblMaghrib = (TextView) findViewById(R.id.lblMaghrib);
			lblIsya = (TextView) findViewById(R.id.lblIsya);
			lblFajr = (TextView) findViewById(R.id.lblFajr);
			lblHijriah = (TextView) findViewById(R.id.capDateTime);
			lblTime = (TextView) findViewById(R.id.labelPray);

			lblDzuhur.setText(PrayerTimeLabels[0]);
			lblAshar.setText(PrayerTimeLabels[1]);
			lblMaghrib.setText(PrayerTimeLabels[2]);
			lblIsya.setText(PrayerTimeLabels[3]);
			lblFajr.setText(PrayerTimeLabels[4]);
			lblSyuruq.setText(PrayerTimeLabels[5]);

			// Shows the next prayer's name; the prayer buttons in onClick overwrite it with the
			// name of the tapped prayer.
			lblTime.setText(global_pt.getNextPrayer());
			Hijriah = global_pt.getHijriahDate();
			lblHijriah.setText(Hijriah);
			
			// The watch is pointed at the next prayer time and redrawn.
			Jam.setPrayerTime(global_pt.getNextPrayerTime());
			Jam.Refresh();
			

			// Restored from the same keys AlarmService reads; the Syuruq checkbox uses the key
			// alarmIsyraq.
			chkDhuhur = settings.getBoolean("alarmDhuhur", false);
			chkAshar = settings.getBoolean("alarmAshar", false);
			chkMaghrib = settings.getBoolean("alarmMaghrib", false);
			chkIsya = settings.getBoolean("alarmIsya", false);
			chkFajr = settings.getBoolean("alarmFajr", false);
			chkIsyraq = settings.getBoolean("alarmIsyraq", false);
			btnAlarmDhuhur.setChecked(chkDhuhur);
			btnAlarmAshar.setChecked(chkAshar);
			btnAlarmMaghrib.setChecked(chkMaghrib);
			btnAlarmIsya.setChecked(chkIsya);
			btnAlarmFajr.setChecked(chkFajr);
			btnAlarmSyuruq.setChecked(chkIsyraq);
			row_table[0] = (TableRow) findViewById(R.id.tableRow1);
			row_table[1] = (TableRow) findViewById(R.id.tableRow2);
			row_table[2] = (TableRow) findViewById(R.id.tableRow3);
			row_table[3] = (TableRow) findViewById(R.id.tableRow4);
			row_table[4] = (TableRow) findViewById(R.id.tableRow5);
			row_table[5] = (TableRow) findViewById(R.id.tableRow6);
			// The highlighted row is the one before the next-prayer index. An index of 3 lights
			// row_table[2], and an index of 0 wraps to row_table[5], the last row.
			if (global_pt.getNextPrayerIndex()>0) {
				row_table[(global_pt.getNextPrayerIndex()-1)].setBackgroundResource(R.drawable.bg_text2);
			} else {
				row_table[5].setBackgroundResource(R.drawable.bg_text2);
			}
		} catch (Exception e) {
		}
		
	}

	/**
	 * Scans every running service for AlarmService's fully qualified class name. A match also
	 * shows a toast, so each resume while the service runs shows it again.
	 */
	private boolean isMyServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if ("com.pelnotia.time.neo.AlarmService".equals(service.service.getClassName())) {
	        	Toast.makeText(getBaseContext(), "Prayer Service already running", Toast.LENGTH_SHORT).show();
	            return true;
	        }
	    }
	    return false;
	}
	

	/**
	 * Sets a daily repeating wake-up alarm, first firing at the epoch-millisecond time cal, that
	 * opens AlarmReceiverActivity. With flag 0, a repeated RequestCode returns the same
	 * PendingIntent, so the new alarm replaces the earlier one; distinct codes keep separate
	 * alarms.
	 */
	public void SetAlarm(int RequestCode, long cal) {
		Intent intent = new Intent(this, AlarmReceiverActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this,
				RequestCode, intent,
				0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, cal, AlarmManager.INTERVAL_DAY,
				pendingIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.main_menu, menu);
		return true;
	}

	public void PlayAdzan(int resource) {
		// Creates a new player on each call and overwrites the static reference; the menu toggle
		// releases the previous player before calling here.
		adzan_sound = MediaPlayer.create(getApplicationContext(), resource);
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

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The setting case returns at once; the compass and sound cases break out and reach the
		// superclass call.
		switch (item.getItemId()) {
		case R.id.setting:
			Intent settingsActivity = new Intent(getBaseContext(),
					Preferences.class);
			startActivity(settingsActivity);
			return true;
		case R.id.compass:
			Intent QiblahActivity = new Intent(getBaseContext(), Compass.class);
			startActivity(QiblahActivity);
			break;
		// This toggles playback: a playing sound is stopped and released, and a null player starts
		// a new one. A player that has ended is released and the adzan plays again.
		case R.id.chk_sound:
			if (adzan_sound != null) {
				if (adzan_sound.isPlaying()) {
					 adzan_sound.stop();
					 adzan_sound.release();
					 adzan_sound = null;
				} else {
					adzan_sound.release();
					PlayAdzan(R.raw.adzan);
				}
			} else {
				PlayAdzan(R.raw.adzan);
			}
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-running init here reloads the preferences, prayer times and service state each time
		// the screen comes back, for example after the settings screen closes.
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * commit writes synchronously to the preference file that AlarmService also opens by name; the
     * service reads these keys at each check.
     */
    public void SaveBoolPreferences(String Key, boolean Value) {
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean(Key, Value);
    	editor.commit();
    }

	/**
	 * Each prayer icon points the watch at that prayer's time from the last init and shows its
	 * name in lblTime. Each checkbox saves its checked state under the key AlarmService reads.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnDzuhur:
				Jam.setPrayerTime(TimePrayers[0]);
				Jam.Refresh();
				lblTime.setText("Zuhur");
			break;
			case R.id.btnAlarmDzuhur:
				SaveBoolPreferences("alarmDhuhur", btnAlarmDhuhur.isChecked());
			break;
			case R.id.btnAshar:
				Jam.setPrayerTime(TimePrayers[1]);
				Jam.Refresh();
				lblTime.setText("Ashar");
			break;
			case R.id.btnAlarmAshar:
				SaveBoolPreferences("alarmAshar", btnAlarmAshar.isChecked());
			break;
			case R.id.btnMaghrib:
				Jam.setPrayerTime(TimePrayers[2]);
				Jam.Refresh();
				lblTime.setText("Maghrib");
			break;
			case R.id.btnAlarmMaghrib:
				SaveBoolPreferences("alarmMaghrib", btnAlarmMaghrib.isChecked());
			break;
			case R.id.btnIsya:
				Jam.setPrayerTime(TimePrayers[3]);
				Jam.Refresh();
				lblTime.setText("Isya'");
			break;
			case R.id.btnAlarmIsya:
				SaveBoolPreferences("alarmIsya", btnAlarmIsya.isChecked());
			break;
			case R.id.btnSubuh:
				Jam.setPrayerTime(TimePrayers[4]);
				Jam.Refresh();
				lblTime.setText("Fajr");
			break;
			case R.id.btnAlarmFajr:
				SaveBoolPreferences("alarmFajr", btnAlarmFajr.isChecked());
			break;
			case R.id.btnSyuruq:
				Jam.setPrayerTime(TimePrayers[5]);
				Jam.Refresh();
				lblTime.setText("Syuruq");
			break;
			case R.id.btnAlarmSyuruq:
				// This last case has no break, and nothing follows it in the switch.
				SaveBoolPreferences("alarmIsyraq", btnAlarmSyuruq.isChecked());
		}
	}
	
}
