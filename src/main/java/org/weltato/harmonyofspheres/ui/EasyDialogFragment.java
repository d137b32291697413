/*
 * Base class for the app's dialogs. onCreateDialog(bundle, title) wraps the subclass's
 * createMainView() in a ScrollView on a transparent window 70% of the screen wide, so each
 * subclass's one-argument onCreateDialog must call it with its title. The create helpers build
 * styled widgets that report to this fragment, and they register each seek bar and text field in
 * two-way maps under a caller-chosen id. The listener methods here do nothing, so subclasses
 * override the ones they need and look widgets up through the maps.
 */
package org.weltato.harmonyofspheres.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.HashMap;

/**
 * This class was designed to provide centralized functionality for all other DialogFragment classes
 * used in this program.
 *
 */
public abstract class EasyDialogFragment extends DialogFragment
		implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, 
				AdapterView.OnItemSelectedListener, View.OnClickListener {
	/**
	 * Maximum of every slider; normalized values from 0 to 1 map to 0 to 1000.
	 */
	protected final int SEEK_BAR_RESOLUTION = 1000;
	protected final int TEXT_SIZE = 18;
	protected final int TEXT_COLOR = Color.WHITE;

	/**
	 * Ids are chosen by callers and must be unique per widget kind. A repeated id replaces the
	 * earlier widget in idToSeekBar, while both widgets remain keys in seekBarToID.
	 */
	protected HashMap<SeekBar, Integer> seekBarToID = new HashMap<SeekBar, Integer>();
	@SuppressLint("UseSparseArrays")
	protected HashMap<Integer, SeekBar> idToSeekBar = new HashMap<Integer, SeekBar>();
	protected HashMap<EditText, Integer> editTextToID = new HashMap<EditText, Integer>();
	@SuppressLint("UseSparseArrays")
	protected HashMap<Integer, EditText> idToEditText = new HashMap<Integer, EditText>();
	
	public Dialog onCreateDialog(Bundle savedInstanceState, int titleReference) {	
        super.onCreateDialog(savedInstanceState);
        Dialog dialog = new Dialog(getActivity());
        
        dialog.setTitle(titleReference);
        
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(createMainView());
        
        dialog.setContentView(scrollView);
        Drawable newBackground = new ColorDrawable(Color.BLACK);
        // Alpha 0 makes the black background fully transparent.
        newBackground.setAlpha(0);
        dialog.getWindow().setBackgroundDrawable(newBackground);
        
        DisplayMetrics metrics = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width is 70% of the display, for example 756 pixels on a 1080-pixel-wide screen; height
        // follows the content.
        dialog.getWindow().setLayout((int)(0.7*metrics.widthPixels), LinearLayout.LayoutParams.WRAP_CONTENT);
        
        return dialog;
	}
	
	/**
	 * The function of this method is to standardize the creation of the center view container
	 * for all the Dialog Fragments that make use of the methods available in this class.
	 * 
	 * @return the container view
	 */
	protected abstract View createMainView();
	
	protected CheckBox createCheckBox(String text, boolean isChecked) {
		CheckBox checkBox = new CheckBox(getActivity());
		checkBox.setText(text);
        checkBox.setTextSize(TEXT_SIZE);
        checkBox.setTextColor(TEXT_COLOR);
        // The checked state is set before the listener is attached, so it does not fire
        // onCheckedChanged.
        checkBox.setChecked(isChecked);
        checkBox.setOnCheckedChangeListener(this);
        
		return checkBox;
	}

	protected View createLabeledSlider(String label, int initialValue, int id) {
		SeekBar slider = new SeekBar(getActivity());
		slider.setMax(SEEK_BAR_RESOLUTION);
		// setProgress runs before the listener is attached, so the initial value does not reach
		// onProgressChanged. Android clamps the value to 0..SEEK_BAR_RESOLUTION.
		slider.setProgress(initialValue);
		slider.setOnSeekBarChangeListener(this);
		slider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
     		   LinearLayout.LayoutParams.WRAP_CONTENT));
		seekBarToID.put(slider, id);
		idToSeekBar.put(id, slider);
		
		return createLabeledView(label, slider);
	}
	
	protected View createLabeledTextField(String label, String initialText, int id, int inputType) {
		EditText textField = new EditText(getActivity());
		textField.setText(initialText);
		textField.setInputType(inputType);
		textField.setOnEditorActionListener(this);
		textField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
	     		LinearLayout.LayoutParams.WRAP_CONTENT));
		editTextToID.put(textField, id);
		idToEditText.put(id, textField);
		
		return createLabeledView(label, textField);
	}
	
	protected View createLabeledLabel(String label1, String label2) {
		return createLabeledView(label1, createLabel(label2, getActivity()));
	}
	
	protected View createLabeledView(String label1, View view) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
	     		LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(createLabel(label1, getActivity()));
        layout.addView(view);
        
        return layout;
	}
	
	protected View createLabel(String text, Activity activity) {
		TextView textView = new TextView(activity);
		textView.setText(text);
		textView.setTextSize(TEXT_SIZE);
        textView.setTextColor(TEXT_COLOR);
        
        return textView;
	}
	
	protected Spinner createSpinner(SpinnerAdapter itemsAdapter) {
		Spinner spinner = new Spinner(getActivity());
		spinner.setAdapter(itemsAdapter);
		spinner.setOnItemSelectedListener(this);
		
		return spinner;
	}
	
	protected Button createButton(int nameID) {
		Button button = new Button(getActivity());
		button.setText(nameID);
		button.setOnClickListener(this);
		
		return button;
	}
	
	/**
	 * 0.42 gives 420; the cast truncates toward zero.
	 */
	protected int getSeekBarProgress(float initialValue) {
		return (int)(SEEK_BAR_RESOLUTION*initialValue);
	}
	
	/**
	 * Inverse of getSeekBarProgress: progress 420 gives 0.42.
	 */
	protected float getNormalizedSeekBarValue(SeekBar seekBar) {
		return (float)seekBar.getProgress()/SEEK_BAR_RESOLUTION;
	}
	
	/**
	 * Empty default; subclasses override the callbacks they need.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Returning false leaves the editor action unconsumed, so the default handling still runs.
		return false;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	@Override
	public void onClick(View v) {

	}
}
