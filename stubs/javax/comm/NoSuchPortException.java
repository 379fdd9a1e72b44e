/*
 * Stand-in for the Java Communications API (javax.comm), over jSerialComm.
 */
package javax.comm;

/**
 * Thrown for a port that does not exist.
 */
public class NoSuchPortException extends Exception {
	public NoSuchPortException(String name) {
		super(name);
	}
}
