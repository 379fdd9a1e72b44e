/*
 * Builds one Win32Plugin per requested name; close and start do nothing here.
 */
package pebbles.win32;

import pebbles.Dispatcher;
import pebbles.Plugin;
import pebbles.PluginFactory;

/**
 * Makes instances of Win32Plugin
 */

public class Win32PluginFactory implements PluginFactory {

  public void close() {}

  public Plugin makePlugin(String pluginName) {
    try {
      return new Win32Plugin(pluginName);
    }
    catch (DLLNotFoundException e) {
      // When native setup fails for this name, callers receive null instead of an exception.
      return null;
    }
  }
  
  public void start(Dispatcher d) {}
}
