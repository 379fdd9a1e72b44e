package pebbles.util;

/**
 * An interface used to log pebbles.Message transfers.
 * This interface is completely optional, for any pebbles.User,
 * pebbles.Plugin or pebbles.Dispatcher that chooses to implement it.
 */
public interface Logged {
  
  
  /**
   * Get the log stream to be used to record message transfers.
   * @return The stream in which messages are logged.
   */
  public LogStream getLogStream();
  
  
  /**
   * Set the log stream to be used to record message transfers.
   * @param stream The log stream in which messages should be recorded.
   */
  public void setLogStream( LogStream stream );
  
} // end of Logged
