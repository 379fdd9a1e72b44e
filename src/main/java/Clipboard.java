import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

import pebbles.Message;
import pebbles.util.BasicPlugin;

/**
* Plugin for remote access of the clipboard.<p>
*
* The protocol is very simple: A clipboard message with <tt>addNull()</tt>
* applied gives the message send to the desktop plugin, and received from it.
* Note that only one <tt>ITEM</tt> may be passed from/to the plugin.
*/
public class Clipboard extends BasicPlugin
{
    //=========================================================
    // public commands
    //=========================================================

    /** open a host application (name null-terminated) */
    public static final byte OPEN = (byte) 0x21;

    /** set clipboard contents (item null-terminated) */
    public static final byte SET_CLIPBOARD = (byte) 0x22;

    /** get clipboard contents */
    public static final byte GET_CLIPBOARD = (byte) 0x23;

    /** item reply for clipboard */
    public static final byte ITEM = (byte) 0x24;

    //=========================================================
    // public class methods
    //=========================================================

    /**
     * Add a null-byte to a string.
     */
    public static String addNull(String str)
    {
	return str + '\000';
    }

    //=========================================================
    // MessageHandler methods
    //=========================================================

    public void handle(Message msg)
    {
	switch (msg.getCommand()) {
	case OPEN:
	    System.err.println("Clipboard: remote open not implemented yet");
	    break;

	case SET_CLIPBOARD:
	    {
		String item = stripNull(msg.getString(0));
		System.err.println("Clipboard: copying from PDA: " + item);
		StringSelection contents = new StringSelection(item); 
		Toolkit.getDefaultToolkit().getSystemClipboard()
			.setContents(contents, contents);
		break;
	    }
	case GET_CLIPBOARD:
	    try {
		getDispatcher().pluginChanged(this);
		java.awt.datatransfer.Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		String item = (String) 
			(clipboard.getContents(this).getTransferData(DataFlavor.stringFlavor));
		System.err.println("Clipboard: pasting to PDA: " + item);
		Message reply = new Message(ITEM, addNull(item));
		reply.replyTo(msg);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    break;
	default:
	    System.err.println("Clipboard: received unknown request " +
		msg.getCommand() + " from user " + msg.getUserName());
	    break;
	}

    }

    //=========================================================
    // public class methods
    //=========================================================

    /**
     * Remove a null char at the end of the string.
     */
    public static String stripNull(String str)
    {
	return str.substring(0, str.length() - 1);
    }

}
