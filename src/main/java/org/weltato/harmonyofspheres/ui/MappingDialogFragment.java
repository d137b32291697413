/*
 * Lays out two equal-width columns, with visual parameters on the left and audio parameters on the
 * right, and one dimension spinner per parameter. Each spinner lists dimensions 0 to DIMENSIONS-1
 * and starts at the dimension the mapping currently gives the parameter. Any new selection is
 * written back through mapping.updateDimension, using spinnerToParameter to find which parameter a
 * spinner belongs to.
 */
package org.weltato.harmonyofspheres.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;

import org.weltato.harmonyofspheres.R;
import org.weltato.harmonyofspheres.mapping.AudioParameter;
import org.weltato.harmonyofspheres.mapping.Mapping;
import org.weltato.harmonyofspheres.mapping.Parameter;
import org.weltato.harmonyofspheres.mapping.VisualParameter;
import org.weltato.harmonyofspheres.physics.PhysicalSpace;

/**
 * This class controls a dialog fragment which lets the user choose
 * the dimension each visual and audio parameter is mapped to.
 *
 */
public class MappingDialogFragment extends EasyDialogFragment
		implements AdapterView.OnItemSelectedListener {
	private Mapping mapping;
	private HashMap<Spinner, Parameter> spinnerToParameter;
	private LinearLayout.LayoutParams equalityParams;
	
	public MappingDialogFragment(Mapping mapping) {
		this.mapping = mapping;
		
		// Zero width with weight 1 makes both columns, which share this object, split the row
		// width evenly.
		equalityParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		equalityParams.weight = 1;
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {	
		// The map is created before the super call because that call builds the main view, which
		// fills this map. A new map per dialog drops spinners from earlier dialogs.
		spinnerToParameter = new HashMap<Spinner, Parameter>();
		
		return super.onCreateDialog(savedInstanceState, R.string.action_mapping);
	}

	protected View createMainView() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		layout.addView(createMappingComponent(VisualParameter.values(), true));
		layout.addView(createMappingComponent(AudioParameter.values(), false));
		
		return layout;
	}
	
	private View createMappingComponent(Parameter[] parameters, boolean labelLeft) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(equalityParams);
		
		for(Parameter currentParam : parameters) {
			layout.addView(createLabelledSpinner(currentParam, labelLeft));
		}
		
		return layout;
	}
	
	private View createLabelledSpinner(Parameter parameter, boolean labelLeft) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		// Rows in the left column are right-aligned and put the label before the spinner, while
		// the right column puts the spinner first, so the spinners of both columns meet in the
		// middle.
		if(labelLeft) {
			layout.setGravity(Gravity.RIGHT);
		}
		
		View label = super.createLabel(parameter.toString(), getActivity());
		Spinner spinner = createParameterSpinner(parameter);
		
		if(labelLeft) {
			layout.addView(label);
			layout.addView(spinner);
		} else {
			layout.addView(spinner);
			layout.addView(label);
		}
		
		return layout;
	}
	
	private Spinner createParameterSpinner(Parameter parameter) {
		// The items are the dimension numbers themselves, so a spinner position equals the
		// dimension it selects.
		ArrayList<Integer> items = new ArrayList<Integer>();
		for(int i = 0; i < PhysicalSpace.DIMENSIONS; i++) {
			items.add(i);
		}
		
		ArrayAdapter<Integer> itemsAdapter = new ArrayAdapter<Integer>(getActivity(),
				android.R.layout.simple_spinner_item, items);
		Spinner spinner = createSpinner(itemsAdapter);
		spinner.setSelection(itemsAdapter.getPosition(mapping.getDimension(parameter)));
		spinner.setOnItemSelectedListener(this);
		
		spinnerToParameter.put(spinner, parameter);
		
		return spinner;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Android can also report the initial selection, which writes back the dimension already
		// stored.
		if(parent instanceof Spinner) {
			Parameter parameter = spinnerToParameter.get(parent);
			mapping.updateDimension(parameter, (Integer)parent.getItemAtPosition(position));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
	}
}
