/*
 * Runs an Android Processing sketch in which touches create spheres in a physical space. Each
 * frame advances the physics, draws the spheres, drives one native synth voice per sphere and
 * streams the positions over OSC. A Mapping chooses which position dimension feeds screen x, y,
 * opacity, color and each audio parameter. Touch handling adds or edits a sphere on down, drags it
 * on move and finalizes it on up, with fingerToSphere linking pointer indices to sphere indices.
 * The accelerometer and the options-menu dialogs change the same space, mapping and oscSender
 * objects that draw reads, all of which onCreate builds.
 */
package org.weltato.harmonyofspheres;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.weltato.harmonyofspheres.mapping.AudioParameter;
import org.weltato.harmonyofspheres.mapping.Mapping;
import org.weltato.harmonyofspheres.mapping.VisualParameter;
import org.weltato.harmonyofspheres.physics.CentralGravity;
import org.weltato.harmonyofspheres.physics.CohesiveGravity;
import org.weltato.harmonyofspheres.physics.DirectionalGravity;
import org.weltato.harmonyofspheres.physics.PhysicalCondition;
import org.weltato.harmonyofspheres.physics.PhysicalSpace;
import org.weltato.harmonyofspheres.physics.Sphere;
import org.weltato.harmonyofspheres.ui.AudioDialogFragment;
import org.weltato.harmonyofspheres.ui.CentralGravityDialogFragment;
import org.weltato.harmonyofspheres.ui.CohesiveGravityDialogFragment;
import org.weltato.harmonyofspheres.ui.DirectionalGravityDialogFragment;
import org.weltato.harmonyofspheres.ui.LoadDialogFragment;
import org.weltato.harmonyofspheres.ui.MappingDialogFragment;
import org.weltato.harmonyofspheres.ui.SaveDialogFragment;
import org.weltato.harmonyofspheres.ui.SettingsDialogFragment;
import org.weltato.harmonyofspheres.ui.SpaceDialogFragment;

import processing.core.PApplet;

public class MainActivity extends PApplet implements SensorEventListener{

	/**
	 * Accelerometer, registered in onResume and unregistered in onPause.
	 */
	private SensorManager sensorManager;
	private Sensor sensor;
	
	/**
	 * Voice i is kept in step with sphere i of space.getSpheres() by addOrEditSphere and
	 * updateSynth.
	 */
	private NativeSynth synth;
	private PhysicalSpace space;
	private Mapping mapping;
	private OscSender oscSender;

	// maps finger indices of multi-finger gestures to sphere indices
	private Map<Integer, Integer> fingerToSphere;
	/**
	 * Works on the same space instance the sketch draws, so loading replaces what is shown and
	 * heard.
	 */
	private SaverLoader saverLoader;
	/**
	 * Kept from onCreateOptionsMenu so updateEditPhysicsMenu can rebuild its entries later.
	 */
	private SubMenu editPhysicsSubmenu;

	
	@Override
	public void setup() {
		size(640, 360);
		noStroke();
		// HSB with range 255 lets displaySpheres pass hue and alpha as 0..1 values multiplied by
		// 255.
		colorMode(HSB, 255);
		fill(255, 204);
	}

	@Override
	public void draw() {
		// The physics step runs first, so the picture, the sound and the OSC output all show the
		// same state.
		background(0);
		space.updateSpheres();
		displaySpheres();
		updateSynth();
		updateOsc();
	}

	private void displaySpheres() {
		// Iterates a copy of the sphere list, so touch or dialog handlers that change the list
		// during drawing don't disturb the loop.
		for (Sphere currentSphere : new ArrayList<Sphere>(space.getSpheres())) {
			float x = currentSphere.getPosition(mapping.getVisualDimension(VisualParameter.X_AXIS)) * displayWidth;
			// Position values are flipped on y so that 0 is the bottom edge; with y value 0.25 and
			// displayHeight 1000, the sphere is drawn at 750.
			float y = (1 - currentSphere.getPosition(mapping.getVisualDimension(VisualParameter.Y_AXIS))) * displayHeight;
			float opacity = currentSphere.getPosition(mapping.getVisualDimension(VisualParameter.OPACITY));
			float color = currentSphere.getPosition(mapping.getVisualDimension(VisualParameter.COLOR));
			// The diameter is relative to screen height, so a diameter of 0.1 on a 1000-pixel-high
			// display gives 100 pixels.
			float diameter = currentSphere.getDiameter() * displayHeight;
			g.fill(color * 255, 255, 255, opacity * 255);
			ellipse(x, y, diameter, diameter);
		}
	}

