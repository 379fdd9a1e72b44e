package pebbles.rmi;

import java.rmi.RemoteException;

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
	        // Each call exports a new RMIUserImpl for the user, through which the remote plugin
	        // can reply.
	        plugin.handle(msg.getCommand(), msg.getData(), new RMIUserImpl(msg.getUser()));
        } catch (RemoteException e) {
	        e.printStackTrace();
        } catch (PebblesException e) {
	        e.printStackTrace();
        }
	}

	public void lostUser(User user) {
		try {
	        plugin.lostUser(new RMIUserImpl(user));
        } catch (RemoteException e) {
	        e.printStackTrace();
        }
	}

	public void newUser(User user) {
		try {
	        plugin.newUser(new RMIUserImpl(user));
        } catch (RemoteException e) {
	        e.printStackTrace();
        }
	}
}
