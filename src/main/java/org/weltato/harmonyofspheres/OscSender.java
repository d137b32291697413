/*
 * Streams sphere positions to an OSC receiver. Each sendSpheres call announces newly appearing
 * indices with /create, sends /sphere<i>/position with every position component, and retires
 * surplus indices from the top down with /kill. sphereCount holds how many spheres the receiver
 * has been told about. Changing the host or port rebuilds the output port.
 */
package org.weltato.harmonyofspheres;

import android.util.Log;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCPortOut;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.weltato.harmonyofspheres.physics.Sphere;

public class OscSender {

	private String hostIP = "192.168.43.161";
	private int outPort = 57120;
	private OSCPortOut out = null;
	/**
	 * Changes only in sendSpheres, and counts messages sent, not messages delivered.
	 */
	private int sphereCount;

	public OscSender() {
		this.sphereCount = 0;
		initOut();
	}

	/**
	 * Rebuilt whenever the host or port changes, so later messages go to the new target. The old
	 * socket is closed first; if the new target fails, nothing is sent until one works.
	 */
	private void initOut() {
		try {
			if (this.out != null) {
				this.out.close();
			}
			this.out = new OSCPortOut(InetAddress.getByName(this.hostIP), this.outPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setHostIP(String hostIP) {
		this.hostIP = hostIP;
		initOut();
	}

	public String getHostIP() {
		return this.hostIP;
	}

	public void setOutPort(int outPort) {
		this.outPort = outPort;
		initOut();
	}

	public int getOutPort() {
		return this.outPort;
	}

	/**
	 * Example: with sphereCount 2 and three spheres, this sends /create 2 and positions for 0 to
	 * 2. A later single sphere gets its position, then /kill 2 and /kill 1.
	 */
	public void sendSpheres(List<Sphere> spheres) {
		for (int i = 0; i < spheres.size(); i++) {
			Sphere currentSphere = spheres.get(i);
			if (this.sphereCount <= i) {
				this.sendMessage("/create", this.asObjectList(i));
				this.sphereCount++;
			}
			this.sendMessage("/sphere" + i + "/position", this.getPosition(currentSphere));
		}
		while (this.sphereCount > spheres.size()) {
			this.sendMessage("/kill", this.asObjectList(this.sphereCount - 1));
			this.sphereCount--;
		}
	}

	private void sendMessage(String address, List<Object> arguments) {
		OSCMessage message = new OSCMessage(address, arguments);
		try {
			// Send failures are logged and the message is dropped, without retrying.
			this.out.send(message);
		} catch (SocketException e) {
			Log.i("", "network is unreachable");
			// TODO: reinitialize out?
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private List<Object> getPosition(Sphere sphere) {
		List<Object> position = new ArrayList<Object>();
		// One float argument per dimension, in dimension order.
		for (int i = 0; i < sphere.getPosition().length; i++) {
			position.add(sphere.getPosition()[i]);
		}
		return position;
	}

	private List<Object> asObjectList(int i) {
		List<Object> list = new ArrayList<Object>();
		list.add(i);
		return list;
	}
}
