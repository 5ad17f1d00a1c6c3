package com.pelnotia.qiblah;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

/**
 * The view that Compass shows: a dial with its North mark and a needle toward the qiblah, both
 * turned by the heading of the orientation sensor, and the qiblah direction and the coordinates
 * as text.
 */
public class Qiblah extends View implements SensorEventListener {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final QDirection direction;
	private final float lat, lon;
	private float heading;

	public Qiblah(Context context, float lat, float lon) {
		super(context);
		this.lat = lat;
		this.lon = lon;
		// QDirection takes longitude first, then latitude; swapping them here changes the bearing.
		direction = new QDirection(lon, lat);
		// Scaled by scaledDensity, so the 18 follows the user's font size setting like sp.
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		// Registered on attach and unregistered on detach, so the sensor only runs while the view
		// is shown.
		sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onDetachedFromWindow() {
		((SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
		super.onDetachedFromWindow();
	}

	public void onSensorChanged(SensorEvent event) {
		// For TYPE_ORIENTATION, values[0] is the azimuth in degrees, 0 to 360, clockwise from
		// North.
		heading = event.values[0];
		invalidate();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The dial takes 70% of the smaller half, leaving room for the N mark; a 400 by 400 view
		// gives r 140.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.7f;
		float line = paint.getTextSize() * 1.5f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawText("Qiblah " + direction.toDirectionString(), cx, line, paint);
		canvas.drawText(lat + ", " + lon, cx, line * 2, paint);
		// Both turns below are undone by restore, so nothing drawn later on this canvas is turned.
		canvas.save();
		// The dial turns against the heading, so that its North mark points North.
		canvas.rotate(-heading, cx, cy);
		canvas.drawText("N", cx, cy - r - paint.getTextSize() / 2, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r / 30);
		canvas.drawCircle(cx, cy, r, paint);
		// QDirection's angle is the bearing from North, clockwise.
		canvas.rotate(direction.getDirection(), cx, cy);
		paint.setColor(Color.GREEN);
		paint.setStrokeWidth(r / 12);
		canvas.drawLine(cx, cy, cx, cy - r * 0.9f, paint);
		canvas.restore();
	}
}
