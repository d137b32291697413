/*
 * Unit checks of the physics classes without the activity. They cover gesture recording and
 * replay, sphere and edge collisions, and the gravity curves. They also cover JSON round trips of
 * conditions, sequences and spaces, and how the space reuses sphere slots when the count drops.
 * Test spheres are built by sphereAt with the same index array and third argument 0.1.
 */
package org.weltato.harmonyofspheres.physics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import processing.core.PApplet;

@RunWith(RobolectricTestRunner.class)
public class PhysicsRulesTest {
	/**
	 * Index array passed to every test sphere's constructor and to addOrEditSphere.
	 */
	private static final int[] XY = { 0, 1 };

	private static Sphere sphereAt(float x, float y) {
		return new Sphere(XY, new float[] { x, y }, 0.1f);
	}

	@Test
	public void gestureRecordsClosesLoopsAndSurvivesJson() throws Exception {
		Gesture gesture = new Gesture();
		// Three positions on dimension 0; ending the gesture returns the first, 0.2, as its start.
		gesture.addPosition(0, 0.2f);
		gesture.addPosition(0, 0.5f);
		gesture.addPosition(0, 0.4f);
		assertTrue(gesture.isStillBeingDefined(0));
		assertEquals(0.2f, gesture.endGesture(0), 0);
		assertFalse(gesture.isStillBeingDefined(0));
		assertTrue(gesture.isNotDefined(1));
		// Replay walks the closed loop 0.2, 0.5, 0.4, back to 0.2 and round again, giving steps
		// 0.3, -0.1, -0.2, then 0.3; dimension 1 never moves.
		float[] steps = new float[4];
		for (int i = 0; i < steps.length; i++) {
			float[] distance = gesture.getNextDistance();
			steps[i] = distance[0];
			assertEquals(0, distance[1], 0);
		}
		assertArrayEquals(new float[] { 0.3f, -0.1f, -0.2f, 0.3f }, steps, 1e-6f);

		// The copy still reports dimension 1 as open and undefined and starts replay at the first
		// step, 0.3.
		Gesture copy = new Gesture(gesture.toJSON());
		assertTrue(copy.isStillBeingDefined(1));
		assertTrue(copy.isNotDefined(1));
		assertEquals(0.2f, copy.getInitialPosition()[0], 0);
		assertEquals(0.3f, copy.getNextDistance()[0], 1e-6f);
		// reset rewinds replay to the first step.
		gesture.reset();
		assertEquals(0.3f, gesture.getNextDistance()[0], 1e-6f);
	}

	@Test
	public void overlappingSpheresArePushedApartUnlessCollisionIsOff() {
		Sphere left = sphereAt(0.5f, 0.5f);
		// Centers 0.02 apart; the expected push is 0.02 * 5 * 0.05 = 0.005, equal and opposite on
		// the two spheres.
		Sphere right = sphereAt(0.52f, 0.5f);
		DirectionalGravity condition = new DirectionalGravity();
		condition.collideSpheres(left, right);
		assertEquals(0.02f * 5 * 0.05f, right.getVelocity(0), 1e-6f);
		assertEquals(-right.getVelocity(0), left.getVelocity(0), 0);

		// With sphere collision off the second call adds nothing, so the velocity stays 0.005.
		condition.setSphereCollisionOn(false);
		condition.collideSpheres(left, right);
		assertEquals(0.02f * 5 * 0.05f, right.getVelocity(0), 1e-6f);
	}

	@Test
	public void cohesiveGravityPullsDistantSpheresTogether() {
		Sphere left = sphereAt(0.2f, 0.5f);
		Sphere right = sphereAt(0.8f, 0.5f);
		new CohesiveGravity().collideSpheres(left, right);
		// Expected pull: (0.1 / 0.6)^2 * 0.01, about 0.000278, times the 0.6 gap, about 0.000167,
		// with each sphere moving toward the other.
		float ratio = (0.1f / 0.6f) * (0.1f / 0.6f) * 0.01f;
		assertEquals(-0.6f * ratio, right.getVelocity(0), 1e-6f);
		assertEquals(0.6f * ratio, left.getVelocity(0), 1e-6f);
	}

	@Test
	public void edgesBounceWithFrictionUnlessEdgeCollisionIsOff() {
		DirectionalGravity condition = new DirectionalGravity();
		Sphere sphere = sphereAt(0.98f, 0.5f);
		sphere.setVelocity(0, 0.1f);
		// From 0.98 a step of 0.1 would reach 1.08; the bounce is expected to leave 0.95 and a
		// reversed velocity of 0.09.
		condition.iteratePhysics(sphere, 1);
		assertEquals(0.95f, sphere.getPosition(0), 1e-6f);
		assertEquals(-0.09f, sphere.getVelocity(0), 1e-6f);

		condition.setEdgeCollisionOn(false);
		sphere.setVelocity(0, 0.1f);
		condition.iteratePhysics(sphere, 1);
		// With edge collision off the same step carries the sphere from 0.95 past the edge to
		// 1.05.
		assertEquals(1.05f, sphere.getPosition(0), 1e-6f);
	}

