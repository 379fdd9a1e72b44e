package pebbles;

/**
 * The interface for a user who passes messages to the dispatcher.
 */
public interface User extends MessageHandler
{
    //===========================================================
    // instance methods
    //===========================================================

    /**
     * Close the connection to the plugin.
     */
    public void close();

    /**
     * Get name of this user.
     */
    public String getUserName();

}
