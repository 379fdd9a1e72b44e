package pebbles.util;

import java.util.Enumeration;
import java.util.Hashtable;

import pebbles.Dispatcher;
import pebbles.Message;
import pebbles.PebblesException;
import pebbles.Plugin;
import pebbles.User;
import pebbles.dispatcher.JavaDispatcher;
import pebbles.net.SocketPluginFactory;
import pebbles.rmi.RMIPluginFactory;

/**
 * Basic implementation of pebbles.Plugin.
 * pebbles.util.BasicPlugin can be useful as a starting point for
 * new pebbles plug-ins.  It provides convenient connection to a
 * dispatcher via the connect family of methods, and will automatically
 * receive and remove the list of connected users.
 * <p>
 * NOTE - the handle method of pebbles.util.BasicPlugin does nothing,
 * so real message handling is left to the subclass to provide.
 */
public class BasicPlugin implements Plugin {
  
  /** active users of dispatcher (hashed by user name) */
  public Hashtable users = new Hashtable();
  
  /** default dispatcher for dispatcherless systems */
  static Dispatcher theDispatcher;
  
  
  /**
   * Send a message to all users.
   * Users that cannot be reached are removed from the user table.
   * @param message The message to broadcast.
   */
  public void broadcastMessage( pebbles.Message message ) {
    // Hashtable enumerations do not throw ConcurrentModificationException, so the removal below
    // does not end the loop.
    for( Enumeration enumeration = users.elements(); enumeration.hasMoreElements();)  {
      User user = (User)enumeration.nextElement();
      try{
        message.send( user, this );
      } catch( PebblesException e ) {
        // The key is the user name, the same key that newUser stores the user under.
        users.remove(user.getUserName());
      }
    }
  }
  
  
  /** Clean up after user disconnects plug-in.
   *  This method is empty, and provided to be overridden.
   */
  public void close() {}
  
  
  /**
   * Connect to an existing dispatcher.
   * The mechanism used depends upon what communications have been provided.
   * @throws Exception With details if connection fails.
   */
  public void connect() throws Exception {
    // This delegates to the static form, so every Plugin shares the same fallback chain.
    BasicPlugin.connect( this );
  }
  
  
  /**
   * Connect an arbitrary plugin to the default dispatcher.
   * Note that connect is one of the only Pebbles methods to
   * throw a (relatively) generic <i>Exception</i>, all other
   * raising pebbles.PebblesException.
   * An existing dispatcher in this process is used first, then
   * a connection by socket, then by RMI, and finally a new
   * dispatcher is created in this process.
   * @param plugin The plugin to connect.
   * @throws Exception With details if connection fails.
   */
  public static void connect( Plugin plugin ) throws Exception {   
    // An existing dispatcher in this process is tried first. Any Throwable from it, including one
    // thrown by the plugin's newUser calls, moves on to the socket attempt.
    try {
    	
      if( BasicPlugin.dispatcherExists() ) {
          connectDirectly( plugin );
          return;
      }
    } catch( Throwable t ) {
      // fall back to the other connection methods
    }
    // Each remote attempt reports its failure on stderr and then gives way to the next method.
    try {
      connectBySocket( plugin );
      return;
      
    } catch(Throwable e) {  
      System.err.println( "Can't reach dispatcher by socket: "+e );
    }     
    try {
      connectByRMI( plugin );
      return;
      
    } catch(Throwable e) {  
      System.err.println( "Can't reach dispatcher by RMI: "+e );
    }  
    // This is reached only after socket and RMI have both failed. Here getDispatcher creates a
    // JavaDispatcher if none has been set yet.
    try {
      BasicPlugin.connectDirectly( plugin );
      return;   
    } catch( Throwable t ) {
      
      System.err.println( "Can't create dispatcher: "+t );
    }
    // This is thrown only if all attempts fail. The individual causes appear on stderr, not in
    // this exception.
    throw new Exception( "Can't make connection to pebbles.Dispatcher" );
  }
  
  
  /**
   * Connect to an existing dispatcher, through RMI.
   * @throws Exception With details if connection fails.
   */
  public void connectByRMI() throws Exception {
    connectByRMI( this );
  }
  
  
  /**
   * Connect an arbitrary plugin to the default dispatcher through RMI.
   * @param plugin The plugin to connect.
   * @throws Exception With details if connection fails.
   */
  public static void connectByRMI( Plugin plugin ) throws Exception {
    RMIPluginFactory.registerPlugin( plugin );
  }
  
  
  /**
   * Connect to an existing dispatcher, through Socket.
   * @throws Exception With details if connection fails.
   */
  public void connectBySocket() throws Exception {
    connectBySocket( this );
  }
  
  
  /**
   * Connect an arbitrary plugin to the default dispatcher through Socket.
   * @param plugin The plugin to connect.
   * @throws Exception With details if connection fails.
   */
  public static void connectBySocket( Plugin plugin ) throws Exception {
    SocketPluginFactory.registerPlugin( plugin );
  }
  
  
  /**
   * Connect to the dispatcher directly.
   * The dispatcher will be created if necessary.
   * @throws Exception With details if connection fails.
   */
  public void connectDirectly() throws Exception {
    connectDirectly( this );
  }

  
  /**
   * Connect an arbitrary plugin to the dispatcher of this process directly.
   * The dispatcher will be created if necessary.
   * @param plugin The plugin to connect.
   * @throws Exception With details if connection fails.
   */
  public static void connectDirectly( Plugin plugin ) throws Exception {
    getDispatcher().addPlugin( plugin );
  }
  
  
  /**
   * Has a dispatcher been created or set in this process yet?
   * @return <code>true</code> if the dispatcher has already been
   * created in this process, <code>false</code> otherwise.
   */
  public static boolean dispatcherExists() {
    // This is true after getDispatcher has run, or after setDispatcher was given a non-null
    // dispatcher.
    return ( theDispatcher != null );
  }
  
  
  /**
   * Get the dispatcher.
   * Return the dispatcher which will be or has been used in this process.
   * If it has not been created yet, it will be now.
   */
  public static Dispatcher getDispatcher() throws Exception {
    // The first call creates the JavaDispatcher and keeps it. Later calls return that same
    // instance until setDispatcher replaces it.
    if( theDispatcher == null )
      theDispatcher = new JavaDispatcher();
    return theDispatcher;
  }
  
  
  /**
   * Return the name of the class.
   * This is used to identify the class, and by default it is the
   * name of the class without the package component.
   * Subclasses can easily override this name.
   * @return The plugin name.
   */
  public String getPluginName() {
    // For example, "pebbles.demo.Chat" gives "Chat", and a class with no package keeps its whole
    // name.
    String name = getClass().getName();
    int ix = name.lastIndexOf( '.' );
    if( ix >= 0 )
      name = name.substring( ix + 1 );
    return name;
  }
  
  
  /** Handle a message.
   *  This method does nothing, and is provided to be overridden.
   *  @param message The message to handle.
   *  @throws PebblesException if a problem occured.
   */
  public void handle( Message message ) throws PebblesException {}
  
  
  /**
   * New user event.
   * THIS SHOULD NOT BE CALLED EXCEPT BY THE DISPATCHER.
   * It is automatically relayed to plugins when users
   * are added to the dispatcher.
   * This basic plugin simply records the new user in the
   * user table, overriding the default <i>pebbles.Plugin</i>
   * NOP behaviour.
   * @param user A user who has just connected to a dispatcher.
   */
  public void newUser( User user ) {
    // A second user with an equal name replaces the earlier entry, so only one of them receives
    // broadcasts.
    users.put( user.getUserName(), user );
  }
  
  
  /**
   * Lost user event.
   * THIS SHOULD NOT BE CALLED EXCEPT BY THE DISPATCHER.
   * It is automatically relayed to plugins when users
   * are removed from the dispatcher.
   * This basic plugin simply removes the lost user from the user table
   * overriding the default <i>pebbles.Plugin</i> NOP behaviour.
   * @param user The former user (should be found in the table).
   */
  public void lostUser( User user ) {
    // An unknown name leaves the table unchanged.
    users.remove( user.getUserName() );
  }
  
  
  /** Set the dispatcher.
   * @param dispatcher A dispatcher instance to be used to connect to.
   */
  public static void setDispatcher( Dispatcher dispatcher ) {
    // Setting this before connect makes connect use the given dispatcher directly. Passing null
    // makes the next getDispatcher create a fresh JavaDispatcher.
    theDispatcher = dispatcher;
  }
  
}
