package pebbles.dispatcher;

import java.io.IOException;
import java.util.Vector;

import pebbles.Dispatcher;
import pebbles.DispatcherListener;
import pebbles.Plugin;
import pebbles.PluginFactory;
import pebbles.User;
import pebbles.UserFactory;
import pebbles.net.SocketPluginFactory;
import pebbles.net.SocketUserFactory;
import pebbles.rmi.RMIPluginFactory;
import pebbles.serial.SerialUserFactory;
import pebbles.ui.DispatcherWindow;
import pebbles.util.BasicPlugin;
import pebbles.util.LocalPluginFactory;
import pebbles.util.LogStream;
import pebbles.util.Logged;
import pebbles.win32.Win32PluginFactory;

/**
 * The dispatcher of a Java process, with the factories for every kind of user and plugin.
 *
 * <p>Started as a program, it shows its window and logs every message on standard output.</p>
 */
public class JavaDispatcher implements Dispatcher, Logged {
	Vector users = new Vector();
	Vector plugins = new Vector();
	Vector listeners = new Vector();
	Vector userFactories = new Vector();
	Vector pluginFactories = new Vector();
	LogStream logStream;

	/**
	 * Adds and starts every factory. One whose port is taken is reported and left out.
	 */
	public JavaDispatcher() {
		addPluginFactory(new LocalPluginFactory());
		addPluginFactory(new Win32PluginFactory());
		try {
			addPluginFactory(new SocketPluginFactory());
		} catch (IOException e) {
			System.err.println("Can't listen for plugins: " + e);
		}
		addPluginFactory(new RMIPluginFactory());
		try {
			addUserFactory(new SocketUserFactory());
		} catch (IOException e) {
			System.err.println("Can't listen for users: " + e);
		}
		addUserFactory(new SerialUserFactory());
	}

	public void addDispatcherListener(DispatcherListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * Lists the plugin and announces every current user to it.
	 */
	public void addPlugin(Plugin plugin) {
		plugins.addElement(plugin);
		User[] u = getUsers();
		for (int i = 0; i < u.length; i++)
			plugin.newUser(u[i]);
		dispatcherChanged();
	}

	public void addPluginFactory(PluginFactory factory) {
		pluginFactories.addElement(factory);
		factory.start(this);
	}

	/**
	 * Lists the user and announces it to every plugin.
	 */
	public void addUser(User user) {
		users.addElement(user);
		Plugin[] p = getPlugins();
		for (int i = 0; i < p.length; i++)
			p[i].newUser(user);
		dispatcherChanged();
	}

	public void addUserFactory(UserFactory factory) {
		userFactories.addElement(factory);
		factory.start(this);
	}

	/**
	 * Removes every user and plugin, then closes the factories.
	 */
	public void close() {
		removeAllUsers(true);
		removeAllPlugins(true);
		for (int i = 0; i < pluginFactories.size(); i++)
			((PluginFactory)pluginFactories.elementAt(i)).close();
		for (int i = 0; i < userFactories.size(); i++)
			((UserFactory)userFactories.elementAt(i)).close();
	}

	/** Tells every listener that users or plugins have changed. */
	void dispatcherChanged() {
		Object[] l = listeners.toArray();
		for (int i = 0; i < l.length; i++)
			((DispatcherListener)l[i]).dispatcherChanged(this);
	}

	public LogStream getLogStream() {
		return logStream;
	}

	public Plugin[] getPlugins() {
		return (Plugin[])plugins.toArray(new Plugin[0]);
	}

	public User[] getUsers() {
		return (User[])users.toArray(new User[0]);
	}

	public Plugin lookupPlugin(String name) {
		Plugin[] p = getPlugins();
		for (int i = 0; i < p.length; i++)
			if (name.equals(p[i].getPluginName()))
				return p[i];
		return null;
	}

	/**
	 * Asks each factory in turn, and returns the first plugin made.
	 */
	public Plugin makePlugin(String pluginName) {
		for (int i = 0; i < pluginFactories.size(); i++) {
			Plugin plugin = ((PluginFactory)pluginFactories.elementAt(i)).makePlugin(pluginName);
			if (plugin != null)
				return plugin;
		}
		return null;
	}

	/**
	 * Asks each factory in turn, and returns the first user made.
	 */
	public User makeUser(String userName) {
		for (int i = 0; i < userFactories.size(); i++) {
			User user = ((UserFactory)userFactories.elementAt(i)).makeUser(userName);
			if (user != null)
				return user;
		}
		return null;
	}

	public void pluginChanged(Plugin plugin) {
		dispatcherChanged();
	}

	public void removeAllPlugins(boolean all) {
		Plugin[] p = getPlugins();
		for (int i = 0; i < p.length; i++)
			removePlugin(p[i], all);
	}

	public void removeAllUsers(boolean all) {
		User[] u = getUsers();
		for (int i = 0; i < u.length; i++)
			removeUser(u[i], all);
	}

	public void removeDispatcherListener(DispatcherListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Takes the plugin out of the list, then closes it. Unless forced, a plugin whose close fails
	 * stays listed; one that is no longer listed is left alone.
	 */
	public void removePlugin(Plugin plugin, boolean forced) {
		if (!plugins.removeElement(plugin))
			return;
		try {
			plugin.close();
		} catch (RuntimeException e) {
			e.printStackTrace();
			if (!forced) {
				plugins.addElement(plugin);
				return;
			}
		}
		dispatcherChanged();
	}

	/**
	 * Takes the user out of the list, closes it and tells every plugin. Unless forced, a user whose
	 * close fails stays listed; one that is no longer listed is left alone.
	 */
	public void removeUser(User user, boolean forced) {
		if (!users.removeElement(user))
			return;
		try {
			user.close();
		} catch (RuntimeException e) {
			e.printStackTrace();
			if (!forced) {
				users.addElement(user);
				return;
			}
		}
		Plugin[] p = getPlugins();
		for (int i = 0; i < p.length; i++)
			p[i].lostUser(user);
		dispatcherChanged();
	}

	public void setLogStream(LogStream stream) {
		logStream = stream;
	}

	public void userChanged(User user) {
		dispatcherChanged();
	}

	/**
	 * Starts the dispatcher of this process, logging on standard output, and shows its window.
	 */
	public static void main(String[] args) throws Exception {
		JavaDispatcher dispatcher = (JavaDispatcher)BasicPlugin.getDispatcher();
		dispatcher.setLogStream(new LogStream(System.out));
		new DispatcherWindow(dispatcher).setVisible(true);
	}
}
