package pebbles.util;

import pebbles.Dispatcher;
import pebbles.Plugin;
import pebbles.PluginFactory;

/**
 * Simple plugin factory.
 * pebbles.util.LocalPluginFactory provides a useful pebbles.PluginFactory
 * for most people.  Plugins are constructed by a case-sensitive class lookup
 * on a name, resolved in the package specified at creation. For instance a
 * <i>name</i> of "HeartBeat" would translate to <i>packagename.HeartBeat</i>.
 */
public class LocalPluginFactory implements PluginFactory {
  
  /** the full package and separating '.', if any */
  String prefix;
  
  /** Create a factory of plugins with no package. */
  public LocalPluginFactory() {
    this( "" );
  }
  
  
  /** Create a factory of plugins, within the specified package.
   *  @param packageName The name of the package containing plugins.
   */
  public LocalPluginFactory( String packageName ) {
    // Null and "" both give an empty prefix, so "HeartBeat" names a class in the default package.
    // Otherwise the prefix is "pkg." followed by the name.
    if( packageName == null || packageName.equals( "" ) )
      prefix = "";
    else
      prefix = packageName + ".";
  }
  
  
  /** Close a plugin factory once done, if necessary.*/
  public void close() {}
  

  /**
   * Make a plugin with the specified name.
   * @param className As described above.
   * @return A plugin, or <i>null</i> if this fails.
   */
  public Plugin makePlugin( String className ) {
    try {
      // The named class needs an accessible no-argument constructor and must implement Plugin.
      return (Plugin)Class.forName( prefix + className ).newInstance();
     
    } catch( Exception e ) {
      // A missing class, a failed construction, or a class that is not a Plugin all yield null.
      // Errors such as NoClassDefFoundError are not caught.
      return null;
    }
  }
  
  
  /**Start a plugin factory.*/
  public void start( Dispatcher dispatcher ) {}
  
}
