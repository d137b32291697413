/*
 * Applies a constant push along a direction vector, adding gravity times that dimension's
 * component to each sphere's velocity every step. The default vector is all zeros, so nothing
 * moves until a component is set.
 */
package org.weltato.harmonyofspheres.physics;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionalGravity extends PhysicalCondition {
	private Float[] gravityDirection = new Float[PhysicalSpace.DIMENSIONS];
	
	public DirectionalGravity() {
		for (int i = 0; i < gravityDirection.length; i++) {
			gravityDirection[i] = 0.0f;
		}
	}

	public DirectionalGravity(JSONObject conditionJSON) throws JSONException {
		JSONArray gravityDirection = conditionJSON.getJSONArray("gravityDirection");
		for (int i = 0; i < gravityDirection.length(); i++) {
			this.gravityDirection[i] = (float) gravityDirection.getDouble(i);
		}
	}
	
	public void updateGravityDirection(Float[] directionVector) {
		// Stores the caller's array itself, so later writes to that array change the force.
		gravityDirection = directionVector;
	}
	
	public Float[] getGravityDirection() {
		return gravityDirection;
	}
	
	public void updateGravityDirection(int dimension, float gravityDirection) {
		this.gravityDirection[dimension] = gravityDirection;
	}

	@Override
	protected float getSpecificVelocityChange(int index, Sphere sphere) {
		// Example: a component of 1 and gravity 0.01 add 0.01 to that velocity every step.
		return gravity*gravityDirection[index];
	}
	
	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject encoded = super.toJSON();
		encoded.put("gravityDirection", new JSONArray(Arrays.asList(gravityDirection)));
		return encoded;
	}

}
