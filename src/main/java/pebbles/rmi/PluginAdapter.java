package pebbles.rmi;

import java.rmi.RemoteException;
import java.util.Hashtable;

import pebbles.Message;
import pebbles.PebblesException;
import pebbles.Plugin;
import pebbles.User;
import pebbles.io.Proxied;

/**
 * Dispatcher-side Plugin that forwards to a remote RMIPlugin. Remote failures are logged and not
 * thrown.
 */
class PluginAdapter implements Plugin, Proxied {
	RMIPlugin plugin;
	/** The remote user exported for each local user, so the plugin is handed the same one each time */
	Hashtable users = new Hashtable();

	public PluginAdapter(RMIPlugin plugin) {
		this.plugin = plugin;
	}

	public void close() {
	}

	/**
	 * Equal when the remote plugins are equal, so a fresh adapter matches the one added earlier.
	 */
	public boolean equals(Object o) {
		return (o instanceof PluginAdapter) && ((PluginAdapter)o).plugin.equals(plugin);
	}

	public String getPluginName() {
		try {
	        return plugin.getPluginName();
        } catch (RemoteException e) {
	        e.printStackTrace();
	        // An unreachable plugin reports an empty name.
	        return "";
        }
	}

	public String getPortName() {
		return "Java RMI";
	}

	public void handle(Message msg) {
		try {
	        // The user's RMIUserImpl is the one through which the remote plugin can reply.
	        plugin.handle(msg.getCommand(), msg.getData(), remoteUser(msg.getUser()));
        } catch (RemoteException e) {
	        e.printStackTrace();
        } catch (PebblesException e) {
	        e.printStackTrace();
        }
	}

	public void lostUser(User user) {
		try {
	        plugin.lostUser(remoteUser(user));
        } catch (RemoteException e) {
	        e.printStackTrace();
        }
	}

	public void newUser(User user) {
		try {
	        plugin.newUser(remoteUser(user));
        } catch (RemoteException e) {
	        e.printStackTrace();
        }
	}

	/**
	 * Exports the user on first use, and hands out that same export on every later call, so that
	 * each lostUser names the user that newUser named.
	 */
	synchronized RMIUserImpl remoteUser(User user) throws RemoteException {
		RMIUserImpl remote = (RMIUserImpl)users.get(user);
		if (remote == null) {
			remote = new RMIUserImpl(user);
			users.put(user, remote);
		}
		return remote;
	}
}
