/*
 * Remote view of a user, through which a plugin reads its name and sends it messages.
 */
package pebbles.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import pebbles.PebblesException;

/**
 * Remote interface for a user.
 *
 */
interface RMIUser extends Remote {
	String getUserName() throws RemoteException;
	void handle(byte command, byte[] data, RMIPlugin plugin) throws RemoteException, PebblesException;
}
