/*
 * Holds which dimension index each visual and each audio parameter reads, in two enum-keyed maps
 * that are filled with defaults at construction and can be changed one parameter at a time. The
 * generic methods route a Parameter to the matching map by its runtime type.
 */
package org.weltato.harmonyofspheres.mapping;

import java.util.TreeMap;

public class Mapping {
	private TreeMap<VisualParameter, Integer> visualization = new TreeMap<VisualParameter, Integer>();
	private TreeMap<AudioParameter, Integer> sonification = new TreeMap<AudioParameter, Integer>();
	
	public Mapping() {
		init();
	}
	
	/**
	 * Each put overwrites any existing entry, so calling this again restores the defaults; SIZE
	 * and MOON_PHASE both start on dimension 4.
	 */
	public void init() {
		visualization.put(VisualParameter.X_AXIS, 0);
		visualization.put(VisualParameter.Y_AXIS, 1);
		visualization.put(VisualParameter.OPACITY, 2);
		visualization.put(VisualParameter.COLOR, 3);
		visualization.put(VisualParameter.SIZE, 4);
		visualization.put(VisualParameter.MOON_PHASE, 4);
		sonification.put(AudioParameter.PAN, 0);
		sonification.put(AudioParameter.FREQUENCY, 1);
		sonification.put(AudioParameter.AMPLITUDE, 2);
		sonification.put(AudioParameter.PHASE, 3);
	}
	
	/**
	 * Several parameters may share one dimension, because nothing here keeps the assignment
	 * one-to-one; a Parameter that is neither enum is ignored.
	 */
	public void updateDimension(Parameter parameter, int dimension) {
		if (parameter instanceof VisualParameter) {
			updateVisualDimension((VisualParameter) parameter, dimension);
		} else if (parameter instanceof AudioParameter) { 
			updateAudioDimension((AudioParameter) parameter, dimension);
		}
	}
	
	public void updateVisualDimension(VisualParameter visualParameter, int dimension) {
		visualization.put(visualParameter, dimension);
	}
	
	public void updateAudioDimension(AudioParameter audioParameter, int dimension) {
		sonification.put(audioParameter, dimension);
	}
	
	public Integer getVisualDimension(VisualParameter visualParameter) {
		return visualization.get(visualParameter);
	}
	
	public Integer getAudioDimension(AudioParameter audioParameter) {
		return sonification.get(audioParameter);
	}
	
	public Integer getDimension(Parameter parameter) {
		if (parameter instanceof VisualParameter) {
			return getVisualDimension((VisualParameter)parameter);
		} else if (parameter instanceof AudioParameter) {
			return getAudioDimension((AudioParameter)parameter);
		}
		// Reached for a Parameter that is neither enum.
		return null;
	}
	
	public int[] getXYIndices() {
		// Unboxing needs both axes to be present in the map, which init guarantees.
		return new int[] {getVisualDimension(VisualParameter.X_AXIS), getVisualDimension(VisualParameter.Y_AXIS)};
	}
}
