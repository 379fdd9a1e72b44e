package pebbles.rmi;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import pebbles.Dispatcher;
import pebbles.Plugin;
import pebbles.PluginFactory;

/**
 * Makes a {@link PebblesRegistry} available at the standard RMI
 * registry, to offer plugins.
 * 
 * <p>If it can't be found, then the factory creates one on port 1099.</p>
 * <p>The static method {@link #registerPlugin} can be used by any plugin that wants to
 * make itself available in the local registry.</p>
 */
public class RMIPluginFactory implements PluginFactory {
	PebblesRegistry pebblesRegistry;

	public void close() {
	}

	public Plugin makePlugin(String name) {
		return null;
	}

	/**
	 * Uses the registry on the local default port and throws if no dispatcher has bound the name
	 * there.
	 */
	public static void registerPlugin(Plugin plugin) throws Exception {
		((PebblesRegistry)LocateRegistry.getRegistry().lookup("pebbles.PebblesRegistry")).addPlugin(new RMIPluginImpl(plugin));
	}
	
	public void start(Dispatcher dispatcher) {
		try {
			pebblesRegistry = new PebblesRegistryImpl(dispatcher);
			try {
				// Rebind replaces any earlier binding. If no registry answers, one is created on
				// 1099 inside this process.
				LocateRegistry.getRegistry().rebind("pebbles.PebblesRegistry", pebblesRegistry);
				System.err.println("Found RMI registry");
			} catch (Exception e) {
				System.err.println("Creating RMI registry");
				Registry registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
				registry.rebind("pebbles.PebblesRegistry", pebblesRegistry);
			}
        } catch (Exception e) {
	        // Failures are only logged, and the dispatcher goes on without RMI plugins.
	        e.printStackTrace();
        }

	}
}