	@Test
	public void exponentialGravityKeepsItsSignAndIsCapped() {
		CohesiveGravity condition = new CohesiveGravity();
		// The sign follows the input: -0.5 gives -0.0025, and 3 and -3 are capped at 0.01 and
		// -0.01.
		assertEquals(-0.0025f, condition.calculateExponentialGravity(-0.5f), 1e-7f);
		assertEquals(0.01f, condition.calculateExponentialGravity(3), 1e-7f);
		assertEquals(-0.01f, condition.calculateExponentialGravity(-3), 1e-7f);
	}

	@Test
	public void everyConditionSurvivesJson() throws Exception {
		DirectionalGravity directional = new DirectionalGravity();
		directional.updateGravityDirection(1, -0.25f);
		CentralGravity central = new CentralGravity();
		central.updateGravityLocation(0, 0.2f);
		central.setNormalizedSpring(0.3f);
		CohesiveGravity cohesive = new CohesiveGravity();
		cohesive.setEdgeCollisionOn(false);
		for (PhysicalCondition condition : new PhysicalCondition[] { directional, central, cohesive }) {
			// Each copy must be the same subclass and reserialize to identical JSON, so direction,
			// location, spring and the edge flag all survive.
			PhysicalCondition copy = PhysicalCondition.fromJSON(condition.toJSON());
			assertSame(condition.getClass(), copy.getClass());
			assertEquals(condition.toJSON().toString(), copy.toJSON().toString());
		}
	}

	@Test
	public void sequenceGivesEachConditionItsTurn() throws Exception {
		PhysicsSequence sequence = new PhysicsSequence();
		PhysicalCondition first = new CohesiveGravity();
		PhysicalCondition second = new CohesiveGravity();
		PhysicalCondition third = new CohesiveGravity();
		first.setNormalizedDuration(0);
		second.setNormalizedDuration(0);
		third.setNormalizedDuration(1);
		sequence.addCondition(first);
		sequence.addCondition(second);
		sequence.addCondition(third);
		// With first and second at duration 0, the first call after reset already returns second,
		// the next moves to third, and duration 1 keeps third current.
		sequence.reset();
		assertSame(second, sequence.getCurrentCondition());
		assertSame(third, sequence.getCurrentCondition());
		assertSame(third, sequence.getCurrentCondition());
		PhysicsSequence saved = new PhysicsSequence();
		saved.addCondition(new CentralGravity());
		// fromJSON replaces the three conditions with the saved CentralGravity.
		sequence.fromJSON(saved.toJSON());
		assertTrue(sequence.getCurrentCondition() instanceof CentralGravity);

		PhysicsSequence empty = new PhysicsSequence();
		empty.reset();
		// An empty sequence hands out a DirectionalGravity, and a different object on each call.
		assertTrue(empty.getCurrentCondition() instanceof DirectionalGravity);
		assertNotSame(empty.getCurrentCondition(), empty.getCurrentCondition());
	}

	@Test
	public void spaceReusesInactiveSlotsRoundsCountsAndSurvivesJson() throws Exception {
		PApplet app = new PApplet();
		PhysicalSpace space = new PhysicalSpace();
		for (int i = 0; i < 3; i++) {
			space.addOrEditSphere(XY, new float[] { 0.1f * i, 0.5f }, app);
		}
		// 0.5 of three spheres leaves two; after 0.34 the next added sphere is expected to reuse
		// slot 1, while the JSON still lists all three slots.
		space.setSphereCount(0.5f);
		assertEquals(2, space.getSpheres().size());
		space.setSphereCount(0.34f);
		Sphere added = space.addOrEditSphere(XY, new float[] { 0.9f, 0.9f }, app);
		assertSame(added, space.getSpheres().get(1));
		assertEquals(3, space.toJSON().getJSONArray("spheres").length());

		space.addPhysicalCondition(new CentralGravity());
		space.setViscosity(0.5f);
		space.setActivity(0.25f);
		PhysicalSpace copy = new PhysicalSpace();
		copy.fromJSON(new JSONObject(space.toJSON().toString()));
		assertEquals(space.toJSON().toString(), copy.toJSON().toString());
		// The copy reserializes identically and reports two spheres, so the active count survives
		// the JSON round trip.
		assertEquals(2, copy.getSpheres().size());
	}
}
