package pebbles.serial;

import java.util.Enumeration;
import java.util.Vector;

import javax.comm.CommPortIdentifier;

import pebbles.Dispatcher;
import pebbles.User;
import pebbles.UserFactory;

/**
 * Users who connect to Pebbles through the SerialPort API.
 */
public class SerialUserFactory implements UserFactory {
	/**
	 * Set by start; start must run before makeUser, which passes it to each new stub.
	 */
	Dispatcher dispatcher;

	public void close() {}

	/**
	 * Return a list of strings naming the serial ports on
	 * this system.
	 */

	public static String[] getAllPorts() {
		// Names keep the enumeration order; with no qualifying port an empty array is returned.
		Vector v = new Vector();
		Enumeration ports = CommPortIdentifier.getPortIdentifiers();
		while (ports.hasMoreElements()) {
			CommPortIdentifier id = (CommPortIdentifier)ports.nextElement();
			String name = id.getName();

			// This avoids the parallel port, LPTx.
			if (name.startsWith("LPT")) continue; 

			v.addElement(name);
		}
		String[] names = new String[v.size()];
		v.copyInto(names);
		return names;
	}

	/**
	 * Any failure opening or starting the port is printed and becomes null, so callers must check
	 * the result.
	 */
	public User makeUser(String portName) {
		try {
			SerialUserStub stub = new SerialUserStub(dispatcher, portName);
			stub.start();
			return stub;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void start(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
}
