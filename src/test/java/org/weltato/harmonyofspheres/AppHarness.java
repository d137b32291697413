/*
 * Before each test it starts a fresh MainActivity and opens a loopback UDP socket on a free port.
 * It then types that port into the settings dialog before the test body runs, so the app's OSC
 * messages land in receiver. Time moves forward by idling Robolectric's main looper. Touches are
 * built as raw MotionEvents and dispatched to the activity. Tests then read back the app's private
 * space and a bitmap of its sketch view. soundedFrequency reads only the bytes appended, while
 * frames run, to the file named by the NATIVESYNTH_OUT environment variable.
 */
package org.weltato.harmonyofspheres;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.utility.OSCByteArrayToJavaConverter;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.weltato.harmonyofspheres.physics.PhysicalSpace;
import org.weltato.harmonyofspheres.physics.Sphere;

/**
 * Starts MainActivity as the host would and, before any sphere exists, points OSC at a socket on
 * 127.0.0.1 through the Settings dialog. Helpers work the app as a user does: menu, dialogs, touch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected MainActivity activity;
	protected DatagramSocket receiver;

	@Before
	public void startAndPointOscAtLoopback() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Port 0 lets the system pick any free port; the two-second timeout makes receive throw
		// instead of hanging when nothing arrives.
		receiver = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		receiver.setSoTimeout(2000);
		// Field 0 is the host and field 1 the port, in the order the settings dialog adds them.
		List<EditText> fields = views(menu(R.id.action_settings, "settingsdialog"), EditText.class);
		enter(fields.get(0), "127.0.0.1");
		enter(fields.get(1), String.valueOf(receiver.getLocalPort()));
		dismiss("settingsdialog");
	}

	@After
	public void closeReceiver() {
		receiver.close();
	}

	protected void frames(int count) {
		// Each frame counts as 16 ms of looper time, so frames(60) idles 960 ms.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16L * count));
	}

	/** Clicks a menu item; returns the dialog it opened under the tag, if any. */
	protected View menu(int id, String dialogTag) {
		shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0);
		shadowOf(getMainLooper()).idle();
		// A null tag only fires the item, for items that open no dialog.
		return dialogTag == null ? null : dialog(dialogTag).getDialog().getWindow().getDecorView();
	}

	protected DialogFragment dialog(String tag) {
		return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
	}

	protected void dismiss(String tag) {
		dialog(tag).dismiss();
		shadowOf(getMainLooper()).idle();
	}

	protected static void enter(EditText field, String text) {
		field.setText(text);
		// Setting the text alone changes nothing in the app; the done action fires the field's
		// editor listener, which is where SettingsDialogFragment reads the value.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/**
	 * Depth first, parent before children, so list indices follow the order views were added to
	 * the dialog layouts.
	 */
	protected static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** One touch event; xy holds x and y of each finger in turn, pointer the finger that acts. */
	protected void touch(int action, int pointer, float... xy) {
		// Pointer ids are 0 to count-1 in argument order; an odd trailing value is dropped by the
		// integer division.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The acting finger's index goes into the pointer-index bits, e.g. ACTION_POINTER_DOWN (5)
		// with pointer 1 becomes 5 | (1 << 8) = 261.
		int maskedAction = action | (pointer << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, maskedAction, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, 0, x, y);
		touch(MotionEvent.ACTION_UP, 0, x, y);
	}

	protected PhysicalSpace space() {
		// Reads the activity's private field, so assertions see the very space the app draws and
		// sends.
		return ReflectionHelpers.getField(activity, "space");
	}

	protected Sphere sphere(int index) {
		return space().getSpheres().get(index);
	}

	/** The window position a sphere dimension pair maps to, as getXYValues inverts it. */
	protected float[] windowXY(float x, float y) {
		// Y is flipped, so sphere y 1 is the window top; e.g. (0.25, 0.75) on a 400 by 800 display
		// gives (100, 200).
		return new float[] { x * activity.displayWidth, (1 - y) * activity.displayHeight };
	}

	protected Bitmap sketch() {
		// The first child of the content view is taken as the sketch view and drawn at display
		// size.
		View sketch = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap bitmap = Bitmap.createBitmap(activity.displayWidth, activity.displayHeight, Bitmap.Config.ARGB_8888);
		sketch.draw(new Canvas(bitmap));
		return bitmap;
	}

	protected OSCMessage receive() throws Exception {
		DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
		receiver.receive(packet);
		return (OSCMessage) new OSCByteArrayToJavaConverter().convert(packet.getData(), packet.getLength());
	}

	/** Runs one second of frames and measures the left channel's pitch by its zero crossings. */
	protected double soundedFrequency() throws Exception {
		String path = System.getenv("NATIVESYNTH_OUT");
		// The file length before the frames marks where the new bytes start, so sound from earlier
		// in the test is left out.
		long start = new File(path).length();
		frames(60);
		RandomAccessFile file = new RandomAccessFile(path, "r");
		byte[] data = new byte[(int) (file.length() - start)];
		file.seek(start);
		file.readFully(data);
		file.close();
		int crossings = 0;
		// Each 4-byte step starts with a little-endian 16-bit sample, which is read as the left
		// channel; a sign change between neighbours counts as one crossing.
		for (int i = 4; i < data.length; i += 4) {
			short previous = (short) ((data[i - 4] & 0xff) | (data[i - 3] << 8));
			short current = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
			if ((previous < 0) != (current < 0)) {
				crossings++;
			}
		}
		// A cycle has two crossings, divided by the seconds the samples span at 44100 per second;
		// e.g. 17640 bytes is 4410 samples or 0.1 s, and 36 crossings give 180 Hz.
		return crossings / 2.0 / (data.length / 4 / 44100.0);
	}
}
