package pebbles;

/**
 * A Message is a message exchanged between message handlers, made of
 * a command byte and an array of data bytes.<p>
 *
 * Multi-byte values are stored in little endian byte order.
 */
public class Message 
{
    //=========================================================
    // instance variables
    //=========================================================

    /** command byte */
    byte command;

    /** data as array of bytes */
    byte[] data;

    /** the source of the message */
    MessageHandler source;

    /** the target of the message */
    MessageHandler target;

    //=========================================================
    // constructor
    //=========================================================

    /** 
     * Constructor for setting command only.
     */
    public Message(byte command) 
    { 
	this.command = command;
	this.data = new byte[0];
    }

    /** 
     * Constructor for empty message buffer.
     */
    public Message(byte command, int maxLength) 
    { 
	this.command = command;
	this.data = new byte[maxLength];
    }

    /** 
     * Constructor for initialized message buffer with string.
     */
    public Message(byte command, String data) 
    { 
	this.command = command;
	this.data = data.getBytes();
    }

    /** 
     * Constructor for initialized message buffer.
     */
    public Message(byte command, byte[] data) 
    { 
	this.command = command;
	this.data = data;
    }

    //=========================================================
    // access to message data
    //=========================================================

    /**
     * Get a byte from data at given offset.
     */
    public int getByte(int offset)
    {
	return getByte(data, offset);
    }

    /**
     * Get a byte from data buffer at given offset.
     */
    public static int getByte(byte[] data, int offset)
    {
	return data[offset];
    }

    /**
     * Get the command of a message.
     */
    public byte getCommand() { return command; }

    /**
     * Get the data of a message as array of bytes.
     */
    public byte[] getData() { return data; }

    /**
     * Get an int from data at given offset.
     */
    public int getInt(int offset)
    {
	return getInt(data, offset);
    }

    /**
     * Get an int from data buffer at given offset.
     */
    public static int getInt(byte[] data, int offset)
    {
	return (data[offset] & 0xff |
                (data[offset + 1] & 0xff) << 8 |
                (data[offset + 2] & 0xff) << 16 |
                 data[offset + 3] << 24);
    }

    /**
     * Get size of data in buffer.
     */
    public int getLength() { return data.length; }

    /**
     * Get the source or target which is of type Plugin.
     *
     * @return the plugin, or <CODE>null</CODE>, if unavailable
     */
    public Plugin getPlugin()
    {
	if ((source instanceof Plugin) && !(target instanceof Plugin)) {
	    return (Plugin) source;
	}
	if ((target instanceof Plugin) && !(source instanceof Plugin)) {
	    return (Plugin) target;
	}
	return null;
    }

    /**
     * Get the name of the plugin which supplied this message.
     *
     * @return the plugin's name, or <CODE>null</CODE>, if unavailable
     */
    public String getPluginName()
    {
	Plugin plugin = getPlugin();
	return (plugin != null) ? plugin.getPluginName() : null;
    }

    /**
     * Get a short from data at given offset.
     */
    public int getShort(int offset)
    {
	return getShort(data, offset);
    }

    /**
     * Get a short from data buffer at given offset.
     */
    public static int getShort(byte[] data, int offset)
    {
	return (data[offset] & 0xff | data[offset + 1] << 8);
    }

    /**
     * Get the source of a message.
     */
    public MessageHandler getSource() { return source; }

    /**
     * Get string.
     *
     * @param offset    the index in the data
     */
    public String getString(int offset)
    {
	return getString(data, offset);
    }
    
    /**
     * Get string.
     *
     * @param offset    the index in the data
     * @param length    the length of the string
     */
    public String getString(int offset, int length)
    {
	return getString(data, offset, length);
    }
    
    /**
     * Get string from buffer.
     *
     * @param data      the data array
     * @param offset    the index in the data array
     */
    public static String getString(byte[] data, int offset)
    {
	return getString(data, offset, data.length - offset);
    }

    /**
     * Get string from buffer.
     *
     * @param data      the data array
     * @param offset    the index in the data array
     * @param length    the length of the string
     */
    public static String getString(byte[] data, int offset, int length)
    {
	return new String(data, offset, length);
    }

    /**
     * Get string null-terminated at given offset.
     *
     * @param offset    the index in the data
     */
    public String getStringZ(int offset)
    {
	return getStringZ(data, offset);
    }

    /**
     * Get string null-terminated from buffer at given offset.
     */
    public static String getStringZ(byte[] data, int offset)
    {
	int endOffset = offset;
	while (data[endOffset] != 0) endOffset++;
	return new String(data, offset, endOffset - offset);
    }

    /**
     * Get the destination of a message.
     */
    public MessageHandler getTarget() { return target; }

    /**
     * Get a unsigned byte from data at given offset.
     */
    public int getUByte(int offset)
    {
	return getUByte(data, offset);
    }

    /**
     * Get an unsigned byte from data buffer at given offset.
     */
    public static int getUByte(byte[] data, int offset)
    {
	return data[offset] & 0xff;
    }

    /**
     * Get an unsigned int from data at given offset.
     */
    public long getUInt(int offset)
    {
	return getUInt(data, offset);
    }

    /**
     * Get an unsigned int from data buffer at given offset.
     */
    public static long getUInt(byte[] data, int offset)
    {
	return 0xffffffffL & (
		(data[offset] & 0xff |
                (data[offset + 1] & 0xff) << 8 |
                (data[offset + 2] & 0xff) << 16 |
                 data[offset + 3] << 24));
    }

    /**
     * Get an unsigned short from data at given offset.
     */
    public int getUShort(int offset)
    {
	return getUShort(data, offset);
    }

