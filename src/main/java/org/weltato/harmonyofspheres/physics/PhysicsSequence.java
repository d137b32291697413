/*
 * Holds an ordered list of physical conditions and cycles through them by wall-clock time. reset()
 * starts at the first condition, and each getCurrentCondition() call moves on to the next once the
 * current one's duration has passed, wrapping back to the start. toJSON and fromJSON save and
 * rebuild the list.
 */
package org.weltato.harmonyofspheres.physics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhysicsSequence {
	private List<PhysicalCondition> conditions;
	private int currentIndex;
	/**
	 * Expiry time in milliseconds; it stays 0 until reset() or an advance sets it.
	 */
	private long nextTime;
	
	public PhysicsSequence() {
		conditions = new ArrayList<PhysicalCondition>();
	}
	
	public void reset() {
		if(conditions.size() > 0) {
			currentIndex = 0;
			updateNextTime();
		}
	}
	
	public void addCondition(PhysicalCondition condition) {
		conditions.add(condition);
	}

	public PhysicalCondition getCurrentCondition() {
		PhysicalCondition condition;
		
		if(conditions.size() > 0) {
			if(System.currentTimeMillis() >= nextTime) {
				// Advances at most one step per call, timing from now. With durations 2000 and
				// 3000 and reset at t=0, a call at t=2500 moves to index 1 and sets nextTime to
				// 5500.
				currentIndex = (currentIndex + 1)%conditions.size();
				updateNextTime();
			}
			
			condition = conditions.get(currentIndex);
		} else {
			condition = new DirectionalGravity();
		}
		
		return condition;
	}
	
	private void updateNextTime() {
		nextTime = conditions.get(currentIndex).getDuration() + System.currentTimeMillis();
	}
	
	public List<PhysicalCondition> getConditions() {
		return conditions;
	}
	
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		JSONArray conditions = new JSONArray();
		for(PhysicalCondition currentCondition : this.conditions) {
			conditions.put(currentCondition.toJSON());
		}
		json.put("conditions", conditions);
		return json;
	}
	
	public void fromJSON(JSONObject json) throws JSONException {
		conditions = new ArrayList<PhysicalCondition>();
		currentIndex = 0;
		JSONArray conditions = json.getJSONArray("conditions");
		for(int i = 0; i < conditions.length(); i++) {
			this.conditions.add(PhysicalCondition.fromJSON(conditions.getJSONObject(i)));
		}
	}
}
