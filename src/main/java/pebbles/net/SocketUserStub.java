/*
 * Ties a UserStub to an accepted socket, which the stub reads from and writes to. Construction
 * registers the user with the dispatcher, and close undoes that before the stub and socket shut.
 */
package pebbles.net;

import java.io.IOException;
import java.net.Socket;

import pebbles.Dispatcher;
import pebbles.io.Proxied;
import pebbles.io.UserStub;
import pebbles.util.Logged;

/**
 * Stub of a remote user, connected to the dispatcher by TCP/IP socket.
 */
class SocketUserStub extends UserStub implements Proxied {
	Socket socket;
	
	public SocketUserStub(Dispatcher dispatcher, Socket socket) throws IOException {
		super(dispatcher);
		this.socket = socket;
		setInputStream(socket.getInputStream());
		setOutputStream(socket.getOutputStream());
		// The log stream is set only when the dispatcher is Logged.
		if (dispatcher instanceof Logged) {
			setLogStream(((Logged)dispatcher).getLogStream());
		}
		dispatcher.addUser(this);
	}
	
	public void close() {
		// Removal comes first, then super.close, which leaves the current plugin, then the socket.
		dispatcher.removeUser(this, false);
		super.close();
		try {
	        socket.close();
        } catch (IOException e) {
        }
	}
	
	public String getPortName() {
		// getHostName may do a reverse lookup of the remote address.
		return socket.getInetAddress().getHostName();
	}
}
