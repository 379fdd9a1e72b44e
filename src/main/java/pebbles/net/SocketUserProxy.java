package pebbles.net;

import java.io.IOException;
import java.net.Socket;

import pebbles.Message;
import pebbles.Pebbles;
import pebbles.PebblesException;
import pebbles.Plugin;
import pebbles.User;
import pebbles.io.Connection;
import pebbles.util.Msg;

/**
 * Stands in for the plugin that a user has chosen at the dispatcher's user port.
 */
class SocketUserProxy extends Connection implements Plugin {
	Socket socket;
	User user;
	String pluginName;

	public SocketUserProxy(Socket socket, User user) throws IOException {
		this.socket = socket;
		this.user = user;
		setInputStream(socket.getInputStream());
		setOutputStream(socket.getOutputStream());
	}

	/**
	 * Selects the plugin, with the user's name and flow control off, and reads the answer. An
	 * unknown plugin ends in an IOException.
	 */
	public void changePlugin(String name) throws IOException {
		write(Msg.pack(Pebbles.CHANGE_PLUGIN, "zzb", new Object[] { name, user.getUserName(), Integer.valueOf(0) }));
		if (read().getCommand() != Pebbles.ACK_CHANGE_PLUGIN)
			throw new IOException("Can't find plugin " + name);
		pluginName = name;
	}

	public void close() {
		super.close();
		try {
	        socket.close();
        } catch (IOException e) {
        }
	}

	public String getPluginName() {
		return pluginName;
	}

	public void handle(Message msg) throws PebblesException {
		try {
			write(msg);
		} catch (IOException e) {
			throw new PebblesException(e.toString());
		}
	}

	public void lostUser(User user) {
	}

	public void newUser(User user) {
	}

	/**
	 * Hands a message from the plugin to the user, with this proxy as source so the user can reply.
	 */
	public void received(Message msg) {
		try {
			msg.send(user, this);
		} catch (PebblesException e) {
			e.printStackTrace();
		}
	}
}
