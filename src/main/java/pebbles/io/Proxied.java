package pebbles.io;

/**
 * A user or plugin that is reached through a port.
 */
public interface Proxied {
	/**
	 * The port, as the "Connection" column of the dispatcher window shows it.
	 */
	String getPortName();
}
