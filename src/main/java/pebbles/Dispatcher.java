package pebbles;

/**
 * The central point of control for pebbles.<p>
 *
 * A PebblesDispatcher contains a set of users and a set of plugins.
 * In addition, a set of UserFactories and PluginFactories can be
 * registered.
 */
public interface Dispatcher
{
    //=========================================================
    // public instance methods
    //=========================================================

    /**
     * Add DispatcherListener.
     */
    public void addDispatcherListener(DispatcherListener listener);

    /**
     * Add a new plugin.
     */
    public void addPlugin(Plugin plugin);

    /**
     * Add a PluginFactory.
     */
    public void addPluginFactory(PluginFactory factory);

    /**
     * Register user with the dispatcher.
     */
    public void addUser(User user);

    /**
     * Add a UserFactory.
     */
    public void addUserFactory(UserFactory factory);

    /**
     * Close this dispatcher.<p>
     * This will close all plugins and users.<p>
     */
    public void close();

    /**
     * Retrieve all existing plugins.
     *
     * @return array of plugins
     */
    public Plugin[] getPlugins();

    /**
     * Retrieve all existing users.
     *
     * @return array of users
     */
    public User[] getUsers();

    /**
     * Lookup a plugin by name.
     *
     * @return the plugin, or <CODE>null</CODE> if not found
     */
    public Plugin lookupPlugin(String name);

    /**
     * Instantiate a new plugin.
     *
     * @param  pluginName the name of the plugin class
     * @return the plugin
     */
    public Plugin makePlugin(String pluginName);

    /**
     * Make a new user.
     *
     * @return the user
     */
    public User makeUser(String userName);

    /**
     * Signal that some plugin has changed.
     */
    public void pluginChanged(Plugin plugin);

    /**
     * Remove all plugins.
     */
    public void removeAllPlugins(boolean all);

    /**
     * Remove all users.
     */
    public void removeAllUsers(boolean all);

    /**
     * Remove DispatcherListener.
     */
    public void removeDispatcherListener(DispatcherListener listener);

    /**
     * Remove plugin from the dispatcher.
     *
     * @param plugin    the plugin to be removed
     * @param forced    force removal even if closing or close() fails
     */
    public void removePlugin(Plugin plugin, boolean forced);

    /**
     * Remove a user from the dispatcher.
     *
     * @param user      the user to be removed
     * @param forced    force removal even if closing or close() fails
     */
    public void removeUser(User user, boolean forced);

    /**
     * Signal that some user name has changed.
     */
    public void userChanged(User user);
}
