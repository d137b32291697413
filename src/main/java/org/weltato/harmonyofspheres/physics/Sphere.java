/*
 * Models one sphere as a point in the normalized space, with per-dimension coordinates starting at
 * 0.5, velocities starting at 0, and a diameter. Its Gesture records the positions dragged into
 * each dimension. While a dimension is still being defined, input writes both the gesture and the
 * coordinate; once the gesture ends, it supplies the coordinate. Physics code then moves the
 * sphere through adjustVelocity, setPosition and iterateGesture, and only the diameter and gesture
 * are saved to JSON.
 */
package org.weltato.harmonyofspheres.physics;

import org.json.JSONException;
import org.json.JSONObject;

public class Sphere {
	private float[] currentCoords;
	private float[] currentVelocity;
	private Gesture gesture;
	private float diameter;
	
	public Sphere(int[] dimIds, float[] dimValues, float diameter) {
		// The arrays must exist before addGesturePosition writes coordinates into them.
		initPositionAndVelocity();
		gesture = new Gesture();
		addGesturePosition(dimIds, dimValues);
		this.diameter = diameter;
	}
	
	public Sphere(JSONObject jsonSphere) throws JSONException {
		gesture = new Gesture(jsonSphere.getJSONObject("gesture"));
		diameter = (float)jsonSphere.getDouble("diameter");
		// reset() needs the gesture already rebuilt. It also creates the coordinate and velocity
		// arrays, which this constructor does not do directly.
		reset();
	}
	
	private void initPositionAndVelocity() {
		currentCoords = new float[PhysicalSpace.DIMENSIONS];
		currentVelocity = new float[PhysicalSpace.DIMENSIONS];
		
		for(int i = 0; i < currentCoords.length; i++) {
			currentCoords[i] = 0.5f;
		}
	}
	
	public void reset() {
		gesture.reset();
		
		initPositionAndVelocity();
		
		Float[] initialPosition = gesture.getInitialPosition();
		// Dimensions with no recorded initial position (null) keep the centre value 0.5.
		for(int i = 0; i < PhysicalSpace.DIMENSIONS; i++) {
			if(initialPosition[i] != null) {
				currentCoords[i] = initialPosition[i];
			}
		}
	}
	
	/**
	 * ids and positions are parallel arrays; dimensions whose gesture is no longer being defined
	 * are skipped.
	 */
	public void addGesturePosition(int[] ids, float[] positions) {
		for(int i = 0; i < ids.length; i++) {
			if(gesture.isStillBeingDefined(ids[i])) {
				gesture.addPosition(ids[i], positions[i]);
				currentCoords[ids[i]] = positions[i];
			}
		}
	}
	
	public void endGesture(int[] ids) {
		for(int i = 0; i < ids.length; i++) {
			if(gesture.isStillBeingDefined(ids[i])) {
				currentCoords[ids[i]] = gesture.endGesture(ids[i]);
			}
		}
	}

	public void iterateGesture(float gestureRatio) {
		float[] currentDistance = gesture.getNextDistance();
		for(int i = 0; i < PhysicalSpace.DIMENSIONS; i++) {
			currentCoords[i] += currentDistance[i]*gestureRatio;
		}
	}
	
	public void adjustVelocity(int dimension, float acceleration) {
		currentVelocity[dimension] += acceleration;
	}
	
	public void setPosition(int dimension, float newCoordinate) {
		currentCoords[dimension] = newCoordinate;
	}
	
	public void setVelocity(int dimension, float newVelocity) {
		currentVelocity[dimension] = newVelocity;
	}
	
	/**
	 * Returns the live array, so changes made by the caller move the sphere.
	 */
	public float[] getPosition() {
		return currentCoords;
	}
	
	public float getPosition(int index) {
		return currentCoords[index];
	}
	
	public float getVelocity(int index) {
		return currentVelocity[index];
	}
	
	public float getDiameter() {
		return diameter;
	}
	
	/**
	 * Euclidean distance over every dimension. Two spheres differing by 3 in one dimension and by
	 * 4 in another, and equal elsewhere, are 5 apart.
	 */
	public float getDistance(Sphere otherSphere) {
		float sum = 0;
		for(int i = 0; i < PhysicalSpace.DIMENSIONS; i++) {
			sum += Math.pow(currentCoords[i] - otherSphere.currentCoords[i], 2);
		}
		return (float)Math.sqrt(sum);		
	}
	
	/**
	 * distance between the center of a sphere and any position (e.g the gravity source)
	 * @param position
	 * @return the distance between this sphere and the given position
	 */
	public float getDistance(Float[] position) {
		float sum = 0;
		for(int i = 0; i < PhysicalSpace.DIMENSIONS; i++) {
			sum += Math.pow(currentCoords[i] - position[i], 2);	
		}
		return (float)Math.sqrt(sum);
	}
	
	/**
	 * True as soon as any listed dimension has no gesture defined yet; false for an empty array.
	 */
	public boolean isEditable(int[] dimIds) {
		boolean isEditable = false;
		for(int i = 0; i < dimIds.length; i++) {
			 if(gesture.isNotDefined(dimIds[i])) {
				isEditable = true;
				break;
			 }
		}
		return isEditable;
	}
	
	public JSONObject toJSON() throws JSONException {
		JSONObject jsonSphere = new JSONObject();
		jsonSphere.put("diameter", diameter);
		jsonSphere.put("gesture", gesture.toJSON());
		return jsonSphere;
	}
}
