package pebbles.io;

import java.io.IOException;

import pebbles.Message;
import pebbles.Pebbles;
import pebbles.PebblesException;
import pebbles.Plugin;
import pebbles.User;
import pebbles.util.Msg;

/**
 * The plugin's end of a link to the dispatcher.
 *
 * <p>After the plugin's name, the data of every frame starts with the id of the user it
 * concerns. Each remote user is a User here, through which the plugin answers.</p>
 */
public class PluginProxy extends Connection {
	protected Plugin plugin;

	/** Remote users, indexed by user ID */
	RemoteUser[] users = new RemoteUser[Pebbles.MAX_USERS];

	public PluginProxy(Plugin plugin) {
		this.plugin = plugin;
	}

	/**
	 * Looks up the user with the given ID, making it on first use.
	 */
	RemoteUser lookupUser(int id) {
		if (users[id] == null)
			users[id] = new RemoteUser(id);
		return users[id];
	}

	public void received(Message msg) {
		RemoteUser user = lookupUser(msg.getUByte(0));
		switch (msg.getCommand()) {
			case Pebbles.NEW_USER:
				user.userName = msg.getString(1);
				plugin.newUser(user);
				break;
			case Pebbles.LOST_USER:
				plugin.lostUser(user);
				break;
			default:
				try {
					new Message(msg.getCommand(), (byte[])Msg.unpack(msg, "B*")[1]).send(plugin, user);
				} catch (PebblesException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * A user at the dispatcher, known here by its ID.
	 */
	class RemoteUser implements User {
		int id;
		String userName = "";

		RemoteUser(int id) {
			this.id = id;
		}

		public void close() {
		}

		public String getUserName() {
			return userName;
		}

		/** Writes the message back over the link, tagged with the user's ID. */
		public void handle(Message msg) throws PebblesException {
			try {
				write(Msg.pack(msg.getCommand(), "B*", new Object[] { Integer.valueOf(id), msg.getData() }));
			} catch (IOException e) {
				throw new PebblesException(e.toString());
			}
		}
	}
}
