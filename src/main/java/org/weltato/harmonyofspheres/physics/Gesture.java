/*
 * Records a looping path per dimension: the first position becomes the reference, and each later
 * position is stored as a step from the one before it. Closing a dimension appends the step back
 * to the reference, so replaying the steps in a cycle returns the sphere to its start.
 * currentIndices holds -1 while a dimension is still recording, and holds the next replay step
 * once that dimension is closed; getNextDistance advances every closed dimension together.
 */
package org.weltato.harmonyofspheres.physics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gesture {
	private int[] currentIndices;
	private List<List<Float>> distances;
	private Float[] referencePosition;
	private Float[] lastAddedPosition;
	
	public Gesture() {
		distances = new ArrayList<List<Float>>();
		for (int i = 0; i < PhysicalSpace.DIMENSIONS; i++) {
			distances.add(new ArrayList<Float>());
		}
		referencePosition = new Float[PhysicalSpace.DIMENSIONS];
		lastAddedPosition = new Float[PhysicalSpace.DIMENSIONS];
		initCurrentIndices();
	}

	/**
	 * Restored dimensions that have a reference position become ready for replay;
	 * lastAddedPosition starts empty.
	 */
	public Gesture(JSONObject jsonObject) throws JSONException {
		initCurrentIndices();
		distances = new ArrayList<List<Float>>();
		JSONArray jsonDistances = jsonObject.getJSONArray("distances");
		for(int i = 0; i < jsonDistances.length(); i++) {
			JSONArray currentJsonDimDistances = jsonDistances.getJSONArray(i);
			List<Float> currentDimDistances = new ArrayList<Float>();
			for(int j = 0; j < currentJsonDimDistances.length(); j++) {
				currentDimDistances.add((float)currentJsonDimDistances.getDouble(j));
			}
			distances.add(currentDimDistances);
		}
		referencePosition = new Float[PhysicalSpace.DIMENSIONS];
		lastAddedPosition = new Float[PhysicalSpace.DIMENSIONS];
		JSONArray jsonReferencePos = jsonObject.getJSONArray("referencePosition");
		for(int i = 0; i < jsonReferencePos.length(); i++) {
			if (!jsonReferencePos.isNull(i)) {
				referencePosition[i] = (float)jsonReferencePos.getDouble(i);
				currentIndices[i] = 0;
			}
		}
	}

	public void reset() {
		for(int i = 0; i < currentIndices.length; i++) {
			// Dimensions that are still recording keep -1.
			if (currentIndices[i] >= 0) {
				currentIndices[i] = 0;
			}
		}
	}

	private void initCurrentIndices() {
		currentIndices = new int[PhysicalSpace.DIMENSIONS];
		for(int i = 0; i < currentIndices.length; i++) {
			currentIndices[i] = -1;
		}
	}

	public void addPosition(int dimensionIndex, float position) {
		if (referencePosition[dimensionIndex] == null) {
			referencePosition[dimensionIndex] = position;
		} else {
			// Example: positions 0.2, 0.3 and 0.25 store the steps 0.1 and -0.05; endGesture then
			// adds -0.05, so the steps sum to zero.
			distances.get(dimensionIndex).add(position-lastAddedPosition[dimensionIndex]);
		}
		lastAddedPosition[dimensionIndex] = position;
	}

	public float endGesture(int dimensionIndex) {
		float backToBeginning = referencePosition[dimensionIndex]-lastAddedPosition[dimensionIndex];
		distances.get(dimensionIndex).add(backToBeginning);
		lastAddedPosition[dimensionIndex] = null;
		// Marks the dimension ready for replay from its first step.
		currentIndices[dimensionIndex] = 0;
		return referencePosition[dimensionIndex];
	}

	public boolean isStillBeingDefined(int dimensionIndex) {
		return currentIndices[dimensionIndex] < 0;
	}

	public boolean isNotDefined(int dimensionIndex) {
		// True only before any position has arrived for this dimension.
		return (distances.get(dimensionIndex).size() == 0) && (referencePosition[dimensionIndex] == null);
	}

	public Float[] getInitialPosition() {
		return referencePosition;
	}

	public float[] getNextDistance() {
		float[] distance = new float[PhysicalSpace.DIMENSIONS];
		for(int i = 0; i < currentIndices.length; i++) {
			int j = currentIndices[i];
			// Recording or unused dimensions contribute 0 to the returned vector.
			if (j >= 0) {
				distance[i] = distances.get(i).get(j);
				// Wraps to step 0 after the last step, so the path repeats.
				currentIndices[i] = (j+1)%distances.get(i).size();
			}
		}
		return distance;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject encoded = new JSONObject();
		encoded.put("referencePosition", new JSONArray(Arrays.asList(referencePosition)));
		encoded.put("distances", new JSONArray(distances));
		return encoded;
	}
}
