/*
 * Loads Echo through the Win32 factory and checks that a device on the user port gets its data
 * back under the same command, 0x30 being 48.
 */
package pebbles.win32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import pebbles.Device;
import pebbles.DispatcherFixture;

public class Win32PluginTest extends DispatcherFixture {

	@Test
	public void echoComesBackToItsUser() throws Exception {
		assertEquals("Win32 DLL", ((Win32Plugin) load("Echo")).getPortName());
		Device device = Device.connect();
		device.send(2, "Echo\0fay\0\0");
		assertEquals("3:", device.receive());
		device.send(0x30, "abc");
		assertEquals("48:abc", device.receive());
		assertNull(new Win32PluginFactory().makePlugin("Nope"));
	}
}
