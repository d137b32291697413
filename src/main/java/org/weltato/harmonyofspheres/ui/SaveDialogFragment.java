package org.weltato.harmonyofspheres.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.weltato.harmonyofspheres.R;
import org.weltato.harmonyofspheres.SaverLoader;

/**
 * Lets the user name the current spheres and physics and save them under that name.
 */
public class SaveDialogFragment extends EasyDialogFragment {
	private static final int NAME_FIELD_ID = 0;
	private Button saveButton;
	private SaverLoader saverLoader;

	public SaveDialogFragment(SaverLoader saverLoader) {
		this.saverLoader = saverLoader;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState, R.string.action_save);
	}

	@Override
	protected View createMainView() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);

		layout.addView(createLabeledTextField("Name", "", NAME_FIELD_ID, InputType.TYPE_CLASS_TEXT));
		saveButton = createButton(R.string.action_save);
		layout.addView(saveButton);

		return layout;
	}

	@Override
	public void onClick(View v) {
		// Only the save button is handled. The dialog closes after the save call.
		if(v == saveButton) {
			saverLoader.saveSpheresAndPhysics(idToEditText.get(NAME_FIELD_ID).getText().toString());
			dismiss();
		}
	}
}
