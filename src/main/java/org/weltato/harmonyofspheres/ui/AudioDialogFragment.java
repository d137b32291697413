/*
 * Shows two sliders per audio parameter, one for its normalized position and one for its
 * normalized range, and writes slider moves back to the parameter. With N parameters, position
 * sliders use ids 0 to N-1 and range sliders use N to 2N-1.
 */
package org.weltato.harmonyofspheres.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.weltato.harmonyofspheres.R;
import org.weltato.harmonyofspheres.mapping.AudioParameter;

public class AudioDialogFragment extends EasyDialogFragment {
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState, R.string.action_audio);
    }
	
	@Override
	protected View createMainView() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		
		AudioParameter[] parameters = AudioParameter.values();
		for(int i = 0; i < parameters.length; i++) {
			layout.addView(createLabel(parameters[i].toString(), getActivity()));
			layout.addView(createLabeledSlider("Pos", paramPosToSliderPos(parameters[i]), i));
			layout.addView(createLabeledSlider("Rng", paramRangeToSliderPos(parameters[i]), i + AudioParameter.values().length));
		}
		
		return layout;
	}
	
	/**
	 * @param parameter: the parameter being considered
	 * @return the slider (and slider widget) position which corresponds to the given parameter
	 */
	private int paramPosToSliderPos(AudioParameter parameter) {
		// A normalized value of 0.25 gives slider position 250; the cast truncates.
		return (int)(SEEK_BAR_RESOLUTION*parameter.getNormalizedPosition());
	}
	
	/**
	 * @param parameter: the parameter being considered
	 * @return the slider (and slider widget) range which corresponds to the given parameter
	 */
	private int paramRangeToSliderPos(AudioParameter parameter) {
		return (int)(SEEK_BAR_RESOLUTION*parameter.getNormalizedRange());
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int numAudioParams = AudioParameter.values().length;
		// With 3 parameters, id 4 is the range slider of parameter 1, and it is paired with
		// position slider 1.
		int sliderIndex = seekBarToID.get(seekBar);
		if(sliderIndex < numAudioParams) {
			AudioParameter parameter = AudioParameter.values()[sliderIndex];
			// When setPosition returns true, the paired range slider is redrawn from the
			// parameter's current range. That setProgress calls back into this method for the
			// other slider.
			if(parameter.setPosition((float)progress/SEEK_BAR_RESOLUTION)) {
				idToSeekBar.get(sliderIndex + numAudioParams).setProgress(paramRangeToSliderPos(parameter));
			}
		} else {
			AudioParameter parameter = AudioParameter.values()[sliderIndex - numAudioParams];
			if(parameter.setRange((float)progress/SEEK_BAR_RESOLUTION)) {
				idToSeekBar.get(sliderIndex - numAudioParams).setProgress(paramPosToSliderPos(parameter));
			}
		}
	}
}
