/*
 * Unit checks of the mapping layer without the activity. Mapping is expected to keep visual and
 * audio parameters in separate dimension tables. AudioParameter curves are expected to keep
 * position and range within bounds.
 */
package org.weltato.harmonyofspheres.mapping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MappingRulesTest {
	@Test
	public void mappingRoutesEachParameterToItsOwnTable() {
		Mapping mapping = new Mapping();
		mapping.updateDimension(VisualParameter.X_AXIS, 3);
		mapping.updateDimension(AudioParameter.PAN, 4);
		// Moving X_AXIS to 3 leaves the y index at 1, and changing PAN leaves the other audio
		// parameters alone, PHASE at 3.
		assertArrayEquals(new int[] { 3, 1 }, mapping.getXYIndices());
		assertEquals(4, (int) mapping.getDimension(AudioParameter.PAN));
		assertEquals(3, (int) mapping.getAudioDimension(AudioParameter.PHASE));
		// A parameter that is neither visual nor audio maps to null.
		assertNull(mapping.getDimension(new Parameter() {
		}));
		// init is expected to put X_AXIS back on dimension 0.
		mapping.init();
		assertEquals(0, (int) mapping.getDimension(VisualParameter.X_AXIS));
	}

	@Test
	public void audioParameterCurvesAndBounds() {
		float position = AudioParameter.PAN.getNormalizedPosition();
		float range = AudioParameter.PAN.getNormalizedRange();
		try {
			assertEquals(180, AudioParameter.FREQUENCY.convertValue(0.5f), 1e-3f);
			// Position 0.5 with range 0.8 is accepted and pulls position to 0.2; position 0.9 is
			// accepted and shrinks range to 0.1; range 0.05 is refused.
			AudioParameter.PAN.setPosition(0.5f);
			assertTrue(AudioParameter.PAN.setRange(0.8f));
			assertEquals(0.2f, AudioParameter.PAN.getNormalizedPosition(), 1e-6f);
			assertTrue(AudioParameter.PAN.setPosition(0.9f));
			assertEquals(0.1f, AudioParameter.PAN.getNormalizedRange(), 1e-6f);
			assertFalse(AudioParameter.PAN.setRange(0.05f));
			assertEquals(0.95f, AudioParameter.PAN.convertValue(1), 1e-6f);
		} finally {
			// PAN is enum state that outlives the test, so it is restored even when an assertion
			// fails.
			AudioParameter.PAN.setPosition(position);
			AudioParameter.PAN.setRange(range);
		}
	}
}
