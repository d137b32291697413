/*
 * Converts between value and value^exponent·max; for example, 0.5 with exponent 2 and max 100
 * gives 25.
 */
package org.weltato.harmonyofspheres;

public class SetterGetterHelper {

	public static float getExpValue(float normalizedValue, int exponent, float max) {
		return (float) Math.pow(normalizedValue, exponent) * max;
	}

	public static float getNormalizedValue(float expValue, int exponent, float max) {
		return (float) Math.pow(expValue / max, 1.0 / exponent);
	}
}
