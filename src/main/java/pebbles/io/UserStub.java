package pebbles.io;

import java.io.IOException;

import pebbles.Dispatcher;
import pebbles.Message;
import pebbles.Pebbles;
import pebbles.PebblesException;
import pebbles.Plugin;
import pebbles.User;
import pebbles.util.Msg;

/**
 * Stub of a remote user, connected to the dispatcher.
 * Received messages with a command in the range 32..126 are sent to the current plugin.
 * 
 * <p>Commands 2, 6 and 7 allow a user to control the connection.</p>
 */
public abstract class UserStub extends Connection implements User {
	protected Dispatcher dispatcher;
	protected Plugin plugin;
	protected String userName = "";
	
	public UserStub(Dispatcher dispatcher) {
	    this.dispatcher = dispatcher;
    }

	/**
	 * Always detaches from the current plugin first, so a user has at most one plugin. A null or
	 * empty name only disconnects and returns null.
	 */
	public synchronized Plugin changePlugin(String name, String userName) {
		if (plugin != null) {
			plugin.lostUser(this);
			plugin = null;
		}
		if (name == null || name.equals("")) {
			System.err.println(this.userName + " disconnected");
			return plugin;
		}
		setUserName(userName);
		plugin = dispatcher.lookupPlugin(name);
		// For an unknown name the user gets a NO_ACK_CHANGE_PLUGIN message and stays without a plugin.
		// On success newUser runs before the ACK_CHANGE_PLUGIN reply.
		if (plugin == null) {
			try {
				(new Message(Pebbles.NO_ACK_CHANGE_PLUGIN)).send(this, null);
            } catch (PebblesException e) {
	            e.printStackTrace();
            }
		} else {
			plugin.newUser(this);
			try {
				(new Message(Pebbles.ACK_CHANGE_PLUGIN)).send(this, plugin);
            } catch (PebblesException e) {
	            e.printStackTrace();
            }
			System.err.println(userName + " switched to " + plugin.getPluginName());
		}
		return plugin;
	}

	public void close() {
		// A null name detaches from the plugin before the connection itself closes.
		changePlugin(null, null);
		super.close();
	}

	public String getPluginName() {
		return (plugin != null ? plugin.getPluginName() : "");
	}

	public String getUserName() {
		return userName;
	}

	public void handle(Message msg) {
		try {
	        write(msg);
        } catch (IOException e) {
	        e.printStackTrace();
        }
	}

	protected Message readHeader() throws IOException {
		Message msg = super.readHeader();
		// Every incoming message is stamped with this user as source and the plugin current at
		// read time as target.
		msg.setSource(this);
		msg.setTarget(plugin);
		return msg;
	}

	public void received(Message msg) {
		// Commands 0x20..0x7E (32..126) go to the plugin and are dropped while none is selected.
		// Other commands are control messages, and unknown ones are ignored.
		if (msg.getCommand() >= Pebbles.MIN && msg.getCommand() <= Pebbles.MAX) {
			if (plugin != null) {
				try {
					msg.send(plugin, this);
                } catch (PebblesException e) {
	                e.printStackTrace();
                }
			}
		} else {
			switch (msg.getCommand()) {
				case Pebbles.CHANGE_PLUGIN:
					// plugin name, optionally followed by user name and flow control flag
					Object[] args = new Object[3];
					// Tries the longest layout first and falls back to shorter ones when unpack
					// runs past the end of a short message.
					try {
						Msg.unpack(msg, "zzb", args);
					} catch (ArrayIndexOutOfBoundsException e) {
						try {
							Msg.unpack(msg, "za", args);
							args[2] = null;
						} catch (ArrayIndexOutOfBoundsException e2) {
							Msg.unpack(msg, "a", args);
							args[1] = null;
							args[2] = null;
						}
					}
					// A missing flag counts as off.
					setFlowControl(! (args[2] == null || ((Integer)args[2]).intValue() == 0));
			        changePlugin((String)args[0], (String)args[1]);
					break;
				case Pebbles.CHANGE_USERNAME:
					setUserName(msg.getString(0));
					break;
				case Pebbles.FLOW_CONTROL:
					setFlowControl(msg.getByte(0) != 0);
					break;
			}
		}
	}

	public void setFlowControl(boolean b) {
	}
	
	public void setUserName(String s) {
		// Null is stored as "", so getUserName never returns null.
		userName = (s != null) ? s : "";
		dispatcher.userChanged(this);
	}
}
