/*
 * Owns the sphere list and the physics conditions and advances the simulation one step at a time.
 * Only the first sphereCount entries of the list are active; the rest stay stored, so the count
 * can be raised again without losing them. Each update first lets the current condition collide
 * every active pair, then replays each sphere's gesture and, when physics is on, moves the sphere.
 * Viscosity and activity are scaled from normalized controls, and the whole state round-trips
 * through JSON.
 */
package org.weltato.harmonyofspheres.physics;

import java.util.ArrayList;
import java.util.List;

import org.weltato.harmonyofspheres.SetterGetterHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import processing.core.PApplet;

public class PhysicalSpace {
	public static final int DIMENSIONS = 5;
	private float activity;
	private PhysicsSequence physics;
	private boolean physicsOn;
	private int sphereCount;

	private List<Sphere> spheres;

	private float viscosity;
	private final int MAX_VISCOSITY = 10000;
    private final int VISCOSITY_SETGET_EXP = 4; // lets viscosity result in changing space
	
	private final int MAX_ACTIVITY = 2;
	
	public PhysicalSpace() {
		init();
	}
	
	private void init() {
		physicsOn = false;
		sphereCount = 0;
		spheres = new ArrayList<Sphere>();
		physics = new PhysicsSequence();
		viscosity = 5;
		activity = 1;
	}
	
	public void addPhysicalCondition(PhysicalCondition condition) {
		physics.addCondition(condition);
	}
	
	public void clear() {
		init();
	}
	
	/**
	 * Keeps the spheres and conditions, stops physics and calls reset on each of them; clear
	 * instead discards everything.
	 */
	public void reset() {
		physicsOn = false;
		for(Sphere currentSphere : spheres) {
			currentSphere.reset();
		}
		physics.reset();
	}
	
	public void togglePhysics() {
		physicsOn = !physicsOn;
	}

	public boolean needsAcceleration() {
		return false;
	}
	
	public void updateAcceleration(Float[] directionVector) {
		if (needsAcceleration()) {
			((DirectionalGravity)physics.getCurrentCondition()).updateGravityDirection(directionVector);
		}
	}
	
	public Sphere addOrEditSphere(int[] dimIds, float[] dimValues, PApplet app) {
		// TODO: the third value for radius is hacktastic and a placeholder for actual radius value
		Sphere sphere = findEditableSphere(dimIds);
		if (sphere == null) {
			sphere = new Sphere(dimIds, dimValues, app.random(0.03f, 0.07f));
			// A new sphere overwrites the first inactive slot, or is appended when every slot is
			// active, and raising sphereCount makes it active.
			if (sphereCount < spheres.size()) {
				spheres.set(sphereCount, sphere);
			} else {
				spheres.add(sphere);
			}
			sphereCount++;
		}
		return sphere;
	}
	
	private Sphere findEditableSphere(int[] dimIds) {
		for(Sphere currentSphere : spheres) {
			if (currentSphere.isEditable(dimIds)) {
                return currentSphere;
			}
		}
		return null;
	}

	public void updateSphereBeingAdded(int sphereIndex, int[] dimIds, float[] dimValues) {
		if (spheres.size() > 0) {
			Sphere sphere = spheres.get(sphereIndex);
			sphere.addGesturePosition(dimIds, dimValues);
		}
	}
	
	public void finalizeSphereGesture(int sphereIndex, int[] dimIds) {
		if (spheres.size() > sphereIndex) {
			spheres.get(sphereIndex).endGesture(dimIds);
		}
	}

	public void updateSpheres() {
		// All pairs collide before any sphere moves, so each pair sees positions from the same
		// step. Only the active spheres take part.
		if (physicsOn) {
			collideSpheres();
		}
		for(int i = 0; i < sphereCount; i++) {
			Sphere currentSphere = spheres.get(i);
			currentSphere.iterateGesture(activity);
			if (physicsOn) {
				iteratePhysics(currentSphere);
			}
		}
	}

	private void collideSpheres() {
		Sphere sphere1;
		for(int i = 0; i < sphereCount; i++) {
			sphere1 = spheres.get(i);
			// Starting j after i visits each unordered pair once, so no pair is collided twice in
			// a step.
			for (int j = i+1; j < sphereCount; j++) {
				physics.getCurrentCondition().collideSpheres(sphere1, spheres.get(j));
			}
		}
	}

	private void iteratePhysics(Sphere sphere) {
		physics.getCurrentCondition().iteratePhysics(sphere, viscosity);
	}
	
	public List<Sphere> getSpheres() {
		// Returns a view of the active spheres, not a copy.
		return spheres.subList(0, sphereCount);
	}
	
	public List<PhysicalCondition> getPhysicalConditions() {
		return physics.getConditions();
	}

	public void setViscosity(float normalizedViscosity) {
		// Zero or negative input leaves viscosity unchanged; viscosity divides each velocity step
		// in iteratePhysics.
		if (normalizedViscosity > 0) {
            viscosity = SetterGetterHelper.getExpValue(normalizedViscosity, VISCOSITY_SETGET_EXP, MAX_VISCOSITY);
		}
	}
	
	public float getViscosity() {
        return SetterGetterHelper.getNormalizedValue(viscosity, VISCOSITY_SETGET_EXP, MAX_VISCOSITY);
	}

	public void setActivity(float normalizedActivity) {
        // Example: 0.5 gives an activity of 1.
        activity = MAX_ACTIVITY* normalizedActivity;   // linear, no exponential curve
	}

	public float getActivity() {
		return activity/MAX_ACTIVITY;
	}

	public void setSphereCount(float normalizedSphereCount) {
        // Example: 10 stored spheres and 0.55 give round(5.5) = 6 active ones.
        sphereCount = Math.round(spheres.size()* normalizedSphereCount);
	}

	public float getSphereCount() {
		// With no stored spheres this is 0/0, which gives NaN.
		return (float)sphereCount/spheres.size();
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject encoded = new JSONObject();
		encoded.put("viscosity", viscosity);
		encoded.put("activity", activity);
		encoded.put("physics", physics.toJSON());
		JSONArray spheres = new JSONArray();
		// Writes every stored sphere, active or not, so that sphereCount restores the same split
		// on load.
		for (Sphere currentSphere : this.spheres) {
			spheres.put(currentSphere.toJSON());
		}
		encoded.put("spheres", spheres);
		encoded.put("sphereCount", sphereCount);
		return encoded;
	}

	public void fromJSON(JSONObject encoded) throws JSONException {
		viscosity = (float)encoded.getDouble("viscosity");
		activity = (float)encoded.getDouble("activity");
		// The conditions are restored into the existing sequence object, while the sphere list is
		// replaced with new instances.
		physics.fromJSON(encoded.getJSONObject("physics"));
		List<Sphere> newSpheres = new ArrayList<Sphere>();
		JSONArray spheres = encoded.getJSONArray("spheres");
		for(int i = 0; i < spheres.length(); i++) {
			newSpheres.add(new Sphere(spheres.getJSONObject(i)));
		}
		this.spheres = newSpheres;
		sphereCount = encoded.getInt("sphereCount");
	}
}
