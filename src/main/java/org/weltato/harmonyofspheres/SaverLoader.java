package org.weltato.harmonyofspheres;

import android.content.Context;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.weltato.harmonyofspheres.physics.PhysicalSpace;

/**
 * Saves the space as JSON to a file of the app's private files, and loads such a file back into
 * the same space.
 */
public class SaverLoader {
	private PhysicalSpace space;
	private Context context;

	public SaverLoader(PhysicalSpace space, Context context) {
		this.space = space;
		this.context = context;
	}

	public void saveSpheresAndPhysics(String name) {
		try {
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			try {
				out.write(space.toJSON().toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<String> getExistingFilenames() {
		return Arrays.asList(context.fileList());
	}

	/**
	 * A null name, as the load dialog passes with no file chosen, loads nothing.
	 */
	public void loadSpheresAndPhysics(String name) {
		if (name == null) {
			return;
		}
		try {
			byte[] data = new byte[(int) context.getFileStreamPath(name).length()];
			DataInputStream in = new DataInputStream(context.openFileInput(name));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
			space.fromJSON(new JSONObject(new String(data, "UTF-8")));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
