/*
 * Drives a serial user over two linked pseudo-terminals made by socat: the dispatcher opens one
 * end, and the test plays the device on the other.
 */
package pebbles.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

import pebbles.Device;
import pebbles.DispatcherFixture;
import pebbles.User;

public class SerialTest extends DispatcherFixture {

	@Test(timeout = 20000)
	public void deviceOnSerialPort() throws Exception {
		File dir = Files.createTempDirectory("pty").toFile();
		String port = dir + "/port";
		String far = dir + "/device";
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + far)
				.inheritIO().start();
		try {
			// socat makes its links only after it starts, so the test waits until both paths
			// exist.
			await(() -> new File(port).exists() && new File(far).exists());
			Device device = new Device(new FileInputStream(far), new FileOutputStream(far));
			load("Ping");
			User user = dispatcher.makeUser(port);
			assertNotNull(user);
			dispatcher.addUser(user);
			// Once it is added, the serial user's first frame reaches the device with command 1
			// and no data.
			assertEquals("1:", device.receive());
			device.send(2, "Ping\0dan\0\0");
			assertEquals("3:", device.receive());
			device.send(0x20, "hi");
			assertEquals("33:hi", device.receive());
			// a port in use can't be opened again until it is closed
			assertNull(dispatcher.makeUser(port));
			dispatcher.removeUser(user, true);
			User again = dispatcher.makeUser(port);
			assertNotNull(again);
			again.close();
		} finally {
			socat.destroy();
		}
		// A path that doesn't exist names no port, so no user is made.
		assertNull(dispatcher.makeUser(dir + "/none"));
	}
}
