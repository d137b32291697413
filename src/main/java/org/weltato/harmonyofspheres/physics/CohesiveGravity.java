/*
 * Adds mutual attraction between non-overlapping spheres on top of the inherited overlap
 * repulsion.
 */
package org.weltato.harmonyofspheres.physics;

public class CohesiveGravity extends PhysicalCondition {
	@Override
	public void collideSpheres(Sphere sphere1, Sphere sphere2) {
		super.collideSpheres(sphere1, sphere2);
		float distance = sphere2.getDistance(sphere1);
		float minDist = sphere2.getDiameter()/2+sphere1.getDiameter()/2;
		if (distance >= minDist) {
            // The modifier lies in [-1, 0), so the result is negative and pulls the pair together.
            float ratio = calculateExponentialGravity((-1.0f*minDist)/distance);
			adjustAttractionRepulsion(sphere1, sphere2, ratio);
		}
	}

	@Override
	protected float getSpecificVelocityChange(int index, Sphere sphere) {
		return 0;
	}
}
