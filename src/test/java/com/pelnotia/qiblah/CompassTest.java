/*
 * Tests Compass, the screen opened from the main menu, by drawing its view onto a canvas that
 * records texts and turns instead of drawing them. The tests check the qiblah text and the
 * needle's bearing at the fallback location and at a set last known location, and check that a
 * sensor heading turns the dial. Before any sensor event the heading is 0, so the first recorded
 * turn is the qiblah bearing.
 */
package com.pelnotia.qiblah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.pelnotia.time.neo.Host;
import com.pelnotia.time.neo.MainActivity;
import com.pelnotia.time.neo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {
	/** What the view draws: its texts, and its turns in degrees (a turn of 0 is not made). */
	private final List<String> texts = new ArrayList<>();
	/**
	 * The draw helper clears both lists on every call, so they hold only the latest frame, in
	 * drawing order.
	 */
	private final List<Float> turns = new ArrayList<>();

	/** Opens Compass from the main screen's menu, and returns the view that it shows. */
	private View openCompass() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.compass);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Compass.class.getName(), intent.getComponent().getClassName());
		// Reads the view from the Compass activity's private mView field.
		return Host.field(Robolectric.buildActivity(Compass.class, intent).setup().get(), "mView");
	}

	private void draw(View qiblah) {
		texts.clear();
		turns.clear();
		// A 400 by 400 bitmap gives the view a real size for its centre and radius.
		qiblah.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}

			@Override
			public void rotate(float degrees) {
				// Canvas.rotate with a pivot ends in this one-argument rotate, so each pivoted
				// turn lands here once.
				turns.add(degrees);
			}
		});
	}

	@Test
	public void compassPointsToTheQiblahFromJakartaWithoutALocation() throws Exception {
		// Robolectric's SensorManager has no orientation sensor until one is added, so the view
		// would have no sensor to listen to.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(orientation);
		View qiblah = openCompass();
		draw(qiblah);
		assertTrue(texts.get(0), texts.get(0).startsWith("Qiblah 295\u00B0 9' "));
		// With the heading still 0, the dial turn of -0 is skipped, so only the needle's turn is
		// recorded.
		assertEquals(1, turns.size());
		assertEquals(295.15, turns.get(0), 0.05);

		// The first value, 90, becomes the heading; the dial then turns by -90 and the needle
		// turns by 295.15 on top of it.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 90, 0, 0 }).build());
		draw(qiblah);
		assertEquals(-90, turns.get(0), 0.01);
		assertEquals(295.15, turns.get(1), 0.05);
	}

	@Test
	public void compassFollowsTheLastKnownLocation() throws Exception {
		// The location must be set before Compass opens, because the view reads it when it is
		// built.
		Host.setLocation(34.0, -6.75);
		draw(openCompass());
		assertTrue(texts.get(0), texts.get(0).startsWith("Qiblah 94\u00B0 39' "));
		// The view joins two floats: 34.0f prints as "34.0" and -6.75f prints as "-6.75".
		assertEquals("34.0, -6.75", texts.get(1));
		// 94° 39' is 94 + 39/60 = 94.65°.
		assertEquals(94.65, turns.get(0), 0.05);
	}
}
