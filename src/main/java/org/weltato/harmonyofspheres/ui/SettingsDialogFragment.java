package org.weltato.harmonyofspheres.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.weltato.harmonyofspheres.OscSender;
import org.weltato.harmonyofspheres.R;

/**
 * Shows this device's IP and lets the user point OSC at a host and port.
 */
public class SettingsDialogFragment extends EasyDialogFragment {
	private static final int HOST_FIELD_ID = 0;
	private static final int PORT_FIELD_ID = 1;
	private OscSender oscSender;
	private String deviceIp;

	/**
	 * deviceIp may be null when the device has no Wi-Fi address.
	 */
	public SettingsDialogFragment(OscSender oscSender, String deviceIp) {
		this.oscSender = oscSender;
		this.deviceIp = deviceIp;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState, R.string.action_settings);
	}

	@Override
	protected View createMainView() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);

		layout.addView(createLabeledLabel("Device IP", deviceIp));
		layout.addView(createLabeledTextField("OSC host", oscSender.getHostIP(), HOST_FIELD_ID, InputType.TYPE_CLASS_TEXT));
		layout.addView(createLabeledTextField("OSC port", String.valueOf(oscSender.getOutPort()), PORT_FIELD_ID, InputType.TYPE_CLASS_NUMBER));

		return layout;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		String text = view.getText().toString();
		if(editTextToID.get(view) == HOST_FIELD_ID) {
			oscSender.setHostIP(text);
		} else {
			try {
				oscSender.setOutPort(Integer.parseInt(text));
			} catch (NumberFormatException e) {
				// A port that is not a number leaves the port as it was.
			}
		}
		return super.onEditorAction(view, actionId, event);
	}
}