	@Override
	public int sketchWidth() {
		return this.displayWidth;
	}

	@Override
	public int sketchHeight() {
		return this.displayHeight;
	}

	@Override
	public String sketchRenderer() {
		return "processing.core.PGraphicsAndroid2D";
	}

	/**
	 * Every event still goes to super, so normal dispatch to the action bar and menus goes on as
	 * usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			addSphereIfNotOnActionBar(event);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			finalizeSphereAdding(event);
			break;

		case MotionEvent.ACTION_MOVE:
			// A move event carries every pointer, so each tracked finger's sphere is updated, not
			// just one.
			for (int currentFinger : fingerToSphere.keySet()) {
				int currentSphereIndex = fingerToSphere.get(currentFinger);
				space.updateSphereBeingAdded(currentSphereIndex, mapping.getXYIndices(), getXYValues(event, currentFinger));
			}
			break;
		}

		return super.dispatchTouchEvent(event);
	}

	private void addSphereIfNotOnActionBar(MotionEvent event) {
		// Only the new pointer is tested, so taps in the action-bar strip at the top never create
		// a sphere.
		if (event.getY(event.getActionIndex()) >= getActionBar().getHeight()) {
			addOrEditSphere(event);
		}
	}

	private void addOrEditSphere(MotionEvent event) {
		// The returned sphere may be new or an existing one; a voice is added with its current
		// audio values either way.
		Sphere addedSphere = space.addOrEditSphere(mapping.getXYIndices(), getXYValues(event, event.getActionIndex()), this);
		synth.addVoice(getAudioValue(addedSphere, AudioParameter.FREQUENCY), getAudioValue(addedSphere, AudioParameter.AMPLITUDE), getAudioValue(addedSphere, AudioParameter.PHASE), getAudioValue(addedSphere, AudioParameter.PAN));

		int fingerIndex = event.getActionIndex();
		// The sphere's list index is what the map stores, because updateSphereBeingAdded and
		// finalizeSphereGesture address spheres by index.
		addFingerToMapAndAdjustOthers(fingerIndex, space.getSpheres().indexOf(addedSphere));
	}

	private void finalizeSphereAdding(MotionEvent event) {
		int fingerIndex = event.getActionIndex();
		// Fingers that went down on the action bar were never mapped, so their lift is ignored
		// here.
		if (fingerToSphere.containsKey(fingerIndex)) {
			// update the sphere's position once more before finalizing the gesture
			int sphereIndex = fingerToSphere.get(fingerIndex);
			// Applies the lift position one last time so the finished gesture uses the true final
			// point.
			space.updateSphereBeingAdded(sphereIndex, mapping.getXYIndices(), getXYValues(event, fingerIndex));
			space.finalizeSphereGesture(sphereIndex, mapping.getXYIndices());
			removeFingerFromMapAndAdjustOthers(fingerIndex);
		}
	}

	private float[] getXYValues(MotionEvent event, int fingerIndex) {
		// Gives coordinates in 0..1 with y counted from the bottom; for example, x 320 of width
		// 640 gives 0.5 and y 900 of height 1000 gives 0.1.
		return new float[] { (event.getX(fingerIndex) / displayWidth), ((displayHeight - event.getY(fingerIndex)) / displayHeight) };
	}

	/**
	 * Android numbers the remaining pointers without gaps after one lifts, so higher keys move
	 * down by one. For example, {0:a, 1:b, 2:c} with finger 1 lifted becomes {0:a, 1:c}. The
	 * TreeMap keeps the keys ascending, so each target key has just been freed.
	 */
	private void removeFingerFromMapAndAdjustOthers(int fingerIndex) {
		fingerToSphere.remove(fingerIndex);
		List<Integer> remainingFingerIndices = new ArrayList<Integer>(fingerToSphere.keySet());
		for (int currentFingerIndex : remainingFingerIndices) {
			if (currentFingerIndex > fingerIndex) {
				int currentSphereIndex = fingerToSphere.get(currentFingerIndex);
				fingerToSphere.remove(currentFingerIndex);
				fingerToSphere.put(currentFingerIndex - 1, currentSphereIndex);
			}
		}
	}

