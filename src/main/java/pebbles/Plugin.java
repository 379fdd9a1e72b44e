package pebbles;

/**
 * The interface to a plugin which is controlled by a dispatcher.
 */
public interface Plugin extends MessageHandler
{
    //===========================================================
    // instance methods
    //===========================================================

    /**
     * Close the connection to the dispatcher and all users.
     */
    public void close();

    /**
     * Associate a new user with the plugin.
     */
    public void newUser(User user);

    /**
     * Disassociate a user from the plugin.
     */
    public void lostUser(User user);

    /**
     * Get name of this plugin.
     */
    public String getPluginName();

}
