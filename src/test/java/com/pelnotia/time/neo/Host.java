package com.pelnotia.time.neo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/** What a device gives the app and Robolectric's host does not, and a look at the app's fields. */
public class Host {
	/**
	 * The length the host's player gives the sound. Tests idle past it to reach the sound's end.
	 */
	public static final int ADZAN_MS = 2000;

	/** Makes R.raw.adzan known to the host's media player, as a device's codec would. */
	public static void addAdzan() {
		// The key must match the URI the app's player opens: package name plus resource id. The
		// second MediaInfo argument is a preparation delay of 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.pelnotia.time.neo/"
				+ R.raw.adzan), new ShadowMediaPlayer.MediaInfo(ADZAN_MS, 0));
	}

	public static void setLocation(double lat, double lon) {
		// The same provider that GlobalPrayers reads.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	/** A private field of the app's; owner is a Class for a static field. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		// For a static field, Field.get ignores its argument, so passing the Class is harmless.
		Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	/** Waits up to two seconds for the sound that the app starts on a thread of its own. */
	public static boolean playing(MediaPlayer player) throws InterruptedException {
		// 100 tries of 20 ms make the two seconds.
		for (int i = 0; i < 100 && !player.isPlaying(); i++) {
			Thread.sleep(20);
		}
		return player.isPlaying();
	}
}