	private void addFingerToMapAndAdjustOthers(int fingerIndex, int sphereIndex) {
		// A new pointer inserted at an occupied index pushes the existing higher pointers up. For
		// example, {0:a, 1:b} with a new finger 1 on sphere c becomes {0:a, 1:c, 2:b}.
		if (fingerToSphere.containsKey(fingerIndex)) {
			List<Integer> presentFingerIndices = new ArrayList<Integer>(fingerToSphere.keySet());
			// Shifted from the highest key down, so each target key is already free.
			Collections.reverse(presentFingerIndices);
			for (int currentFingerIndex : presentFingerIndices) {
				if (currentFingerIndex >= fingerIndex) {
					int currentSphereIndex = fingerToSphere.get(currentFingerIndex);
					fingerToSphere.remove(currentFingerIndex);
					fingerToSphere.put(currentFingerIndex + 1, currentSphereIndex);
				}
			}
		}
		fingerToSphere.put(fingerIndex, sphereIndex);
	}

	private void updateSynth() {
		List<Sphere> spheres = space.getSpheres();
		for (int i = 0; i < spheres.size(); i++) {
			Sphere currentSphere = spheres.get(i);
			synth.updateVoice(i, getAudioValue(currentSphere, AudioParameter.FREQUENCY), getAudioValue(currentSphere, AudioParameter.AMPLITUDE), getAudioValue(currentSphere, AudioParameter.PHASE), getAudioValue(currentSphere, AudioParameter.PAN));
		}
		// Runs after the per-index updates, so the synth learns how many voices match spheres even
		// when clear or reset has shrunk the list.
		synth.setVoiceCount(spheres.size());
	}

	private void updateOsc() {
		// Sends a copy so the sender walks a list that can't change under it.
		oscSender.sendSpheres(new ArrayList<Sphere>(space.getSpheres()));
	}

