/*
 * Checks that a BasicPlugin with no dispatcher sends a broadcast once to each user announced by
 * newUser, with itself as each message's source.
 */
package pebbles.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import pebbles.Message;
import pebbles.Recorder;

public class BasicPluginTest {

	@Test
	public void broadcastReachesEveryUser() {
		BasicPlugin plugin = new BasicPlugin();
		Recorder ann = new Recorder("ann");
		Recorder ben = new Recorder("ben");
		plugin.newUser(ann);
		plugin.newUser(ben);
		plugin.broadcastMessage(new Message((byte) 0x20, "all"));
		assertEquals(1, ann.messages.size());
		assertEquals(1, ben.messages.size());
		assertSame(plugin, ann.messages.get(0).getSource());
		assertSame(plugin, ben.messages.get(0).getSource());
	}
}
