package pebbles.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import pebbles.Dispatcher;
import pebbles.Pebbles;
import pebbles.Plugin;
import pebbles.User;
import pebbles.UserFactory;

/**
 * Socket server for TCP/IP user registrations, port 4343.
 * 
 * <p>The static method {@link #lookupPlugin} can be used by a user that runs on the
 * same machine as Pebbles, to find a plugin.</p>
 */
public class SocketUserFactory extends ServerSocket implements UserFactory, Runnable {
	Dispatcher dispatcher;

	public SocketUserFactory() throws IOException {
		// Unlike the plugin port, this one listens on all interfaces.
		super(Pebbles.USER_PORT);
	}

	public void close() {
		try {
			super.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Connects to the local user port and selects the plugin before the reader thread starts. The
	 * returned proxy stands in for the plugin.
	 */
	public static Plugin lookupPlugin(String pluginName, User user) throws IOException {
		Socket s = new Socket(InetAddress.getByName("127.0.0.1"),Pebbles.USER_PORT);
		SocketUserProxy proxy = new SocketUserProxy(s, user);
		try {
			proxy.changePlugin(pluginName);
			proxy.start();
		} catch (IOException e) {
			proxy.close();
			throw e;
		}
		return proxy;
	}

	public User makeUser(String name) {
		return null;
	}

	public void run() {
		try {
			System.err.println("Listening for new users at port " + getLocalPort());
			// A stub that fails to start is logged, its socket closed, and the loop goes on. An accept
			// failure, such as after close, ends the thread silently.
			while (true) {
				Socket s = accept();
				try {
					(new SocketUserStub(dispatcher, s)).start();
				} catch (Exception e) {
					e.printStackTrace();
					try {
						s.close();
					} catch (IOException e2) {
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void start(Dispatcher d) {
		dispatcher = d;
		(new Thread(this)).start();
	}
}
