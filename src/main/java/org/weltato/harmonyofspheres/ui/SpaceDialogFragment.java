/*
 * Edits the shared PhysicalSpace directly through three sliders for viscosity, activity and sphere
 * count. Each slider starts from the space's current value and writes back on every progress
 * change. The ids 0 to 2 key seekBarToID, and onProgressChanged uses them to choose the setter.
 */
package org.weltato.harmonyofspheres.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.weltato.harmonyofspheres.R;
import org.weltato.harmonyofspheres.physics.PhysicalSpace;

/**
 * Sliders for the space's viscosity, activity and sphere count, applied at once.
 */
public class SpaceDialogFragment extends EasyDialogFragment {
	private static final int VISCOSITY_ID = 0;
	private static final int ACTIVITY_ID = 1;
	private static final int SPHERE_COUNT_ID = 2;
	private PhysicalSpace space;

	public SpaceDialogFragment(PhysicalSpace space) {
		this.space = space;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState, R.string.action_space);
	}

	@Override
	protected View createMainView() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);

		layout.addView(createLabeledSlider("Viscosity", getSeekBarProgress(space.getViscosity()), VISCOSITY_ID));
		layout.addView(createLabeledSlider("Activity", getSeekBarProgress(space.getActivity()), ACTIVITY_ID));
		layout.addView(createLabeledSlider("Sphere count", getSeekBarProgress(space.getSphereCount()), SPHERE_COUNT_ID));

		return layout;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		float value = getNormalizedSeekBarValue(seekBar);
		// The id stored when the slider was created picks the setter below.
		int sliderId = seekBarToID.get(seekBar);
		if(sliderId == VISCOSITY_ID) {
			space.setViscosity(value);
		} else if(sliderId == ACTIVITY_ID) {
			space.setActivity(value);
		} else {
			// Any id other than viscosity or activity ends up here, so the sphere-count slider is
			// the fallback; it gets the normalized value, not the raw progress.
			space.setSphereCount(value);
		}
	}
}
