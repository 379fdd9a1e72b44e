package pebbles.win32;

/**
 * Thrown when the DLL for an operating-system specific messaging
 * interface cannot be loaded.
 */
public class DLLNotFoundException extends Exception {

  public DLLNotFoundException() {
    super();
  }

  /**
   * The message carries the name of the plugin that failed to load.
   */
  public DLLNotFoundException(String message) {
    super(message);
  }
}
