package pebbles;

/**
 * The interface to a factory for users.
 */
public interface UserFactory
{
    //===========================================================
    // instance methods
    //===========================================================

    /**
     * Close the factory itself, but not the users.
     */
    public void close();

    /**
     * Make a user with the specified name.
     *
     * @param userName the user name
     */
    public User makeUser(String userName);

    /**
     * Start listening connections from the dispatcher.
     *
     * @param dispatcher the dispatcher
     */
    public void start(Dispatcher dispatcher);

}
