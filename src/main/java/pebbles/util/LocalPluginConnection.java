package pebbles.util;

import pebbles.Message;
import pebbles.PebblesException;
import pebbles.Plugin;
import pebbles.User;

/**
 * A connection between a user and a plugin in the same process.
 * Messages are handed straight to the plugin.
 */
class LocalPluginConnection implements Plugin {
  
  Plugin plugin;
  User user;

  public LocalPluginConnection( Plugin plugin, User user ) {
    this.plugin = plugin;
    this.user = user;
    // A null user is not announced to the plugin.
    if( user != null )
      plugin.newUser( user );
  }
  
  /**
   * Closing a connection removes this user from the plugin, which stays open for its other users.
   */
  public void close() {
    plugin.lostUser( user );
  }
  
  public String getPluginName() {
    return plugin.getPluginName();
  }
  
  public void handle( Message message ) throws PebblesException {
    plugin.handle( message );
  }
  
  /**
   * The wrapper ignores its own user events; its user is announced only by the constructor and by
   * close.
   */
  public void lostUser( User user ) {}
  
  public void newUser( User user ) {}
  
}
