/*
 * Drives the options menu end to end: reset and clear, save and load by name, and the mapping,
 * space and audio dialogs. Each test starts from the AppHarness setup, so OSC already goes to
 * receiver and the space holds no spheres. Dialogs are opened through menu with their fragment
 * tag. They are then worked by picking their buttons, fields, spinners or sliders by index in
 * layout order.
 */
package org.weltato.harmonyofspheres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.illposed.osc.OSCMessage;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.weltato.harmonyofspheres.mapping.AudioParameter;
import org.weltato.harmonyofspheres.physics.CentralGravity;

public class MenuTest extends AppHarness {
	private void drag(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, 0, fromX, fromY);
		touch(MotionEvent.ACTION_MOVE, 0, toX, toY);
		touch(MotionEvent.ACTION_UP, 0, toX, toY);
	}

	private void addCentralGravity() {
		// The edit-physics item is fired first, then the add item, whose id is the condition
		// class's hashCode.
		menu(R.id.action_edit_physics, null);
		menu(CentralGravity.class.hashCode(), "centralgravitydialog");
		dismiss("centralgravitydialog");
	}

	private void click(View dialog) {
		// Presses the first Button found in layout order, which is the dialog's only action in
		// both the save and load tests.
		views(dialog, Button.class).get(0).performClick();
	}

	private OSCMessage next(String address) throws Exception {
		OSCMessage message = receive();
		// Skips messages until one has the wanted address; if none comes, receive's timeout ends
		// the recursion with an exception.
		return address.equals(message.getAddress()) ? message : next(address);
	}

	@Test
	public void clearRemovesEverythingAndResetRewindsGestures() {
		tap(100, 200);
		float start = sphere(0).getPosition(0);
		addCentralGravity();
		// Physics is switched on so the frames move the sphere; reset is then expected to put it
		// back at its start exactly and switch physicsOn off.
		menu(R.id.action_physics, null);
		frames(5);
		assertTrue(sphere(0).getPosition(0) > start + 0.001f);
		menu(R.id.action_reset, null);
		assertEquals(start, sphere(0).getPosition(0), 0);
		assertFalse(ReflectionHelpers.<Boolean>getField(space(), "physicsOn"));

		menu(R.id.action_clear, null);
		assertTrue(space().getSpheres().isEmpty());
		assertTrue(space().getPhysicalConditions().isEmpty());
	}

	@Test
	public void savesAndLoadsTheSpaceByName() throws Exception {
		drag(100, 200, 150, 250);
		drag(200, 300, 120, 150);
		addCentralGravity();
		// Serialized before saving so the reloaded space can be compared as identical JSON text.
		String saved = space().toJSON().toString();
		View save = menu(R.id.action_save, "savedialog");
		views(save, EditText.class).get(0).setText("two spheres");
		click(save);
		// Clearing first proves the two spheres and the gravity after loading come from the file,
		// not from what was left in memory.
		menu(R.id.action_clear, null);
		click(menu(R.id.action_load, "loaddialog"));
		assertEquals(saved, space().toJSON().toString());
		assertEquals(2, space().getSpheres().size());
		assertTrue(space().getPhysicalConditions().get(0) instanceof CentralGravity);
	}

	@Test
	public void loadWithNothingSavedAndSaveWithoutANameChangeNothing() throws Exception {
		tap(100, 200);
		String before = space().toJSON().toString();
		click(menu(R.id.action_load, "loaddialog"));
		assertEquals(before, space().toJSON().toString());

		// Pressing save with an empty name is expected to write no file and to leave the running
		// sketch and its sphere in place.
		click(menu(R.id.action_save, "savedialog"));
		assertEquals(0, activity.fileList().length);
		frames(1);
		assertEquals(1, space().getSpheres().size());
	}

	@Test
	public void mappingMovesTheDrawingAndChangesThePitch() throws Exception {
		tap(80, 300);
		List<Spinner> spinners = views(menu(R.id.action_mapping, "mappingdialog"), Spinner.class);
		// The asserts expect this spinner choice to move the drawn sphere away from x 80 toward
		// the middle and to make pitch follow position 0.
		spinners.get(0).setSelection(2);
		spinners.get(6).setSelection(0);
		frames(1);
		assertEquals(Color.BLACK, sketch().getPixel(80, 300));
		assertNotEquals(Color.BLACK, sketch().getPixel(activity.displayWidth / 2, 300));
		assertEquals(AudioParameter.FREQUENCY.convertValue(sphere(0).getPosition(0)), soundedFrequency(), 2);
	}

	@Test
	public void spaceSlidersSetSphereCountActivityAndViscosity() throws Exception {
		for (int i = 1; i <= 4; i++) {
			tap(60 * i, 200);
		}
		List<SeekBar> sliders = views(menu(R.id.action_space, "spacedialog"), SeekBar.class);
		// Half of four spheres is expected to leave two, announced as a /kill with 3 followed by a
		// message with 2; full progress brings back four and a /create with 2.
		sliders.get(2).setProgress(500);
		frames(1);
		assertEquals(2, space().getSpheres().size());
		assertEquals(Arrays.<Object>asList(3), next("/kill").getArguments());
		assertEquals(Arrays.<Object>asList(2), receive().getArguments());
		sliders.get(2).setProgress(1000);
		frames(1);
		assertEquals(4, space().getSpheres().size());
		assertEquals(Arrays.<Object>asList(2), next("/create").getArguments());

		float viscosity = space().getViscosity();
		sliders.get(0).setProgress(0);
		assertEquals(viscosity, space().getViscosity(), 0);
		menu(R.id.action_clear, null);
		drag(100, 200, 150, 250);
		// With activity at 0 the dragged sphere is expected to stay at its drag start, x 100,
		// instead of replaying the gesture.
		sliders.get(1).setProgress(0);
		frames(2);
		assertEquals(100f / activity.displayWidth, sphere(0).getPosition(0), 1e-6f);
	}

	@Test
	public void audioSlidersSetTheCurveAndFollowEachOtherAtTheMaximum() {
		// PAN's position and range are static state shared across tests, so they are saved here
		// and restored in finally.
		float position = AudioParameter.PAN.getNormalizedPosition();
		float range = AudioParameter.PAN.getNormalizedRange();
		try {
			// a position and a range slider per parameter, pan last
			List<SeekBar> sliders = views(menu(R.id.action_audio, "audiodialog"), SeekBar.class);
			sliders.get(6).setProgress(500);
			assertEquals(0.5f, AudioParameter.PAN.convertValue(0), 1e-6f);
			// Range 800 is expected to pull position down to about 200, and position 900 to shrink
			// range to about 100, so position plus range never passes the maximum.
			sliders.get(7).setProgress(800);
			assertEquals(200, sliders.get(6).getProgress(), 1);
			assertEquals(0.2f, AudioParameter.PAN.convertValue(0), 2e-3f);
			sliders.get(6).setProgress(900);
			assertEquals(100, sliders.get(7).getProgress(), 1);
		} finally {
			AudioParameter.PAN.setPosition(position);
			AudioParameter.PAN.setRange(range);
		}
	}
}
