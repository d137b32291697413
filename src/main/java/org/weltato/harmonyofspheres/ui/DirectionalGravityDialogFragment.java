package org.weltato.harmonyofspheres.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import org.weltato.harmonyofspheres.R;
import org.weltato.harmonyofspheres.physics.DirectionalGravity;
import org.weltato.harmonyofspheres.physics.PhysicalSpace;

public class DirectionalGravityDialogFragment extends PhysicsDialogFragment  {
	public DirectionalGravityDialogFragment(DirectionalGravity physics) {
		super(physics);
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {	
		return super.onCreateDialog(savedInstanceState, R.string.directional_gravity_title);
	}

	@Override
	protected View createSpecificView() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		
		Float[] initialDirection = ((DirectionalGravity)physics).getGravityDirection();
		for(int i = 0; i < PhysicalSpace.DIMENSIONS; i++) {
			int currentSeekBarPosition = gravityDirectionToSeekBarPosition(initialDirection[i]);
			layout.addView(createDimensionGravitySelector(i, currentSeekBarPosition));
		}
		
		return layout;
	}
	
	/**
	 * This method is used to initialize the seek bar to represent a gravity strength which is
	 * a square root of the originally provided value or its absolute value.
	 * 
	 * @param gravityDirection: the parameter of gravitational direction being considered
	 * @return the slider (and slider widget) position which corresponds to the given direction
	 */
	protected int gravityDirectionToSeekBarPosition(float gravityDirection) {
		// The slider centre, 500, stands for zero. Take -0.25: its signed square root is -0.5, and
		// -0.5*500+500 gives 250.
		return (int)((float)(Math.signum(gravityDirection)*Math.sqrt(Math.abs(gravityDirection))) 
				*(SEEK_BAR_RESOLUTION/2) + (SEEK_BAR_RESOLUTION/2));
	}
	
	/**
	 * This method converts a slider bar position for dimension gravity selection into
	 * a value of gravity to be applied in a particular direction. The slider position is
	 * scaled linearly to -1 to 1 and then squared, keeping its sign.
	 * 
	 * @param sliderPosition: direction being retrieved
	 */
	private float seekBarPositionToGravityDirection(int sliderPosition) {
		// 1000/2 is exactly 500 in integer arithmetic. For slider 250: (250-500)/500 = -0.5, and
		// squaring while keeping the sign gives -0.25.
		float gravityDirection = ((float)sliderPosition - (SEEK_BAR_RESOLUTION/2))/(SEEK_BAR_RESOLUTION/2);
		// The square gives finer control near zero strength.
		return (float)(Math.signum(gravityDirection)*Math.pow(gravityDirection, 2));
	}

	@Override
	protected void updateDimensionParameter(int dimension, int progress) {
		float gravityDirection = seekBarPositionToGravityDirection(progress);
		((DirectionalGravity)physics).updateGravityDirection(dimension, gravityDirection);
	}
}
