/*
 * Builds the shared part of every gravity-condition dialog in one vertical layout: gravity, spring
 * and duration sliders, sphere and edge collision checkboxes, then whatever view the subclass
 * returns. Each slider or checkbox change is written straight into the PhysicalCondition given to
 * the constructor, so nothing waits for a confirm step. Sliders are told apart by the id stored
 * for them in seekBarToID when createLabeledSlider made them. Any id that is not one of the three
 * shared constants is treated as a dimension and handed to the subclass.
 */
package org.weltato.harmonyofspheres.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.weltato.harmonyofspheres.physics.PhysicalCondition;

/**
 * Base of the gravity dialogs: sliders and checkboxes for what every condition offers, then the
 * subclass's own view. Changes apply to the condition at once.
 */
public abstract class PhysicsDialogFragment extends EasyDialogFragment {
	/**
	 * Negative ids, since the dimension sliders use the dimension as id.
	 */
	private static final int GRAVITY_ID = -1;
	private static final int SPRING_ID = -2;
	private static final int DURATION_ID = -3;
	protected PhysicalCondition physics;
	private CheckBox sphereCollisionBox;

	/**
	 * The dialog edits this condition object directly.
	 */
	public PhysicsDialogFragment(PhysicalCondition physics) {
		this.physics = physics;
	}

	protected abstract View createSpecificView();

	/**
	 * Receives the raw slider progress, not the normalized value the shared sliders use, for any
	 * slider whose id is not one of the three shared ids.
	 */
	protected abstract void updateDimensionParameter(int dimension, int progress);

	@Override
	protected View createMainView() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);

		layout.addView(createLabeledSlider("Gravity", getSeekBarProgress(physics.getNormalizedGravity()), GRAVITY_ID));
		layout.addView(createLabeledSlider("Spring", getSeekBarProgress(physics.getNormalizedSpring()), SPRING_ID));
		layout.addView(createLabeledSlider("Duration", getSeekBarProgress(physics.getNormalizedDuration()), DURATION_ID));
		// Kept in a field because onCheckedChanged tells the two checkboxes apart only by
		// comparing with this reference.
		sphereCollisionBox = createCheckBox("Sphere collision", physics.isSphereCollisionOn());
		layout.addView(sphereCollisionBox);
		layout.addView(createCheckBox("Edge collision", physics.isEdgeCollisionOn()));
		layout.addView(createSpecificView());

		return layout;
	}

	/**
	 * The dimension number becomes the slider id, so moving this slider reaches
	 * updateDimensionParameter through the fallback branch of onProgressChanged.
	 */
	protected View createDimensionGravitySelector(int dimension, int progress) {
		return createLabeledSlider("Dimension " + dimension, progress, dimension);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		float value = getNormalizedSeekBarValue(seekBar);
		// Looks up the id the slider was registered with; the three shared ids are checked first
		// and everything else counts as a dimension.
		int sliderId = seekBarToID.get(seekBar);
		if(sliderId == GRAVITY_ID) {
			physics.setNormalizedGravity(value);
		} else if(sliderId == SPRING_ID) {
			physics.setNormalizedSpring(value);
		} else if(sliderId == DURATION_ID) {
			physics.setNormalizedDuration(value);
		} else {
			updateDimensionParameter(sliderId, progress);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the sphere box is matched by identity, so any other checkbox that reaches this
		// handler sets edge collision.
		if(buttonView == sphereCollisionBox) {
			physics.setSphereCollisionOn(isChecked);
		} else {
			physics.setEdgeCollisionOn(isChecked);
		}
	}
}
