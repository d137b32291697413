/*
 * Pulls every sphere toward a fixed point, which starts at 0.5 in each dimension, with a per-step
 * velocity change proportional to the sphere's offset from that point.
 */
package org.weltato.harmonyofspheres.physics;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CentralGravity extends PhysicalCondition {
	private Float[] gravityLocation = new Float[PhysicalSpace.DIMENSIONS];
	
	public CentralGravity() {
		for (int i = 0; i < gravityLocation.length; i++) {
			gravityLocation[i] = 0.5f;
		}
	}

	/**
	 * Reads only the point; PhysicalCondition.fromJSON sets the shared fields afterwards.
	 */
	public CentralGravity(JSONObject conditionJSON) throws JSONException {
		JSONArray gravityLocation = conditionJSON.getJSONArray("gravityLocation");
		for (int i = 0; i < gravityLocation.length(); i++) {
			this.gravityLocation[i] = (float) gravityLocation.getDouble(i);
		}
	}

	public void updateGravityLocation(int index, float gravityLocation) {
		this.gravityLocation[index] = gravityLocation;
	}

	@Override
	protected float getSpecificVelocityChange(int index, Sphere sphere) {
		// Example: gravity 0.01, location 0.5 and position 0.3 give +0.002 per step, and the
		// change shrinks as the sphere nears the point.
		float directionalGravity = gravityLocation[index]-sphere.getPosition(index);
		return gravity*directionalGravity;
	}
	
	public Float[] getGravityLocation() {
		return gravityLocation;
	}
	
	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject encoded = super.toJSON();
		encoded.put("gravityLocation", new JSONArray(Arrays.asList(gravityLocation)));
		return encoded;
	}
}
