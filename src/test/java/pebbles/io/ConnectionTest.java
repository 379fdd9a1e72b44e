/*
 * Checks the frame layout that Connection writes and reads back, using a PluginProxy only for its
 * streams.
 */
package pebbles.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import pebbles.Message;

public class ConnectionTest {

	@Test
	public void frameRoundTrip() throws IOException {
		PluginProxy link = new PluginProxy(null);
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		link.setOutputStream(wire);
		byte[] data = new byte[300];
		data[299] = 7;
		link.write(new Message((byte) 0x20));
		link.write(new Message((byte) 0x21, data));
		byte[] bytes = wire.toByteArray();
		assertEquals(306, bytes.length);
		// 300 is 0x012C, so its length is written low byte first, as 44 then 1; the two frames
		// take 3 + 303 = 306 bytes.
		assertArrayEquals(new byte[] { 0x20, 0, 0, 0x21, 44, 1 },
				new byte[] { bytes[0], bytes[1], bytes[2], bytes[3], bytes[4], bytes[5] });

		link.setInputStream(new ByteArrayInputStream(bytes));
		Message empty = link.read();
		assertEquals(0x20, empty.getCommand());
		assertEquals(0, empty.getLength());
		Message full = link.read();
		assertEquals(0x21, full.getCommand());
		assertArrayEquals(data, full.getData());

		// a frame cut short ends in an IOException
		link.setInputStream(new ByteArrayInputStream(bytes, 0, 10));
		// The first frame's 3 bytes read whole; the second has its header but only 4 of its 300
		// data bytes, so readFully throws.
		link.read();
		assertThrows(IOException.class, link::read);
	}
}
