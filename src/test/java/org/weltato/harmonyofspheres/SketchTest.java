/*
 * Checks the sketch surface itself: the options menu, frame drawing, spheres made by touch and
 * their gesture replay, and multi-finger tracking. It also checks the drawn hue, the sounded
 * pitch, the OSC messages and the settings dialog. Sphere positions are compared with window
 * coordinates through windowXY. Pixels are read from the bitmap that sketch() draws.
 */
package org.weltato.harmonyofspheres;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.illposed.osc.OSCMessage;

import java.net.InetAddress;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.weltato.harmonyofspheres.mapping.AudioParameter;

public class SketchTest extends AppHarness {
	@Test
	public void startsWithTheMenuAndRunsFrames() {
		assertEquals(10, shadowOf(activity).getOptionsMenu().size());
		frames(2);
		assertEquals(Color.BLACK, sketch().getPixel(activity.displayWidth / 2, activity.displayHeight / 2));
	}

	@Test
	public void touchAddsASphereThatReplaysItsGesture() {
		// A touch within the action bar's height is expected to add no sphere.
		touch(MotionEvent.ACTION_DOWN, 0, 100, activity.getActionBar().getHeight() / 2);
		assertEquals(0, space().getSpheres().size());

		touch(MotionEvent.ACTION_DOWN, 0, 100, 200);
		// The second finger lands in the action bar strip, so only the first finger's sphere
		// exists.
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, 100, 200, 200, activity.getActionBar().getHeight() / 2);
		assertEquals(1, space().getSpheres().size());
		touch(MotionEvent.ACTION_MOVE, 0, 150, 250);
		touch(MotionEvent.ACTION_UP, 0, 150, 250);
		// The first two position values are copied now, to be compared after the gesture loops
		// back.
		float[] start = Arrays.copyOf(sphere(0).getPosition(), 2);
		assertArrayEquals(new float[] { 100, 200 }, windowXY(start[0], start[1]), 0.01f);
		// One frame later the sphere is at the drag end, and two more frames bring it back to its
		// start as the recorded gesture loops.
		frames(1);
		assertArrayEquals(new float[] { 150, 250 }, windowXY(sphere(0).getPosition(0), sphere(0).getPosition(1)), 0.01f);
		frames(2);
		assertArrayEquals(start, Arrays.copyOf(sphere(0).getPosition(), 2), 1e-6f);
	}

	@Test
	public void eachFingerAddsItsOwnSphere() {
		touch(MotionEvent.ACTION_DOWN, 0, 100, 200);
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, 100, 200, 250, 300);
		assertArrayEquals(new float[] { 250, 300 }, windowXY(sphere(1).getPosition(0), sphere(1).getPosition(1)), 0.01f);
		// Finger 1 lifts at (200, 350), and its own sphere, not finger 0's, is expected to end
		// there.
		touch(MotionEvent.ACTION_POINTER_UP, 1, 100, 200, 200, 350);
		touch(MotionEvent.ACTION_UP, 0, 100, 200);
		frames(1);
		assertArrayEquals(new float[] { 100, 200 }, windowXY(sphere(0).getPosition(0), sphere(0).getPosition(1)), 0.01f);
		assertArrayEquals(new float[] { 200, 350 }, windowXY(sphere(1).getPosition(0), sphere(1).getPosition(1)), 0.01f);

		// a new first finger while two higher fingers still drag spheres 3 and 4
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, 100, 100, 200, 100);
		touch(MotionEvent.ACTION_POINTER_DOWN, 2, 100, 100, 200, 100, 300, 100);
		// Pointer 0 lifts and a new pointer 0 lands while 1 and 2 stay down; the move must still
		// drive spheres 3 and 4, the ones fingers 1 and 2 created.
		touch(MotionEvent.ACTION_POINTER_UP, 0, 100, 100, 200, 100, 300, 100);
		touch(MotionEvent.ACTION_POINTER_DOWN, 0, 400, 100, 200, 100, 300, 100);
		touch(MotionEvent.ACTION_MOVE, 0, 400, 100, 200, 150, 300, 150);
		assertArrayEquals(new float[] { 200, 150 }, windowXY(sphere(3).getPosition(0), sphere(3).getPosition(1)), 0.01f);
		assertArrayEquals(new float[] { 300, 150 }, windowXY(sphere(4).getPosition(0), sphere(4).getPosition(1)), 0.01f);
	}

	@Test
	public void drawsASphereInItsMappedHueAtItsMappedPlace() {
		tap(160, 300);
		frames(1);
		Bitmap sketch = sketch();
		float[] hsv = new float[3];
		Color.colorToHSV(sketch.getPixel(160, 300), hsv);
		// The hue is expected to equal position dimension 3 scaled to 0 to 360 degrees, and 60 px
		// below the tapped point is expected to show only black background.
		assertEquals(sphere(0).getPosition(3) * 360, hsv[0], 2);
		assertEquals(Color.BLACK, sketch.getPixel(160, 360));
	}

	@Test
	public void soundsAtTheMappedFrequency() throws Exception {
		tap(160, 100);
		// The pitch is expected from position dimension 1 through FREQUENCY's curve, within 2 Hz.
		float expected = AudioParameter.FREQUENCY.convertValue(sphere(0).getPosition(1));
		assertEquals(expected, soundedFrequency(), 2);
	}

	@Test
	public void sendsSpheresOverOscToTheHostFromSettings() throws Exception {
		tap(100, 200);
		tap(200, 300);
		frames(1);
		// Each sphere is expected to be announced by a /create with its index, then a
		// /sphere<i>/position message with five arguments whose first is position 0.
		for (int i = 0; i < 2; i++) {
			OSCMessage create = receive();
			assertEquals("/create", create.getAddress());
			assertEquals(Arrays.<Object>asList(i), create.getArguments());
			OSCMessage position = receive();
			assertEquals("/sphere" + i + "/position", position.getAddress());
			assertEquals(5, position.getArguments().size());
			assertEquals(sphere(i).getPosition(0), (Float) position.getArguments().get(0), 0);
		}
		menu(R.id.action_clear, null);
		frames(1);
		assertEquals(Arrays.<Object>asList(1), receive().getArguments());
		assertEquals("/kill", receive().getAddress());
	}

	@Test
	public void settingsShowTheWifiIpAndKeepAPortThatIsNoNumber() throws Exception {
		// A fake Wi-Fi connection is installed so the dialog has a device address to show.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		android.view.View settings = menu(R.id.action_settings, "settingsdialog");
		assertTrue(views(settings, TextView.class).stream().anyMatch(label -> "192.168.1.23".equals(label.getText().toString())));

		// Field 1 is the port; text that is no number must leave the port the harness set.
		enter(views(settings, EditText.class).get(1), "port");
		OscSender oscSender = ReflectionHelpers.getField(activity, "oscSender");
		assertEquals(receiver.getLocalPort(), oscSender.getOutPort());
	}
}
