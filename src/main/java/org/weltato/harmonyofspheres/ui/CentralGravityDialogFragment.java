package org.weltato.harmonyofspheres.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import org.weltato.harmonyofspheres.R;
import org.weltato.harmonyofspheres.physics.CentralGravity;
import org.weltato.harmonyofspheres.physics.PhysicalSpace;

public class CentralGravityDialogFragment extends PhysicsDialogFragment {
	/**
	 * The dialog edits this CentralGravity object directly.
	 */
	public CentralGravityDialogFragment(CentralGravity physics) {
		super(physics);
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {	
		return super.onCreateDialog(savedInstanceState, R.string.central_gravity_title);
	}

	@Override
	protected View createSpecificView() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		
		// Each value is unboxed from Float, so a null entry throws a NullPointerException.
		Float[] initialPosition = ((CentralGravity)physics).getGravityLocation();
		for(int i = 0; i < PhysicalSpace.DIMENSIONS; i++) {
			int currentSeekBarPosition = gravityLocationToSeekBarPosition(initialPosition[i]);
			layout.addView(createDimensionGravitySelector(i, currentSeekBarPosition));
		}
		
		return layout;
	}
	
	/**
	 * This method is used to initialize the seek bar to represent a gravity location,
	 * scaled linearly to the seek bar resolution.
	 * 
	 * @param gravityLocation: the parameter of gravitational location being considered
	 * @return the slider (and slider widget) position which corresponds to the given location
	 */
	protected int gravityLocationToSeekBarPosition(float gravityLocation) {
		// Linear scale from 0 to 1 onto the slider, truncated. 0.25 gives 250.
		return (int)(SEEK_BAR_RESOLUTION*gravityLocation);
	}
	
	/**
	 * This method converts a slider bar position for dimension gravity selection into
	 * a gravity location in that dimension. These values are kept in a linear scale
	 * from 0 to 1.
	 * 
	 * @param sliderPosition: location being retrieved
	 */
	private float seekBarPositionToGravityLocation(int sliderPosition) {
		// Inverse of the mapping above, so 250 gives back 0.25.
		return (float)sliderPosition/SEEK_BAR_RESOLUTION; 
	}

	@Override
	protected void updateDimensionParameter(int dimension, int progress) {
		// Changes take effect on the physics object at once, with no confirm step.
		float gravityLocation = seekBarPositionToGravityLocation(progress);
		((CentralGravity)physics).updateGravityLocation(dimension, gravityLocation);
	}
}
