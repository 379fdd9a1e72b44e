/*
 * Stand-in for the Java Communications API (javax.comm), over jSerialComm.
 */
package javax.comm;

/**
 * Thrown for a port that is busy or can't be opened.
 */
public class PortInUseException extends Exception {
	public PortInUseException(String name) {
		super(name);
	}
}
