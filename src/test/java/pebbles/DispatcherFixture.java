package pebbles;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import pebbles.dispatcher.JavaDispatcher;
import pebbles.util.BasicPlugin;

/**
 * Each test gets the dispatcher of this process, closed after it.
 */
public abstract class DispatcherFixture {
	protected JavaDispatcher dispatcher;

	/** Waits up to five seconds for a condition to hold. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	@After
	public void closeDispatcher() throws InterruptedException {
		dispatcher.close();
		BasicPlugin.setDispatcher(null);
		// A listening port is freed only once its accepting thread has ended.
		await(() -> free(Pebbles.PLUGIN_PORT) && free(Pebbles.USER_PORT));
	}

	static boolean free(int port) {
		try {
			new ServerSocket(port).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Loads a plugin by name, as Load Plugin... does. */
	protected Plugin load(String name) {
		Plugin plugin = dispatcher.makePlugin(name);
		dispatcher.addPlugin(plugin);
		return plugin;
	}

	@Before
	public void startDispatcher() throws Exception {
		dispatcher = (JavaDispatcher) BasicPlugin.getDispatcher();
	}
}
