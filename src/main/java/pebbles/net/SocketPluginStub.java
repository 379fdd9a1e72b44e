package pebbles.net;

import java.io.IOException;
import java.net.Socket;

import pebbles.Dispatcher;
import pebbles.Message;
import pebbles.Pebbles;
import pebbles.PebblesException;
import pebbles.Plugin;
import pebbles.User;
import pebbles.io.Connection;
import pebbles.io.Proxied;
import pebbles.util.Logged;
import pebbles.util.Msg;

/**
 * Stub of a plugin program, connected to the dispatcher by TCP/IP socket.
 *
 * <p>The program's first message names the plugin. The data of every later message, both ways,
 * starts with the ID of the user it concerns.</p>
 */
class SocketPluginStub extends Connection implements Plugin, Proxied {
	Dispatcher dispatcher;
	Socket socket;
	String pluginName;

	/** User slots, indexed by user ID. Slots 0 and 255 are never assigned */
	User[] users = new User[Pebbles.NO_USER];

	public SocketPluginStub(Dispatcher dispatcher, Socket socket) throws IOException {
		this.dispatcher = dispatcher;
		this.socket = socket;
		setInputStream(socket.getInputStream());
		setOutputStream(socket.getOutputStream());
		if (dispatcher instanceof Logged) {
			setLogStream(((Logged)dispatcher).getLogStream());
		}
	}

	public void close() {
		dispatcher.removePlugin(this, false);
		super.close();
		try {
	        socket.close();
        } catch (IOException e) {
        }
	}

	public String getPluginName() {
		return pluginName;
	}

	public String getPortName() {
		return socket.getInetAddress().getHostName();
	}

	public void handle(Message msg) {
		send(msg.getCommand(), msg.getUser(), msg.getData());
	}

	public void lostUser(User user) {
		// Only a user who has an ID is announced as lost, and its slot is freed.
		int id = lookupUserID(user, false);
		if (id != 0) {
			send(Pebbles.LOST_USER, user, new byte[0]);
			users[id] = null;
		}
	}

	/**
	 * Looks up the ID of a user; an unknown user gets a free slot when add is set, else 0.
	 */
	synchronized int lookupUserID(User user, boolean add) {
		int free = 0;
		for (int i = users.length - 1; i > 0; i--) {
			if (user.equals(users[i]))
				return i;
			if (users[i] == null)
				free = i;
		}
		if (add)
			users[free] = user;
		return add ? free : 0;
	}

	public void newUser(User user) {
		send(Pebbles.NEW_USER, user, user.getUserName().getBytes());
	}

	public void received(Message msg) {
		if (msg.getCommand() == Pebbles.PLUGIN_NAME) {
			pluginName = msg.getString(0);
			dispatcher.addPlugin(this);
			return;
		}
		// As in Win32Plugin, a message to an ID without a user is dropped with a log line.
		User user = users[msg.getUByte(0)];
		if (user == null) {
			System.err.println("Can't send message to user #" + msg.getUByte(0) + ", doesn't exist");
			return;
		}
		try {
			new Message(msg.getCommand(), (byte[])Msg.unpack(msg, "B*")[1]).send(user, this);
		} catch (PebblesException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a message to the plugin program, tagged with the user's ID. A failed link closes.
	 */
	void send(byte command, User user, byte[] data) {
		Message msg = Msg.pack(command, "B*", new Object[] { Integer.valueOf(lookupUserID(user, true)), data });
		msg.setSource(user);
		msg.setTarget(this);
		try {
			write(msg);
		} catch (IOException e) {
			close();
		}
	}
}
