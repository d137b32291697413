/*
 * Shared physics for one force setting: each step it adds a subclass-specific velocity change per
 * dimension, moves the sphere by its velocity divided by viscosity, and bounces it off the edges
 * of the unit box. Pairwise sphere collision pushes overlapping spheres apart with spring
 * strength, and subclasses can add further pair effects. Gravity, spring and duration are set on a
 * normalized 0 to 1 scale, and toJSON and fromJSON round-trip the fields together with the
 * concrete class name.
 */
package org.weltato.harmonyofspheres.physics;

import org.weltato.harmonyofspheres.SetterGetterHelper;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PhysicalCondition {
	private final float MAX_GRAVITY = 10;
	private final float MAX_SPRING = 10;
	protected final int MAX_DURATION = 5000;
    private final int PHYSICS_SETGET_EXP = 5; // keeps the change from very small to normal small large
    private final int DURATION_SETGET_EXP = 1; // lets duration vary proportionately
    // TODO: do something about the x^2 nature of exponential gravity
	protected float gravity = 0.01f;
    private float gravityExponentiality = 2;
	private float spring = 0.05f;
	private final float FRICTION = -0.9f;
    boolean sphereCollisionOn = true;
    boolean edgeCollisionOn = true;
    /**
     * Returns the velocity change for one dimension of one sphere; it is added before the position
     * update.
     */
    protected abstract float getSpecificVelocityChange(int index, Sphere sphere);
    private int duration = 1000;  // duration in milliseconds

    public void collideSpheres(Sphere sphere1, Sphere sphere2) {
        if (sphereCollisionOn) {
            float distance = sphere2.getDistance(sphere1);
            float minDist = sphere2.getDiameter() / 2 + sphere1.getDiameter() / 2;
            if (distance < minDist) {
                // Closer spheres push harder: minDist 0.1, distance 0.05 and spring 0.05 give
                // 2*0.05 = 0.1.
                float ratio = (minDist / distance) * spring;
                adjustAttractionRepulsion(sphere1, sphere2, ratio);
            }
        }
    }

	/**
	 * A positive modifier moves sphere2 along the line away from sphere1, and moves sphere1 the
	 * opposite way by the same amount; a negative modifier draws them together.
	 */
	protected void adjustAttractionRepulsion(Sphere sphere1, Sphere sphere2, float modifier) {
		float subDistance;
		float currentAcceleration;
		for(int k = 0; k < PhysicalSpace.DIMENSIONS; k++) {
			subDistance = sphere2.getPosition(k)-sphere1.getPosition(k);
			currentAcceleration = subDistance*modifier;
			sphere2.adjustVelocity(k, currentAcceleration);
			sphere1.adjustVelocity(k, -1*currentAcceleration);
		}
	}

	public void iteratePhysics(Sphere sphere, float viscosity) {
		float p, v;
		float d = sphere.getDiameter();
		for(int i = 0; i < PhysicalSpace.DIMENSIONS; i++) {
			p = sphere.getPosition(i);
			v = sphere.getVelocity(i);
			v += getSpecificVelocityChange(i, sphere);
			// Viscosity scales the velocity down only for this move; the stored velocity keeps its
			// full value.
			p = p+v/viscosity;
            if (edgeCollisionOn) {
                // Keeps the whole sphere inside 0..1: with diameter 0.1, a position of 0.97
                // becomes 0.95, and the velocity reverses and drops to 90 percent.
                if ((d / 2) + p > 1) {
                    p = 1 - (d / 2);
                    v *= FRICTION;
                } else if (p - (d / 2) < 0) {
                    p = d / 2;
                    v *= FRICTION;
                }
            }
			sphere.setPosition(i, p);
			sphere.setVelocity(i, v);
		}
	}

	protected float calculateExponentialGravity(float modifier) {
		// The sign is taken before clamping, so the magnitude is capped at gravity while the
		// direction is kept; for example, -0.5 with exponent 2 and gravity 0.01 gives -0.0025.
		float signum = Math.signum(modifier);

		if (modifier > 1) {
			modifier = 1;
		} else if (modifier < -1) {
			modifier = -1;
		}

		modifier = (float)Math.pow(Math.abs(modifier), gravityExponentiality)*gravity;
		return signum*modifier;
	}

    public void setNormalizedGravity(float normalizedGravity) {
        // The exponent and maximum go to SetterGetterHelper, and the getter uses them for the
        // reverse mapping.
        gravity = SetterGetterHelper.getExpValue(normalizedGravity, PHYSICS_SETGET_EXP, MAX_GRAVITY);
    }

    public float getNormalizedGravity() {
        return SetterGetterHelper.getNormalizedValue(gravity, PHYSICS_SETGET_EXP, MAX_GRAVITY);
    }

    public void setNormalizedSpring(float normalizedSpring) {
        spring = SetterGetterHelper.getExpValue(normalizedSpring, PHYSICS_SETGET_EXP, MAX_SPRING);
    }

    public float getNormalizedSpring() {
        return SetterGetterHelper.getNormalizedValue(spring, PHYSICS_SETGET_EXP, MAX_SPRING);
    }

    public void setNormalizedDuration(float normalizedDuration) {
        // convenient exception:  duration is in milliseconds, rather than seconds, since it's always an integer
        duration = (int)SetterGetterHelper.getExpValue(normalizedDuration, DURATION_SETGET_EXP, MAX_DURATION);
    }

    public float getNormalizedDuration() {
        return SetterGetterHelper.getNormalizedValue(duration, DURATION_SETGET_EXP, MAX_DURATION);
    }

    public int getDuration() {
        return duration;
    }

    public void setSphereCollisionOn(boolean sphereCollisionOn) {
        this.sphereCollisionOn = sphereCollisionOn;
    }

    public boolean isSphereCollisionOn() {
        return sphereCollisionOn;
    }

    public void setEdgeCollisionOn(boolean edgeCollisionOn) {
        this.edgeCollisionOn = edgeCollisionOn;
    }

    public boolean isEdgeCollisionOn() {
        return edgeCollisionOn;
    }

    public String toString() {
        return this.getClass().getSimpleName();
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject encoded = new JSONObject();
        // fromJSON matches this full class name to rebuild the right subclass.
        encoded.put("class", this.getClass().getName());
        encoded.put("gravity", gravity);
        encoded.put("gravityExponentiality", gravityExponentiality);
        encoded.put("spring", spring);
        encoded.put("duration", duration);
        encoded.put("sphereCollisionOn", sphereCollisionOn);
        encoded.put("edgeCollisionOn", edgeCollisionOn);
        return encoded;
    }

    public static PhysicalCondition fromJSON(JSONObject encoded) throws JSONException {
    	PhysicalCondition condition;
    	
        String className = encoded.getString("class");
        if (className.equals(DirectionalGravity.class.getName())) {
        	condition = new DirectionalGravity(encoded);
        } else if (className.equals(CentralGravity.class.getName())) {
        	condition = new CentralGravity(encoded);
        } else {
        	condition = new CohesiveGravity();
        }
        
        // Overwrites the shared fields after the subclass constructor, which reads only its own
        // vector; every key must be present, or the getters throw JSONException.
        condition.gravity = (float) encoded.getDouble("gravity");
        condition.gravityExponentiality = (float) encoded.getDouble("gravityExponentiality");
        condition.spring = (float) encoded.getDouble("spring");
        condition.duration = encoded.getInt("duration");
        condition.sphereCollisionOn = encoded.getBoolean("sphereCollisionOn");
        condition.edgeCollisionOn = encoded.getBoolean("edgeCollisionOn");
        
        return condition;
    }
}
