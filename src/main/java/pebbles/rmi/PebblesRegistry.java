package pebbles.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface for the Pebbles registry.
 * 
 * <p>Plugins can be added to or removed from the dispatcher via this interface.</p>
 */
interface PebblesRegistry extends Remote {
	/**
	 * Called remotely, and the argument arrives as a remote stub of the plugin.
	 */
	void addPlugin(RMIPlugin plugin) throws RemoteException;
	void removePlugin(RMIPlugin plugin) throws RemoteException;
}
