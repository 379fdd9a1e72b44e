/*
 * Checks that the dispatcher window's tables follow users and plugins as they come and go, and
 * that closing its Add Port dialog adds nothing.
 */
package pebbles.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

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
		// Removing the selected user and unloading the selected plugin through the buttons must
		// empty both tables.
		window.userTable.setRowSelectionInterval(0, 0);
		window.removePortButton.doClick();
		window.pluginTable.setRowSelectionInterval(0, 0);
		window.unloadPluginButton.doClick();
		assertEquals(0, window.userTable.getRowCount());
		assertEquals(0, window.pluginTable.getRowCount());
		window.dispose();
	}

	@Test(timeout = 20000)
	public void closingAddPortOpensNothing() throws Exception {
		DispatcherWindow window = new DispatcherWindow(dispatcher);
		// addPort blocks on its modal dialog, so it runs on its own thread.
		Thread addPort = new Thread(window::addPort);
		addPort.start();
		await(() -> addPortDialog() != null);
		JDialog dialog = addPortDialog();
		// The option pane's message holds the port list in a scroll pane at index 1, and every
		// port is selected before the dialog is closed.
		Object[] message = (Object[]) ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage();
		JList ports = (JList) ((JScrollPane) message[1]).getViewport().getView();
		ports.setSelectionInterval(0, ports.getModel().getSize() - 1);
		// The dialog is closed with its close box, not OK, so no port may be opened despite the
		// selection.
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		addPort.join(5000);
		assertFalse(addPort.isAlive());
		assertEquals(0, dispatcher.getUsers().length);
		window.dispose();
	}

	/**
	 * Returns the showing dialog titled Add Port, or null while there is none.
	 */
	static JDialog addPortDialog() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && "Add Port".equals(((JDialog) w).getTitle()))
				return (JDialog) w;
		return null;
	}
}
