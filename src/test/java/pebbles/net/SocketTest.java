/*
 * Runs Ping as a separate Java program linked to the dispatcher by socket, and connects a user to
 * a loaded plugin by socket.
 */
package pebbles.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.net.InetAddress;

import org.junit.Test;

import pebbles.Device;
import pebbles.DispatcherFixture;
import pebbles.Message;
import pebbles.Plugin;
import pebbles.Recorder;
import pebbles.io.Proxied;

public class SocketTest extends DispatcherFixture {

	@Test
	public void pingAsItsOwnProgram() throws Exception {
		// The child JVM runs Ping from the built classes; the dispatcher lists it once its first
		// message names the plugin.
		Process ping = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "Ping")
				.inheritIO().start();
		try {
			await(() -> dispatcher.lookupPlugin("Ping") != null);
			// The port name is the host name of the socket's peer, here the loopback address.
			assertEquals(InetAddress.getByName("127.0.0.1").getHostName(),
					((Proxied) dispatcher.lookupPlugin("Ping")).getPortName());
			// two users on one link each get their own answer
			Device alice = Device.connect();
			Device bob = Device.connect();
			alice.send(2, "Ping\0alice\0\0");
			assertEquals("3:", alice.receive());
			bob.send(2, "Ping\0bob\0\0");
			assertEquals("3:", bob.receive());
			// bob sends first, yet each device gets its own text back, because the stub tags every
			// message with the user's ID.
			bob.send(0x20, "ho");
			alice.send(0x20, "hi");
			assertEquals("33:hi", alice.receive());
			assertEquals("33:ho", bob.receive());
		} finally {
			ping.destroy();
		}
		// Ending the process breaks the link, and the stub's close then takes the plugin out of
		// the list.
		await(() -> dispatcher.lookupPlugin("Ping") == null);
	}

	@Test
	public void basicUserBySocket() throws Exception {
		load("Ping");
		Recorder user = new Recorder("gus");
		Plugin ping = user.connectBySocket("Ping");
		new Message((byte) 0x20, "hi").send(ping, user);
		await(() -> user.messages.size() == 1);
		assertEquals(0x21, user.messages.get(0).getCommand());
		assertEquals("hi", user.messages.get(0).getString(0));
		// The reply's source is the very plugin object returned, so the user can answer through
		// it.
		assertSame(ping, user.messages.get(0).getSource());
		assertThrows(IOException.class, () -> user.connectBySocket("Nope"));
	}
}
