/*
 * Stand-in for Processing's PGraphics: the drawing surface of the PApplet stand-in, an Android
 * Canvas over the sketch's bitmap. Only the members the app calls are here.
 */
package processing.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class PGraphics {
	private final Canvas canvas;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float colorMax = 255;

	PGraphics(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * The sketch only uses HSB, so the four-value fill always takes its values as HSB.
	 */
	void colorMode(int mode, float max) {
		colorMax = max;
	}

	void fill(float gray, float alpha) {
		fillPaint.setColor(grayColor(gray, alpha));
	}

	/**
	 * Hue, saturation, brightness and alpha, each up to the maximum that colorMode set.
	 */
	public void fill(float hue, float saturation, float brightness, float alpha) {
		float[] hsv = { hue / colorMax * 360 % 360, saturation / colorMax, brightness / colorMax };
		fillPaint.setColor(Color.HSVToColor(toByte(alpha), hsv));
	}

	void background(float gray) {
		canvas.drawColor(grayColor(gray, colorMax));
	}

	void ellipse(float x, float y, float width, float height) {
		canvas.drawOval(x - width / 2, y - height / 2, x + width / 2, y + height / 2, fillPaint);
	}

	private int grayColor(float gray, float alpha) {
		int level = toByte(gray);
		return Color.argb(toByte(alpha), level, level, level);
	}

	private int toByte(float value) {
		return Math.round(Math.max(0, Math.min(1, value / colorMax)) * 255);
	}
}
