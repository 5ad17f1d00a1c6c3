package com.pelnotia.time.neo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * The analog watch JamAnalog: a face with twelve hour marks, and the hour and minute hands at the
 * time given to setPrayerTime.
 */
public class Watch extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Until setPrayerTime is called, the hands show the time the view was made.
	 */
	private long prayerTime = System.currentTimeMillis();
	private float cx, cy;

	public Watch(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setPrayerTime(long time) {
		prayerTime = time;
	}

	/**
	 * setPrayerTime does not redraw; call this after it.
	 */
	public void Refresh() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		cx = getWidth() / 2f;
		cy = getHeight() / 2f;
		float r = Math.min(cx, cy) * 0.9f;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(r / 25);
		for (int i = 0; i < 12; i++) {
			// 30 degrees per mark, so 12 marks make 360.
			drawRay(canvas, i * 30, r * 0.8f, r * 0.95f);
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(prayerTime);
		float minutes = cal.get(Calendar.MINUTE);
		paint.setStrokeWidth(r / 10);
		// Calendar.HOUR runs 0 to 11. At 3:30 the hour hand is at (3 + 30/60) * 30 = 105 degrees.
		drawRay(canvas, (cal.get(Calendar.HOUR) + minutes / 60) * 30, 0, r * 0.5f);
		paint.setStrokeWidth(r / 18);
		// 6 degrees per minute; seconds are ignored.
		drawRay(canvas, minutes * 6, 0, r * 0.75f);
	}

	/** A line along the given degrees clockwise from 12 o'clock, between two distances from the centre. */
	private void drawRay(Canvas canvas, float degrees, float from, float to) {
		float sin = (float) Math.sin(Math.toRadians(degrees)), cos = (float) Math.cos(Math.toRadians(degrees));
		// Screen y grows downward, so y subtracts the cosine: 0 degrees points to 12 o'clock and
		// 90 to 3 o'clock.
		canvas.drawLine(cx + from * sin, cy - from * cos, cx + to * sin, cy - to * cos, paint);
	}
}
