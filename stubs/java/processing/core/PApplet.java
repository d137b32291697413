/*
 * Stand-in for Processing for Android's PApplet, the renderer and frame loop that the sketch runs
 * in. Processing is not rebuilt here: this plain stand-in holds only the members the app calls,
 * draws into a bitmap with an Android Canvas and runs the frame loop on the main looper.
 */
package processing.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

public class PApplet extends Activity {
	public static final int HSB = 3;
	private static final int FRAME_MILLIS = 1000 / 60;

	public int displayWidth;
	public int displayHeight;
	public PGraphics g;

	private Bitmap bitmap;
	private View surface;
	private boolean setupDone;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!setupDone) {
				setup();
				setupDone = true;
			}
			draw();
			surface.invalidate();
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;
		bitmap = Bitmap.createBitmap(sketchWidth(), sketchHeight(), Bitmap.Config.ARGB_8888);
		g = new PGraphics(new Canvas(bitmap));
		surface = new View(this) {
			@Override
			protected void onDraw(Canvas canvas) {
				canvas.drawBitmap(bitmap, 0, 0, null);
			}
		};
		setContentView(surface);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(frame);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(frame);
		super.onPause();
	}

	public void setup() {
	}

	public void draw() {
	}

	public int sketchWidth() {
		return displayWidth;
	}

	public int sketchHeight() {
		return displayHeight;
	}

	public String sketchRenderer() {
		return "processing.core.PGraphicsAndroid2D";
	}

	/**
	 * The surface takes its size from sketchWidth() and sketchHeight(), so this changes nothing.
	 */
	public void size(int width, int height) {
	}

	/**
	 * This stand-in draws fills only, never outlines.
	 */
	public void noStroke() {
	}

	public void colorMode(int mode, float max) {
		g.colorMode(mode, max);
	}

	public void fill(float gray, float alpha) {
		g.fill(gray, alpha);
	}

	public void background(float gray) {
		g.background(gray);
	}

	/**
	 * Centred on x, y, as Processing's default ellipse mode.
	 */
	public void ellipse(float x, float y, float width, float height) {
		g.ellipse(x, y, width, height);
	}

	public float random(float low, float high) {
		return low + (float) Math.random() * (high - low);
	}
}
