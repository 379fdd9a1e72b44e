/*
 * Stand-in for the Java Communications API (javax.comm), over jSerialComm.
 */
package javax.comm;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Names a serial port by its device path.
 */
public class CommPortIdentifier {
	String name;

	CommPortIdentifier(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Any device path, such as a pty, names a port.
	 */
	public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
		if (!new File(name).exists())
			throw new NoSuchPortException(name);
		return new CommPortIdentifier(name);
	}

	/**
	 * The serial ports that jSerialComm lists.
	 */
	public static Enumeration getPortIdentifiers() {
		Vector v = new Vector();
		com.fazecast.jSerialComm.SerialPort[] ports = com.fazecast.jSerialComm.SerialPort.getCommPorts();
		for (int i = 0; i < ports.length; i++)
			v.addElement(new CommPortIdentifier(ports[i].getSystemPortPath()));
		return v.elements();
	}

	/**
	 * Opens the port for reading and writing. A port that is busy or can't be opened throws at
	 * once: jSerialComm gives a port to one owner at a time, so the owner and timeout are unused.
	 */
	public SerialPort open(String owner, int timeout) throws PortInUseException {
		com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(name);
		if (!port.openPort())
			throw new PortInUseException(name);
		return new SerialPort(port);
	}
}
