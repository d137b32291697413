/*
 * Drives the gravity dialogs from the edit-physics menu and checks how a tapped sphere then moves.
 * A condition is added through the id equal to its class's hashCode and reopened through its
 * instance's hashCode. Slider and checkbox changes are expected to alter the motion only once
 * physics is switched on.
 */
package org.weltato.harmonyofspheres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import java.util.List;

import org.junit.Test;
import org.weltato.harmonyofspheres.physics.CentralGravity;
import org.weltato.harmonyofspheres.physics.DirectionalGravity;
import org.weltato.harmonyofspheres.physics.PhysicalCondition;

public class PhysicsMenuTest extends AppHarness {
	private View editPhysics(int id, String dialogTag) {
		menu(R.id.action_edit_physics, null);
		return menu(id, dialogTag);
	}

	@Test
	public void directionalGravityPullsAlongItsDirectionWhilePhysicsIsOn() {
		tap(160, 235);
		View dialog = editPhysics(DirectionalGravity.class.hashCode(), "directionalgravitydialog");
		PhysicalCondition gravity = space().getPhysicalConditions().get(0);
		assertTrue(gravity instanceof DirectionalGravity);
		// gravity, spring and duration come first, then one slider per dimension
		views(dialog, SeekBar.class).get(4).setProgress(100);
		dismiss("directionalgravitydialog");
		frames(5);
		// Gravity is set, but physics is not yet on, so the frames must leave the sphere at y 0.5.
		assertEquals(0.5f, sphere(0).getPosition(1), 1e-6f);
		menu(R.id.action_physics, null);
		frames(10);
		assertTrue(sphere(0).getPosition(1) < 0.45f);

		// Reopening by the instance's hashCode must show the progress set earlier, 100.
		dialog = editPhysics(gravity.hashCode(), "directionalgravitydialog");
		assertEquals(100, views(dialog, SeekBar.class).get(4).getProgress());
		// Checkbox 1 is edge collision; with it off the sphere is expected to fall below 0 instead
		// of bouncing.
		views(dialog, CheckBox.class).get(1).setChecked(false);
		frames(40);
		assertTrue(sphere(0).getPosition(1) < 0);
	}

	@Test
	public void centralGravityPullsTowardItsLocation() {
		tap(160, 235);
		View dialog = editPhysics(CentralGravity.class.hashCode(), "centralgravitydialog");
		List<SeekBar> sliders = views(dialog, SeekBar.class);
		// Sliders 3 and 4 follow the three shared sliders and set the location's dimensions 0 and
		// 1 to low x and high y, where the sphere is then expected to move.
		sliders.get(3).setProgress(200);
		sliders.get(4).setProgress(800);
		menu(R.id.action_physics, null);
		frames(20);
		assertTrue(sphere(0).getPosition(0) < 0.45f);
		assertTrue(sphere(0).getPosition(1) > 0.55f);
	}
}
