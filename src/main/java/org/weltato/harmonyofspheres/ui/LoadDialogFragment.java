/*
 * Lets the user pick a saved file from a spinner and load it. The spinner lists saverLoader's
 * existing file names, and pressing the load button hands the selected name to
 * saverLoader.loadSpheresAndPhysics and closes the dialog.
 */
package org.weltato.harmonyofspheres.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.List;

import org.weltato.harmonyofspheres.R;
import org.weltato.harmonyofspheres.SaverLoader;

public class LoadDialogFragment extends EasyDialogFragment {
	private Button loadButton;
	private SaverLoader saverLoader;
	private Spinner fileSpinner;
	
	public LoadDialogFragment(SaverLoader saverLoader) {
		this.saverLoader = saverLoader;
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState, R.string.action_load);
    }

	@Override
	protected View createMainView() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);

		layout.addView(createFileSpinner());
		loadButton = createButton(R.string.action_load);
		layout.addView(loadButton);
        
		return layout;
	}
	
	private View createFileSpinner() {
		// File names are read again each time the dialog is created, so the list reflects the
		// files present at that moment.
		List<String> items = saverLoader.getExistingFilenames();

		ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, items);

		fileSpinner = createSpinner(itemsAdapter);

		return createLabeledView("File", fileSpinner);
	}
	
	/**
	 * Builds a labelled spinner without keeping a reference to it.
	 */
	protected View createLabeledSpinner(String label, SpinnerAdapter itemsAdapter) {
		return createLabeledView(label, createSpinner(itemsAdapter));
	}
	
	@Override
	public void onClick(View v) {
		// The fragment listens to only this one button, so a reference comparison is enough.
		if(v == loadButton) {
			saverLoader.loadSpheresAndPhysics((String)fileSpinner.getSelectedItem());
			dismiss();
		}
	}
}
