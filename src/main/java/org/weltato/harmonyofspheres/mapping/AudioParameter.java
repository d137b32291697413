/*
 * Maps a normalized control value from 0 to 1 onto a sound parameter's real range through a power
 * curve, and keeps an adjustable window, a start position plus a width, inside the parameter's
 * limits. Each constant holds its own mutable exp, range and position, and every user of that
 * constant shares them.
 */
package org.weltato.harmonyofspheres.mapping;

public enum AudioParameter implements Parameter {
	FREQUENCY("Frequency", 3, 20000, 0, 1200, 30),
	AMPLITUDE("Amplitude", 2, 1, 0, 1, 0),
	PHASE("Phase", 1, (float)Math.PI*2, 0, (float)Math.PI*2, 0),
	PAN("Pan", 1, 1, 0, 1, 0);
	
	private final String NAME;
	private final float MAX_VALUE;
	private final float MIN_VALUE;
	private float exp;
	private float range;
	private float position; // position refers to the starting point, rather than the midpoint, of the range 
	
	private AudioParameter(String name, float exp, float maxValue, float minValue, float range, float position) {
		this.NAME = name;
		this.MAX_VALUE = maxValue;
		this.MIN_VALUE = minValue;
		this.exp = exp;
		this.range = range;
		this.position = position;
	}
	
	/**
	 * takes a value from 0 to 1, applies an exponential curve, and adjusts it by a range and starting point
	 * @param value from 0 to 1
	 * @return
	 */
	public float convertValue(float value) {
		// Example for FREQUENCY with its defaults (exp 3, range 1200, position 30): 0.5 gives
		// 0.125*1200+30 = 180.
		return getExp(value)*range+position;
	}

	public boolean setRange(float normalizedRange) {
		this.range = toRealRange(normalizedRange);
		// If the window would reach MAX_VALUE, it slides down so that it ends exactly there; true
		// reports that position moved.
		if (position+range >= MAX_VALUE) {
			this.position = MAX_VALUE-range;
			return true;
		}
		return false;
	}

	public boolean setPosition(float normalizedPosition) {
		this.position = toRealPosition(normalizedPosition);
		// Here range shrinks instead of position moving, and true reports that range changed.
		if (range >= MAX_VALUE-position) {
			this.range = MAX_VALUE- position;
			return true;
		}
		return false;
	}

	private float toRealPosition(float normalizedPosition) {
		return getExp(normalizedPosition)*(MAX_VALUE-MIN_VALUE)+MIN_VALUE;
	}

	private float toRealRange(float normalizedRange) {
		return getExp(normalizedRange)*(MAX_VALUE-MIN_VALUE);
	}

	public float getNormalizedPosition() {
		return getExpRoot((position-MIN_VALUE)/(MAX_VALUE-MIN_VALUE));
	}
	
	public float getNormalizedRange() {
		return getExpRoot(range/(MAX_VALUE-MIN_VALUE));
	}
	
	private float getExp(float value) {
		return (float)Math.pow(value, exp);
	}
	
	private float getExpRoot(float value) {
		return (float)Math.pow(value, 1.0/exp);
	}
	
	public String toString() {
		return NAME;
	}
}