	private double getAudioValue(Sphere sphere, AudioParameter parameter) {
		// The mapping picks which position dimension feeds the parameter, and the parameter
		// converts that value into its audio units.
		return parameter.convertValue(sphere.getPosition(mapping.getAudioDimension(parameter)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		synth = new NativeSynth();
		space = new PhysicalSpace();
		mapping = new Mapping();
		// A TreeMap keeps the finger keys sorted, which the shifting in the add and remove helpers
		// depends on.
		fingerToSphere = new TreeMap<Integer, Integer>();
		sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);		
		oscSender = new OscSender();
		// All the collaborators must exist before draw, touch or menu callbacks use them.
		this.saverLoader = new SaverLoader(this.space, this);
	}

	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so sensor events only arrive while the activity
		// is in front.
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);	
	}
	
	@Override
	public void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		MenuItem menuItem = menu.findItem(R.id.action_edit_physics);
		this.editPhysicsSubmenu = menuItem.getSubMenu();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Besides the fixed menu ids, the add entries use a gravity class's hashCode and the
		// existing-condition entries use the condition's hashCode. These ids come from
		// updateEditPhysicsMenu.
		int id = item.getItemId();
		// settings
		if (id == R.id.action_settings) {
			new SettingsDialogFragment(oscSender, getIp()).show(getFragmentManager(), "settingsdialog");
		}
		// clear
		else if (id == R.id.action_clear) {
			space.clear();

		}
		// save
		else if (id == R.id.action_save) {
			new SaveDialogFragment(saverLoader).show(getFragmentManager(), "savedialog");

		}
		// load
		else if (id == R.id.action_load) {
			new LoadDialogFragment(saverLoader).show(getFragmentManager(), "loaddialog");

		}
		// physics
		else if (id == R.id.action_physics) {
			space.togglePhysics();
		}
		// edit physics
		else if (id == R.id.action_edit_physics) {
			// Refills the submenu when its parent is tapped, so it lists the conditions present at
			// that moment.
			updateEditPhysicsMenu();
		}
		// directional gravity
		else if (id == DirectionalGravity.class.hashCode()) {
			// When the "add" submenu is clicked, we add a new gravity element
			// and open a dialog for editing its parameters
			openDialogAndAddCondition(new DirectionalGravity());
		}
		// central gravity
		else if (id == CentralGravity.class.hashCode()) {
			openDialogAndAddCondition(new CentralGravity());
		}
		// cohesive gravity
		else if (id == CohesiveGravity.class.hashCode()) {
			openDialogAndAddCondition(new CohesiveGravity());
		}
		// mapping
		else if (id == R.id.action_mapping) {
			new MappingDialogFragment(mapping).show(getFragmentManager(), "mappingdialog");
		}
		// reset
		else if (id == R.id.action_reset) {
			space.reset();

		}
		// space
		else if (id == R.id.action_space) {
			new SpaceDialogFragment(space).show(getFragmentManager(), "spacedialog");

		} 
		// audio
		else if (id == R.id.action_audio) {
			new AudioDialogFragment().show(getFragmentManager(), "audiodialog");
		} 
		// physical conditions
		else {
			// Matches the clicked id against each condition's hashCode, the same id
			// updateEditPhysicsMenu gave its entry. An id that matches none goes to super.
			for (PhysicalCondition currentCondition : space.getPhysicalConditions()) {
				if (id == currentCondition.hashCode()) {
					openPhysicalConditionDialog(currentCondition);
					return true;
				}
			}
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	protected String getIp() {
		int addr = 0;
		String hostName = null;
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// WifiInfo returns the IPv4 address as an int in native byte order.
		addr = wifiInfo.getIpAddress();
		// Convert little-endian to big-endian if needed
		if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
			// Reversing on little-endian hardware puts the first octet in the most significant
			// byte, the order BigInteger and InetAddress.getByAddress read.
			addr = Integer.reverseBytes(addr);
		}
		byte[] addrByte = BigInteger.valueOf(addr).toByteArray();
		try {
			hostName = InetAddress.getByAddress(addrByte).getHostAddress();
		} catch (UnknownHostException ex) {
			Log.e("WIFIIP", "Unable to get host address.");
		}
		// Null when the address can't be built.
		return hostName;
	}

	private void openDialogAndAddCondition(PhysicalCondition condition) {
		// DialogFragment.show only schedules the dialog, so the condition is already in the space
		// when the user edits it.
		openPhysicalConditionDialog(condition);
		space.addPhysicalCondition(condition);
	}

	private void openPhysicalConditionDialog(PhysicalCondition condition) {
		if (condition instanceof DirectionalGravity) {
			new DirectionalGravityDialogFragment((DirectionalGravity) condition).show(getFragmentManager(), "directionalgravitydialog");
		} else if (condition instanceof CentralGravity) {
			new CentralGravityDialogFragment((CentralGravity) condition).show(getFragmentManager(), "centralgravitydialog");
		} else if (condition instanceof CohesiveGravity) {
			new CohesiveGravityDialogFragment((CohesiveGravity) condition).show(getFragmentManager(), "cohesivegravitydialog");
		}
	}

	private void updateEditPhysicsMenu() {
		// Cleared first so repeated openings don't pile up duplicate entries.
		this.editPhysicsSubmenu.clear();
		// add menu entries for every present physical condition
		for (PhysicalCondition currentCondition : space.getPhysicalConditions()) {
			this.editPhysicsSubmenu.add(0, currentCondition.hashCode(), 0, currentCondition.toString());
		}
		// add menu entries for gravities to add
		SubMenu addPhysicsSubMenu = editPhysicsSubmenu.addSubMenu(R.string.action_add_physics);
		// Add entries use the class hashCode as the item id and the simple class name as the
		// label.
		addPhysicsSubMenu.add(0, DirectionalGravity.class.hashCode(), 0, DirectionalGravity.class.getSimpleName());
		addPhysicsSubMenu.add(0, CentralGravity.class.hashCode(), 0, CentralGravity.class.getSimpleName());
		addPhysicsSubMenu.add(0, CohesiveGravity.class.hashCode(), 0, CohesiveGravity.class.getSimpleName());
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// we don't need this
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (space.needsAcceleration()) {
			// Device axis 1 drives the mapped screen-x dimension and axis 0 drives the mapped
			// screen-y dimension.
			float xAcceleration = normalizeAcceleration(event.values[1]);
			float yAcceleration = normalizeAcceleration(event.values[0]);
			// Dimensions not mapped to a screen axis stay null in this array.
			Float[] acceleration = new Float[PhysicalSpace.DIMENSIONS];
			acceleration[mapping.getVisualDimension(VisualParameter.X_AXIS)] = xAcceleration;
			acceleration[mapping.getVisualDimension(VisualParameter.Y_AXIS)] = yAcceleration;
			space.updateAcceleration(acceleration);
		}
	}

	private float normalizeAcceleration(float acceleration) {
		// Clamps to ±10 and scales to -1..1; for example, 4.9 gives 0.49, and 15 clamps to 10 and
		// gives 1.0.
		return Math.max(-10, Math.min(10, acceleration)) / 10;
	}
}
