/*
 * Lists the visual properties a dimension can drive; toString gives each one's display label.
 */
package org.weltato.harmonyofspheres.mapping;

public enum VisualParameter implements Parameter {
	X_AXIS("X-axis"),
	Y_AXIS("Y-axis"),
	OPACITY("Opacity"),
	COLOR("Color"),
	SIZE("Size"),
	MOON_PHASE("Moon phase");
	
	private final String name;
	private VisualParameter(String name) {
		this.name = name;
	}
	public String toString() {
		return this.name;
	}
}
