/*
 * Exports a local user for RMI, so a remote plugin can read its name and send it messages.
 */
package pebbles.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import pebbles.Message;
import pebbles.PebblesException;
import pebbles.User;

class RMIUserImpl extends UnicastRemoteObject implements RMIUser {
	User user;

	public RMIUserImpl(User user) throws RemoteException {
		super();
		this.user = user;
	}

	public String getUserName() throws RemoteException {
		return user.getUserName();
	}

	/**
	 * The message goes to the user, with the calling plugin wrapped in a PluginAdapter as its
	 * source.
	 */
	public void handle(byte command, byte[] data, RMIPlugin plugin) throws RemoteException, PebblesException {
		(new Message(command, data)).send(user, new PluginAdapter(plugin));
	}
}
