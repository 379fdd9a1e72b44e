package pebbles.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import pebbles.DispatcherFixture;
import pebbles.Recorder;

public class DispatcherWindowTest extends DispatcherFixture {

	@Test
	public void tablesFollowTheDispatcher() {
		DispatcherWindow window = new DispatcherWindow(dispatcher);
		load("Ping");
		dispatcher.addUser(new Recorder("erin"));
		assertEquals("Ping", window.pluginTable.getValueAt(0, 0));
		assertEquals("erin", window.userTable.getValueAt(0, 0));
		window.userTable.setRowSelectionInterval(0, 0);
		window.removePortButton.doClick();
		window.pluginTable.setRowSelectionInterval(0, 0);
		window.unloadPluginButton.doClick();
		assertEquals(0, window.userTable.getRowCount());
		assertEquals(0, window.pluginTable.getRowCount());
		window.dispose();
	}
}
