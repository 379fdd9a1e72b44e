/*
 * Exercises the process's dispatcher through its public calls and its user port: loading plugins
 * by name, devices that choose a plugin and get replies, the clipboard plugin, plugins linked by
 * RMI, users connected directly, announcements to plugins, and removal. Each test starts from the
 * dispatcher that the fixture supplies, and the fixture closes it afterwards. Devices speak raw
 * frames, and each reply is checked as the command in decimal, a colon, then the data.
 */
package pebbles.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;

import pebbles.Device;
import pebbles.DispatcherFixture;
import pebbles.Message;
import pebbles.Plugin;
import pebbles.Recorder;
import pebbles.User;
import pebbles.io.Proxied;
import pebbles.util.BasicPlugin;
import pebbles.util.LocalPluginFactory;
import pebbles.util.LogStream;

public class JavaDispatcherTest extends DispatcherFixture {

	@Test
	public void loadPluginByName() {
		Plugin ping = load("Ping");
		assertEquals("Ping", ping.getPluginName());
		assertSame(ping, dispatcher.lookupPlugin("Ping"));
		// Each factory is asked in turn, and none of them makes a plugin for these names, so the
		// result is null.
		assertNull(dispatcher.makePlugin("Nope"));
		assertNull(dispatcher.makePlugin(""));
	}

	@Test
	public void deviceOnUserPort() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		dispatcher.setLogStream(new LogStream(log));
		load("Ping");
		Device device = Device.connect();
		// The data names the plugin, then the user, each ending in a zero byte, then one more zero
		// byte; a match is answered with command 3 and no data.
		device.send(2, "Ping\0alice\0\0");
		assertEquals("3:", device.receive());
		assertEquals("alice", dispatcher.getUsers()[0].getUserName());
		device.send(0x20, "hi");
		assertEquals("33:hi", device.receive());
		// The log stream set above records the message with the user's and plugin's names, the
		// command 0x20 in decimal as 32, and the bytes of hi in hex.
		assertTrue(log.toString().contains("alice    Ping       32     68 69 "));
		// Choosing a plugin that no one can make is answered with command 4 instead of 3.
		device.send(2, "Nope\0alice\0\0");
		assertEquals("4:", device.receive());
	}

	@Test
	public void clipboard() throws Exception {
		load("Clipboard");
		Device device = Device.connect();
		device.send(2, "Clipboard\0alice\0\0");
		assertEquals("3:", device.receive());
		// Command 0x22 carries text ending in a zero byte, and 0x23 with no data asks for the
		// clipboard, which is answered with command 36 (0x24).
		device.send(0x22, "x\0");
		device.send(0x23, "");
		assertEquals("36:x\0", device.receive());
		java.awt.datatransfer.Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
		assertEquals("x", system.getData(DataFlavor.stringFlavor));
		system.setContents(new StringSelection("from host"), null);
		device.send(0x23, "");
		assertEquals("36:from host\0", device.receive());
	}

	@Test
	public void pluginProgramOnRMI() throws Exception {
		// A locally made Ping is linked by RMI, and the dispatcher then lists it with the port
		// name Java RMI.
		BasicPlugin.connectByRMI(new LocalPluginFactory().makePlugin("Ping"));
		assertEquals("Java RMI", ((Proxied) dispatcher.lookupPlugin("Ping")).getPortName());
		Device device = Device.connect();
		device.send(2, "Ping\0alice\0\0");
		assertEquals("3:", device.receive());
		device.send(0x20, "hi");
		assertEquals("33:hi", device.receive());
		// a remote plugin is told of a leaving user as the same user that joined
		Vector<User> known = new Vector<User>();
		// This second remote plugin tracks users through newUser and lostUser; the list is cleared
		// after linking because joining announces every current user, alice included.
		BasicPlugin.connectByRMI(new BasicPlugin() {
			public void newUser(User user) {
				known.addElement(user);
			}

			public void lostUser(User user) {
				known.removeElement(user);
			}
		});
		known.clear();
		Recorder hal = new Recorder("hal");
		dispatcher.addUser(hal);
		// The list ends empty only if lostUser passes an object equal to the one that newUser
		// passed for hal.
		dispatcher.removeUser(hal, true);
		assertTrue(known.isEmpty());
	}

	@Test
	public void basicUserDirectly() throws Exception {
		load("Ping");
		Recorder user = new Recorder("bob");
		// connectDirectly returns the plugin that the user talks to; Ping answers 0x20 with 0x21
		// and the same text.
		new Message((byte) 0x20, "hi").send(user.connectDirectly("Ping"), user);
		assertEquals(0x21, user.messages.get(0).getCommand());
		assertEquals("hi", user.messages.get(0).getString(0));
		assertNull(user.connectDirectly("Nope"));
		// a user that leaves keeps the plugin open for the others
		final boolean[] closed = { false };
		dispatcher.addPlugin(new BasicPlugin() {
			public String getPluginName() {
				return "Shared";
			}

			public void close() {
				closed[0] = true;
			}
		});
		// Closing one user's connection must not close the Shared plugin itself.
		new Recorder("ann").connectDirectly("Shared").close();
		assertFalse(closed[0]);
	}

	@Test
	public void usersAreAnnouncedAndCloseClosesAll() {
		Recorder first = new Recorder("first");
		Recorder second = new Recorder("second");
		final boolean[] closed = { false };
		BasicPlugin plugin = new BasicPlugin() {
			public void close() {
				closed[0] = true;
			}
		};
		// first is listed before the plugin and second after it, so a count of two shows that both
		// addPlugin and addUser announce users.
		dispatcher.addUser(first);
		dispatcher.addPlugin(plugin);
		dispatcher.addUser(second);
		assertEquals(2, plugin.users.size());
		// close removes users before plugins, so the plugin is still listed to hear each lostUser,
		// and every removal is forced.
		dispatcher.close();
		assertTrue(first.closed && second.closed && closed[0]);
		assertTrue(plugin.users.isEmpty());
		assertEquals(0, dispatcher.getUsers().length + dispatcher.getPlugins().length);
	}

	@Test
	public void userWhoseCloseFailsStaysUnlessForced() {
		Recorder user = new Recorder("stuck") {
			public void close() {
				throw new IllegalStateException("stuck");
			}
		};
		dispatcher.addUser(user);
		// An unforced removal puts back a user whose close throws; the forced one drops it after
		// printing the trace.
		dispatcher.removeUser(user, false);
		assertEquals(1, dispatcher.getUsers().length);
		dispatcher.removeUser(user, true);
		assertEquals(0, dispatcher.getUsers().length);
	}
}
