package pebbles;

/**
 * Constants and data structures for the user interface of pebbles.
 */
public interface Pebbles
{
    //=========================================================
    // message commands
    //=========================================================

    /** 0x01: startup (used between devices) */
    public static final byte STARTUP = (byte) 0x01;

    /** change plugin (used between devices) */
    public static final byte CHANGE_PLUGIN = (byte) 0x02;

    /** ack change plugin (used between devices) */
    public static final byte ACK_CHANGE_PLUGIN = (byte) 0x03;

    /** no ack change plugin (used between devices) */
    public static final byte NO_ACK_CHANGE_PLUGIN = (byte) 0x04;

    /** 0x05: keep connection alive (used between devices) */
    public static final byte KEEPALIVE = (byte) 0x05;

    /** 0x06: flow control */
    public static final byte FLOW_CONTROL = (byte) 0x06;

    /** change username command (used between devices) */
    public static final byte CHANGE_USERNAME = (byte) 0x07;

    /** 0x08: obsolete (used between devices) */
    public static final byte RESERVED1 = (byte) 0x08;

    /** notify user of new user (used between devices) */
    public static final byte NEW_USER = (byte) 0x09;

    /** notify user of lost user (used between devices) */
    public static final byte LOST_USER = (byte) 0x0A;

    /** query plugin name (used between plugins) */
    public static final byte PLUGIN_NAME = (byte) 0x0C;

    /** 0x7f: obsolete (used between devices) */
    public static final byte RESERVED2 = (byte) 0x7F;

    /** min range of plugin commands */
    public static final byte MIN = (byte) 0x20;

    /** max range of plugin commands */
    public static final byte MAX = (byte) 0x7E;

    //=========================================================
    // constants
    //=========================================================

    /** baudrate for serial connection */
    public static final int BAUDRATE = 57600;

    /** USER_PORT for socket connection */
    public static final int USER_PORT = 4343;

    /** PLUGIN_PORT for socket connection */
    public static final int PLUGIN_PORT = 4242;

    /** means all users */
    public static final int ALL_USERS = 0;

    /** means no user */
    public static final int NO_USER = 255;

    /** maximum number of users */
    public static final int MAX_USERS = 256;

}
