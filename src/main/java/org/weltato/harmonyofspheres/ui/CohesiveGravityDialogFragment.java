/*
 * Dialog for cohesive gravity that shows only the base physics dialog under its own title. The
 * specific view is an empty layout, and dimension slider updates are ignored.
 */
package org.weltato.harmonyofspheres.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import org.weltato.harmonyofspheres.R;
import org.weltato.harmonyofspheres.physics.CohesiveGravity;

public class CohesiveGravityDialogFragment extends PhysicsDialogFragment {
	public CohesiveGravityDialogFragment(CohesiveGravity physics) {
		super(physics);
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {	
		return super.onCreateDialog(savedInstanceState, R.string.cohesive_gravity_title);
	}

	@Override
	protected View createSpecificView() {
		return new LinearLayout(getActivity());
	}

	/**
	 * This condition has no per-dimension setting.
	 */
	@Override
	protected void updateDimensionParameter(int dimension, int progress) {

	}
}
