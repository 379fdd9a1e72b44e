package pebbles.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import pebbles.PebblesException;

/**
 * Remote interface for a plugin.
 * 
 * <p>A plugin registers itself (through the registry) at a dispatcher running RMI. It
 * must implement this remote interface. A Pebbles dispatcher can use it to deliver messages
 * through the Pebbles Message class, making the remainder transparent.</p>
 */
interface RMIPlugin extends Remote {
	String getPluginName() throws RemoteException;
	/**
	 * Only the command byte and raw data cross the wire. The user arrives as a remote object the
	 * plugin can answer through.
	 */
	void handle(byte command, byte[] data, RMIUser user) throws RemoteException, PebblesException;
	void lostUser(RMIUser user) throws RemoteException;
	void newUser(RMIUser user) throws RemoteException;
}
