/*
 * Stand-in for the Java Communications API (javax.comm), over jSerialComm.
 */
package javax.comm;

import java.util.EventObject;

/**
 * An event of a serial port.
 */
public class SerialPortEvent extends EventObject {
	/** Data has arrived and can be read. */
	public static final int DATA_AVAILABLE = 1;

	int eventType;

	public SerialPortEvent(SerialPort source, int eventType) {
		super(source);
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}
}
