/*
 * Shows a Qiblah view built for the device's position. onCreate first calls GetLocation, which
 * fills gslat and gslong from the network provider's last known fix, or from fixed coordinates
 * when there is none. It then passes those two values to the Qiblah view's constructor and sets
 * that view as the content. Resume and stop only log, and only in debug builds.
 */
package com.pelnotia.qiblah;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Config;
import android.util.Log;

public class Compass extends Activity {

	private static final String TAG = "Compass";
	private Qiblah mView;
	public QDirection qiblah;
	public float gslat, gslong, QiblahDirection;

	public void GetLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only the cached network fix is read and no updates are requested, so the position is
		// whatever that provider last held.
		Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			gslat = (float) location.getLatitude();
			gslong = (float) location.getLongitude();
		} else {
			// fallback coordinates when no last known location exists
			gslat = (float) -6.203701;
			gslong = (float) 106.845130;
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// GetLocation must run before the view is built, because the constructor receives gslat
		// and gslong as they are at that moment.
		GetLocation();
		mView = new Qiblah(this, gslat, gslong);
		setContentView(mView);
	}

	@Override
	protected void onResume() {
		if (Config.DEBUG)
			Log.d(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onStop() {
		if (Config.DEBUG)
			Log.d(TAG, "onStop");
		super.onStop();
	}
}
