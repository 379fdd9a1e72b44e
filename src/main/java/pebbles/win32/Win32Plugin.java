package pebbles.win32;

import java.util.Hashtable;

import pebbles.Message;
import pebbles.Pebbles;
import pebbles.PebblesException;
import pebbles.Plugin;
import pebbles.User;
import pebbles.io.Proxied;

/**
 * Plugin that passes messages to and from a native Win32 DLL
 * through JNI. Users are mapped to small integer IDs so that
 * the native code can refer to them.
 */

public class Win32Plugin implements Plugin, Proxied {

  // Loads native Dynamic Link Library
  // named Win32Plugin.dll.

  static {
    System.loadLibrary("Win32Plugin");
  }

  String pluginName;
  int internal;

  /**
   * Creates the native plugin with the given name.
   * Throws if the native side cannot set it up.
   */
  public Win32Plugin(String pluginName)
    throws DLLNotFoundException {

    this.pluginName = pluginName;
    // A false return from the native setup is reported as DLLNotFoundException naming the plugin.
    if (!make(pluginName)) 
      throw new DLLNotFoundException(pluginName);
  }
  
  native boolean make(String name);

  /** User slots, indexed by user ID */
  User[] users = new User[Pebbles.MAX_USERS];

  /** Maps instances of User to integer IDs */
  Hashtable userToID = new Hashtable();

  /** Whether the user in each slot is active. Slots 0 and 255 are never assigned */
  boolean[] active = new boolean[Pebbles.MAX_USERS];

  /**
   * Adds new user to a slot. If there is no free slot, one that is inactive is taken.
   * The user ID is returned.
   */
  synchronized int addUser(User u) {

    // NO_USER doubles as the "no slot found" marker, which is why slot 255 is never handed out.
    int id = Pebbles.NO_USER;

    // -- look for free slot
    for (int i = 0; i < users.length; ++i) {
      if (i == Pebbles.NO_USER) 
	continue;
      if (i == Pebbles.ALL_USERS) 
	continue;
      
      if (users[i] == null) {
	id = i;
	break;
      }
    }
    
    // -- look for inactive slot
    if (id == Pebbles.NO_USER) 
      for (int i = 0; i < users.length; ++i) {
        if (i == Pebbles.NO_USER) 
          continue;
        if (i == Pebbles.ALL_USERS) 
          continue;
        
        // Reached only when slots 1 to 254 are all filled, so users[i] is non-null here.
        if (active[i] == false) {
          // Recycling drops the old user's mapping and notifies the native side before the new
          // user takes the slot.
          System.err.println("Removing inactive user "+users[i].getUserName());

	  // -- recycle this slot
	  removeUser(i);
	  id = i;
	  break;
        }
      }
    
    // -- give up
    if (id == Pebbles.NO_USER)
      throw new RuntimeException("Too many users");

    // -- fill slot
    users[id] = u;
    userToID.put(u, new Integer(id));

    // -- tell JNI
    addedUser(id, u.getUserName());
    return id;
  }

  native void addedUser(int userID, String userName);
  
  /**
   * Closes the native plugin
   */
  public void close() {
    closeInternal();
  }

  native void closeInternal();

  /**
   * Returns the plugin name
   */
  public String getPluginName() {
    return pluginName;
  }

  /**
   * Returns "Win32 DLL"
   */
  public String getPortName() {
    return "Win32 DLL";
  }
  
  native void handle(byte command, 
		     byte[] data, 
		     int userID);
  
  /**
   * Passes the message to the native code, tagged with
   * the ID of the user it came from.
   */
  public void handle(Message m)
    throws PebblesException {
    
    // -- marshal & send this message to the JNI code
    this.handle(m.getCommand(),
                m.getData(),
		lookupUserID(m.getUser()));
  }

  /**
   * Looks up user from user ID
   */
  User lookupUser(int id) {
    return users[id];
  }

  /**
   * Looks up ID for user, adding the user if unknown
   */
  synchronized int lookupUserID(User u) {
    Integer result = (Integer)userToID.get(u);
    // Unknown users get a slot on first use, so any message or sign-on registers its sender.
    return (result!=null) ? result.intValue() : addUser(u);
  }

  native void lostUser(int userID);
  
  /**
   * Sign off the user
   */
  public void lostUser(User u) {

    int id = lookupUserID(u);
    // The slot and mapping are kept, but marking it inactive makes it eligible for recycling when
    // slots run out.
    active[id] = false;
    lostUser(id);
  }

  native void newUser(int userID);

  /**
   * New user. Marks the user active and tells the native code.
   */
  public void newUser(User u) {

    int id = lookupUserID(u);
    active[id] = true;
    newUser(id);
  }
  
  /**
   * Delivers a message from the native code
   * to the user with the given ID
   */
  public void received(byte command, byte[] data, int userID) {

    User user = lookupUser(userID);
    // An ID from native code may name a cleared slot; such messages are dropped with a log line.
    if (user == null) {
      System.err.println("Can't send message to user #"+userID+", doesn't exist");
      return;
    }
    try {
      new Message(command, data)
	.send(user,
	      this);
    } 
    catch (PebblesException e) {
      // Send failures are logged and not passed back to the native caller.
      e.printStackTrace();
    }
  }
  
  /** The user associated with this ID will be taken offline and its ID can be re-used */
  synchronized void removeUser(int id) {
    // -- unmap user
    userToID.remove(users[id]);
    
    // -- clear slot
    users[id] = null;
    active[id] = false;
    
    // -- tell JNI
    removedUser(id);
  }

  native void removedUser(int id);
}
