package com.pelnotia.time.neo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

/**
 * The alarm screen: it plays the adzan once when it opens, and its Stop button stops the sound
 * and closes the screen.
 */
public class AlarmReceiverActivity extends Activity implements View.OnClickListener {
	private MediaPlayer adzan_sound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm);
		findViewById(R.id.btnStop).setOnClickListener(this);
		adzan_sound = MediaPlayer.create(this, R.raw.adzan);
		adzan_sound.start();
	}

	/**
	 * Stop comes before release; a released player cannot be used again.
	 */
	public void onClick(View v) {
		adzan_sound.stop();
		adzan_sound.release();
		finish();
	}
}
