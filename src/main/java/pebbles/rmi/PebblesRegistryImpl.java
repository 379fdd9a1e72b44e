/*
 * Remote registry object that wraps each remote plugin in a PluginAdapter and adds it to or
 * removes it from the dispatcher.
 */
package pebbles.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import pebbles.Dispatcher;

class PebblesRegistryImpl extends UnicastRemoteObject implements PebblesRegistry {
	Dispatcher dispatcher;

	public PebblesRegistryImpl(Dispatcher d) throws RemoteException {
		super();
		dispatcher = d;
	}

	public void addPlugin(RMIPlugin plugin) throws RemoteException {
		dispatcher.addPlugin(new PluginAdapter(plugin));
	}

	public void removePlugin(RMIPlugin plugin) throws RemoteException {
		// A fresh adapter still matches the added one, since PluginAdapter.equals compares the
		// wrapped remote plugins.
		dispatcher.removePlugin(new PluginAdapter(plugin), false);
	}
}
