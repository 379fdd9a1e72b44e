/*
 * Stands in for a remote user, turning local calls into RMI calls; a remote failure is printed,
 * and getUserName then gives an empty name.
 */
package pebbles.rmi;

import java.rmi.RemoteException;

import pebbles.Message;
import pebbles.PebblesException;
import pebbles.User;
import pebbles.io.Proxied;

class UserAdapter implements User, Proxied {
	RMIUser user;

	public UserAdapter(RMIUser user) {
		this.user = user;
	}

	public void close() {
	}

	public boolean equals(Object o) {
		// Equal when both wrap equal remote users, so fresh adapters for one user match.
		return (o instanceof UserAdapter) && ((UserAdapter)o).user.equals(user);
	}

	public String getPortName() {
		return "Java RMI";
	}

	public String getUserName() {
		try {
	        return user.getUserName();
        } catch (RemoteException e) {
	        e.printStackTrace();
	        return "";
        }
	}

	public void handle(Message msg) throws PebblesException {
		try {
	        // The sending plugin is exported afresh as an RMIPluginImpl on each message, giving
	        // the user a way to reply.
	        user.handle(msg.getCommand(), msg.getData(), new RMIPluginImpl(msg.getPlugin()));
        } catch (RemoteException e) {
	        e.printStackTrace();
        }
	}
}
