package pebbles.util;

import pebbles.Message;
import pebbles.Plugin;
import pebbles.User;
import pebbles.net.SocketUserFactory;

/**
 * Basic implementation of pebbles.User.
 * pebbles.util.BasicUser can be useful as a starting point for
 * new pebbles users.  It provides convenient connection to a
 * plugin via the connect methods.
 * <p>
 * NOTE - the handle method of pebbles.util.BasicUser does nothing,
 * so real message handling is left to the subclass to provide.
 */
public abstract class BasicUser implements User {
  
  
  /** Clean up after dispatcher disconnects user.
   *  This method is empty, and provided to be overridden.
   */
  public void close() {}
  
  
  /**
   * Connect to a plugin via a Socket.
   * @param pluginName The name of the desired plugin.
   * @returns The Plugin which has been connected.
   * @throws Exception If it proved impossible to connect.
   */
  public Plugin connectBySocket( String pluginName ) throws Exception {
    return BasicUser.connectBySocket( pluginName, this );
  }  
  
  
  /**
   * Connect a User to a plugin via a Socket.
   * @param pluginName The name of the desired plugin.
   * @param user The user to connect to the plugin.
   * @returns The Plugin which has been connected.
   * @throws Exception If it proved impossible to connect.
   */
  public static Plugin connectBySocket( String pluginName, User user ) throws Exception {
    // The lookup and the user registration are both left to SocketUserFactory.
    return SocketUserFactory.lookupPlugin( pluginName, user );
  }
  
  
  /**
   * Connect to a plugin directly.
   * Consult the default dispatcher for a plugin.
   * @param pluginName The name of the desired plugin.
   * @returns The Plugin which has been connected, or null if none was found.
   * @throws Exception If it proved impossible to connect.
   */
  public Plugin connectDirectly( String pluginName ) throws Exception {
    return BasicUser.connectDirectly( pluginName, this );
  }
  
  /**
   * Connect a User to a plugin directly.
   * Consult the default dispatcher for a plugin.
   * @param pluginName The name of the desired plugin.
   * @param user The user to connect to the plugin.
   * @returns The Plugin which has been connected, or null if none was found.
   * @throws Exception If it proved impossible to connect.
   */
  public static Plugin connectDirectly( String pluginName, User user ) throws Exception {
    // This uses the dispatcher of this process, which getDispatcher creates if none exists yet.
    Plugin plugin = BasicPlugin.getDispatcher().lookupPlugin( pluginName );
    // A missing plugin gives null rather than an exception, so callers must check the result.
    if( plugin == null )
      return null;
    else
      return new LocalPluginConnection( plugin, user );
  }
  
  
  /**
   * Return the default username for this user.
   * This is used in the absence of an explict username, and by default
   * is just the name of the class without the package component.
   * Subclasses can easily override this name.
   * @return The user name.
   */
  public String getUserName() {
    // This works like BasicPlugin.getPluginName, so "app.Bob" gives "Bob". Two instances of the
    // same class share one name, and BasicPlugin keys its user table by that name.
    String name = getClass().getName();
    int ix = name.lastIndexOf( '.' );
    if( ix >= 0 )
      name = name.substring( ix + 1 );
    return name;
  }
  
  
  /** Handle a message.
   *  This method, by default, does nothing.
   *  @param msg The message to handle.
   */
  public void handle( Message msg ) {}
  
}
