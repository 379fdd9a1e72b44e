/*
 * Carries a local plugin's messages over a socket to the dispatcher, with PluginProxy handling the
 * streams, and closes the socket when the proxy closes.
 */
package pebbles.net;

import java.io.IOException;
import java.net.Socket;

import pebbles.Message;
import pebbles.Pebbles;
import pebbles.Plugin;
import pebbles.io.PluginProxy;

class SocketPluginProxy extends PluginProxy {
	Socket socket;
	
	public SocketPluginProxy(Socket socket, Plugin plugin) throws IOException {
		super(plugin);
		this.socket = socket;
		// Both streams are set before the name message below is written.
		setInputStream(socket.getInputStream());
		setOutputStream(socket.getOutputStream());
		// The PLUGIN_NAME message with the plugin name is written before any other traffic.
		write(new Message(Pebbles.PLUGIN_NAME, plugin.getPluginName()));
	}
	
	public void close() {
		System.err.println("Lost connection to Pebbles dispatcher");
		// super.close runs first, then the socket is closed; any error from closing the socket is
		// ignored.
		super.close();
		try {
	        socket.close();
        } catch (IOException e) {
        }
	}
}
