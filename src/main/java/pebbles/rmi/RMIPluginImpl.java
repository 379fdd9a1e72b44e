/*
 * Exports a local plugin for RMI: the dispatcher's calls arrive here and go on to the plugin, with
 * each remote user wrapped in a UserAdapter.
 */
package pebbles.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import pebbles.Message;
import pebbles.PebblesException;
import pebbles.Plugin;

class RMIPluginImpl extends UnicastRemoteObject implements RMIPlugin {
	Plugin plugin;

	public RMIPluginImpl(Plugin plugin) throws RemoteException {
		super();
		this.plugin = plugin;
	}

	public String getPluginName() throws RemoteException {
		return plugin.getPluginName();
	}

	/**
	 * Rebuilds the Message from command and data and sends it to the plugin, with the calling user
	 * as its source.
	 */
	public void handle(byte command, byte[] data, RMIUser user) throws RemoteException, PebblesException {
		(new Message(command, data)).send(plugin, new UserAdapter(user));
	}

	public void lostUser(RMIUser user) throws RemoteException {
		// A fresh adapter on each call; UserAdapter.equals makes adapters for the same remote user
		// compare equal.
		plugin.lostUser(new UserAdapter(user));
	}

	public void newUser(RMIUser user) throws RemoteException {
		plugin.newUser(new UserAdapter(user));
	}
}