    /**
     * Get an unsigned short from data buffer at given offset.
     */
    public static int getUShort(byte[] data, int offset)
    {
	return (data[offset] & 0xff | (data[offset + 1] & 0xff) << 8);
    }

    /**
     * Get the source or target which is of type User.
     *
     * @return the user, or <CODE>null</CODE>, if unavailable
     */
    public User getUser()
    {
	if ((source instanceof User) && !(target instanceof User)) {
	    return (User) source;
	}
	if ((target instanceof User) && !(source instanceof User)) {
	    return (User) target;
	}
	return null;
    }

    /**
     * Get the name of the user which supplied this message.
     *
     * @return the user's name, or <CODE>null</CODE>, if unavailable
     */
    public String getUserName()
    {
	User user = getUser();
	return (user != null) ? user.getUserName() : null;
    }

    /**
     * Put a byte into data at a given offset.
     */
    public void putByte(int offset, int value)
    {
	putByte(data, offset, value);
    }

    /**
     * Put a byte  into data buffer at given offset.
     */
    public static void putByte(byte[] data,  int offset, int value)
    {
	data[offset] = (byte) (value & 0xff);
    }

    /**
     * Put an int into data at a given offset.
     */
    public void putInt(int offset, int value)
    {
	putInt(data, offset, value);
    }

    /**
     * Put an int into data buffer at given offset.
     */
    public static void putInt(byte[] data,  int offset, int value)
    {
	data[offset] = (byte) (value & 0xff);
	data[offset + 1] = (byte) ((value & 0xff00) >> 8);
	data[offset + 2] = (byte) ((value & 0xff0000) >> 16);
	data[offset + 3] = (byte) ((value & 0xff000000) >> 24);
    }

    /**
     * Put a short into data at a given offset.
     */
    public void putShort(int offset, int value)
    {
	putShort(data, offset, value);
    }

    /**
     * Put a short into data buffer at given offset.
     */
    public static void putShort(byte[] data,  int offset, int value)
    {
	data[offset] = (byte) (value & 0xff);
	data[offset + 1] = (byte) ((value & 0xff00) >> 8);
    }

    /**
     * Put a string into data.
     */
    public void putString(int offset, String value)
    {
	putString(data, offset, value);
    }

    /**
     * Put a string into data buffer at given offset.
     */
    public static void putString(byte[] data,  int offset, String value)
    {
	byte[] temp = value.getBytes();
	System.arraycopy(temp, 0, data, offset, temp.length);
    }

    /**
     * Put a null-terminated string into data at a given offset.
     */
    public void putStringZ(int offset, String value)
    {
	putStringZ(data, offset, value);
    }

    /**
     * Put a null-terminated string into data buffer at given offset.
     */
    public static void putStringZ(byte[] data,  int offset, String value)
    {
	byte[] temp = value.getBytes();
	System.arraycopy(temp, 0, data, offset, temp.length);
	data[offset + temp.length] = (byte) 0;
    }

    /**
     * Put an unsigned byte into data at a given offset.
     */
    public void putUByte(int offset, int value)
    {
	putUByte(data, offset, value);
    }

    /**
     * Put an unsigned byte into data buffer at given offset.
     */
    public static void putUByte(byte[] data,  int offset, int value)
    {
	putByte(data, offset, value);
    }

    /**
     * Put an unsigned int into data at a given offset.
     */
    public void putUInt(int offset, long value)
    {
	putUInt(data, offset, value);
    }

    /**
     * Put an unsigned int into data buffer at given offset.
     */
    public static void putUInt(byte[] data,  int offset, long value)
    {
	data[offset] = (byte) (value & 0xffL);
	data[offset + 1] = (byte) ((value & 0xff00L) >> 8);
	data[offset + 2] = (byte) ((value & 0xff0000L) >> 16);
	data[offset + 3] = (byte) ((value & 0xff000000L) >> 24);
    }

    /**
     * Put an unsigned short into data at a given offset.
     */
    public void putUShort(int offset, int value)
    {
	putUShort(data, offset, value);
    }

    /**
     * Put an unsigned short into data buffer at given offset.
     */
    public static void putUShort(byte[] data,  int offset, int value)
    {
	putShort(data, offset, value);
    }

    /**
     * Reply back to a message.
     */
    public void replyTo(Message msg) throws PebblesException
    {
	send(msg.getSource(), msg.getTarget());
    }

    /**
     * Send a message from one handler to another.
     *
     * @param target the target handler
     * @param source the source handler
     */
    public void send(MessageHandler target, MessageHandler source)
	throws PebblesException
    {
	setTarget(target);
	setSource(source);
	target.handle(this);
    }

    /**
     * Set the source of a message.
     */
    public void setSource(MessageHandler source) { this.source = source; }

    /**
     * Set the target of a message.
     */
    public void setTarget(MessageHandler target) { this.target = target; }

    /**
     * Convert integer to a hex string.
     */
    private static String toHexByte(int val)
    {
	return ("" +
		Integer.toHexString((val & 0xf0) >> 4) +
		Integer.toHexString(val & 0xf));
    }

    /**
     * Debugging.
     */
    public String toString()
    {
	String id = "[";
	id += "Cmd: " + command;
	if (data.length > 0) {
		id += " Data:";
		if (data.length > 20) {
			for (int i = 0; i < 10; i++) {
				id += " " + toHexByte(data[i]);
			}
			id += " ...";
			for (int i = data.length - 9; i < data.length; i++) {
				id += " " + toHexByte(data[i]);
			}
		} else {
			for (int i = 0; i < data.length; i++) {
				id += " " + toHexByte(data[i]);
			}
		}
	}
	id += "]";
	return id;
    }

}
