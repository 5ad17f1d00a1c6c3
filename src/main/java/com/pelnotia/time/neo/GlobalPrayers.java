package com.pelnotia.time.neo;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import java.text.SimpleDateFormat;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/**
 * Today's prayer times at the device's last known network location, in the device's time zone,
 * always in the order Dhuhur, Ashar, Maghrib, Isya, Fajr, Syuruq. Every call computes them for
 * the day on which it is made.
 */
public class GlobalPrayers {
	/**
	 * Indexed as getAllPrayerTimes returns its times: 0 Dhuhur, 1 Ashar, 2 Maghrib, 3 Isya, 4
	 * Fajr, 5 Syuruq.
	 */
	private static final String[] NAMES = { "Zuhur", "Ashar", "Maghrib", "Isya'", "Fajr", "Syuruq" };
	/* The indices in the order of the day: Fajr, Syuruq, Dhuhur, Ashar, Maghrib, Isya */
	private static final int[] DAY_ORDER = { 4, 5, 0, 1, 2, 3 };
	private Coordinates coordinates;

	public GlobalPrayers(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider's last fix is read; no new fix is requested.
		Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			coordinates = new Coordinates(location.getLatitude(), location.getLongitude());
		} else {
			// the same fallback coordinates as Compass.GetLocation
			coordinates = new Coordinates(-6.203701, 106.845130);
		}
	}

	public long[] getAllPrayerTimes() {
		// Fajr 20 and Isha 18 degrees, the angles used in Indonesia, and Shafi'i Asr
		CalculationParameters params = CalculationMethod.SINGAPORE.getParameters();
		params.madhab = Madhab.SHAFI;
		// The day is taken in the default time zone, so a call just after midnight gives the next
		// day's times.
		PrayerTimes pt = new PrayerTimes(coordinates, DateComponents.from(new Date()), params);
		Date[] times = { pt.dhuhr, pt.asr, pt.maghrib, pt.isha, pt.fajr, pt.sunrise };
		long[] millis = new long[6];
		for (int i = 0; i < 6; i++) {
			// adhan rounds to the minute but leaves the clock's milliseconds in: drop them
			millis[i] = times[i].getTime() / 60000 * 60000;
		}
		return millis;
	}

	public String[] getAllPrayerTimeString() {
		long[] times = getAllPrayerTimes();
		// Locale.US keeps ASCII digits; HH is the 24-hour clock, in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
		String[] labels = new String[6];
		for (int i = 0; i < 6; i++) {
			labels[i] = format.format(new Date(times[i]));
		}
		return labels;
	}

	/** The first prayer of the day still to come; Fajr once Isya has passed. */
	public int getNextPrayerIndex() {
		long[] times = getAllPrayerTimes();
		long now = System.currentTimeMillis();
		// This walks in day order, not array order, so Syuruq can be the next one.
		for (int i : DAY_ORDER) {
			if (times[i] > now) {
				return i;
			}
		}
		return 4;
	}

	public long getNextPrayerTime() {
		return getAllPrayerTimes()[getNextPrayerIndex()];
	}

	public String getNextPrayer() {
		return NAMES[getNextPrayerIndex()];
	}

	public String getHijriahDate() {
		// HijrahDate.now() is taken in the default time zone; Locale.ENGLISH gives the English
		// month names.
		return DateTimeFormatter.ofPattern("d MMMM y", Locale.ENGLISH).format(HijrahDate.now());
	}
}
