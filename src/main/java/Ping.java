import java.awt.Toolkit;

import pebbles.Message;
import pebbles.PebblesException;
import pebbles.User;
import pebbles.util.BasicPlugin;
import pebbles.util.Msg;

/**
 * Sample Plugin that responds to a PING message by means of a PONG message.
 */
public class Ping extends BasicPlugin
{
    public static final byte PING = (byte) 0x20;
    public static final byte PONG = (byte) 0x21;

    //=========================================================
    // MessageHandler methods
    //=========================================================

    public void handle(Message msg) throws PebblesException
    {
	switch (msg.getCommand()) {
	case PING:

	    // receive the ping with a string
	    String ping = (String) Msg.unpack(msg, "a")[0];

	    // emit a beep
	    Toolkit.getDefaultToolkit().beep();
System.err.println("Ping: user " + msg.getUserName() +
	" said '" + ping + "'");

	    // send a pong in reply to the ping
	    Message buf = Msg.pack(PONG, "a", new Object[] { ping });
	    buf.replyTo(msg);

	    break;
	default:
System.err.println("Ping: received unknown request " + msg + 
	" from user " + msg.getUserName());
	    break;
	}
    }

    //=========================================================
    // Plugin methods
    //=========================================================

    public void lostUser(User user)
    {
	System.err.println("Ping: lost user " + user.getUserName());
    }

    public void newUser(User user)
    {
	System.err.println("Ping: new user " + user.getUserName());
    }

    //=========================================================
    // main
    //=========================================================

    public static void main(String[] args) throws Exception
    {
	Ping plugin = new Ping();
	plugin.connect();
    }

}
