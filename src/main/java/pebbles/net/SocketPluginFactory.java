/*
 * Accepts plugin connections on the loopback interface and starts a SocketPluginStub for each one;
 * registerPlugin is the other end of that link, connecting a plugin in the same machine through a
 * SocketPluginProxy.
 */
package pebbles.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import pebbles.Dispatcher;
import pebbles.Pebbles;
import pebbles.Plugin;
import pebbles.PluginFactory;

/**
 * Socket server for TCP/IP plugins registrations, port 4242.
 * 
 * <p>The static method {@link #registerPlugin} can be used by any plugin that runs on the
 * same machine as Pebbles.</p>
 */
public class SocketPluginFactory extends ServerSocket implements PluginFactory, Runnable {
	Dispatcher dispatcher;

	public SocketPluginFactory() throws IOException {
		super(Pebbles.PLUGIN_PORT, 50, InetAddress.getByName("127.0.0.1"));
	}

	public void close() {
		try {
			super.close();
		} catch (IOException e) {
		}
	}

	public Plugin makePlugin(String name) {
		return null;
	}

	public static Socket registerPlugin(Plugin plugin) throws IOException {
		Socket s = new Socket(InetAddress.getByName("127.0.0.1"),Pebbles.PLUGIN_PORT);
		(new SocketPluginProxy(s, plugin)).start();
		System.err.println("Plugin " + plugin.getPluginName() + " registered by socket");
		return s;
	}

	public void run() {
		try {
			System.err.println("Listening for new plugins at port " + getLocalPort());
			while (true) {
				// Blocks until a plugin connects; once the server socket is closed, accept throws,
				// which ends the loop and the thread without any message.
				Socket s = accept();
				try {
					(new SocketPluginStub(dispatcher, s)).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
	}

	public void start(Dispatcher d) {
		// The dispatcher is stored before the thread starts, so every stub made in run gets it.
		dispatcher = d;
		(new Thread(this)).start();
	}
}
