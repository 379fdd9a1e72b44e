package pebbles;

/**
 * The interface to a factory for plugins.
 */
public interface PluginFactory
{
    //===========================================================
    // instance methods
    //===========================================================

    /**
     * Close all plugins and the factory itself.
     */
    public void close();

    /**
     * Make a plugin with the specified name.
     *
     * @param pluginName the plugin name
     */
    public Plugin makePlugin(String pluginName);

    /**
     * Start all plugins.
     *
     * @param dispatcher the dispatcher
     */
    public void start(Dispatcher dispatcher);

}
