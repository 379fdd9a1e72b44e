/*
 * Shows a Swing window over a Dispatcher, with connected users in a table on top and loaded
 * plugins in a table below, each with a column of buttons beside it. The two table models keep no
 * copy of the data; they ask the dispatcher for its current user or plugin array on every call,
 * and dispatcherChanged tells both tables to read again. The buttons call addPort, removePort,
 * loadPlugin and unloadPlugin, which ask the dispatcher to make, add or remove users and plugins.
 * The constructor must call makeUserTable and makePluginTable before makeUserButtons and
 * makePluginButtons, because the button builders attach listeners to the table fields those calls
 * set.
 */
package pebbles.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import pebbles.Dispatcher;
import pebbles.DispatcherListener;
import pebbles.Plugin;
import pebbles.User;
import pebbles.io.Proxied;
import pebbles.serial.SerialUserFactory;

/**
 * Provides a very simple UI to the dispatcher.
 */
public class DispatcherWindow extends JFrame implements DispatcherListener {
	Dispatcher dispatcher;

	JTable userTable;
	UserTableModel users;
	JButton addPortButton;
	JButton removePortButton;

	JTable pluginTable;
	PluginTableModel plugins;
	JButton loadPluginButton;
	JButton unloadPluginButton;

	public DispatcherWindow(Dispatcher dispatcher) {
		super("Pebbles Dispatcher");
		this.dispatcher = dispatcher;
		// Closing the window closes the dispatcher first, then ends the whole JVM.
		addWindowListener(new WindowAdapter() {
							  public void windowClosing(WindowEvent e) {
								  DispatcherWindow.this.dispatcher.close();
								  System.exit(0);
							  }
						  });

		Container content = getContentPane();
		content.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// Column 0 holds the tables and takes all spare space through weight 1.0 in both
		// directions.
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0; c.gridy = 0;
		c.weightx = 1.0; c.weighty = 1.0;
		content.add(makeUserTable(), c);

		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0; c.gridy = 1;
		c.weightx = 1.0; c.weighty = 1.0;
		content.add(makePluginTable(), c);

		// Column 1 has weight 0 and HORIZONTAL fill, so the button panels keep their preferred
		// height and sit at the top of their row.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 0;
		c.weightx = 0.0; c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTH;
		content.add(makeUserButtons(), c);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1; c.gridy = 1;
		c.weightx = 0.0; c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTH;
		content.add(makePluginButtons(), c);

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		JMenu help = new JMenu("Help");
		menuBar.add(help);
		help.add(new AbstractAction("About...") {
					 public void actionPerformed(ActionEvent e) {
						 DispatcherWindow.this.showAbout();
					 }
				 });

		// Centers a 400x200 window: on a 1280x1024 screen the left edge is 640-200=440 and the top
		// edge is 512-100=412.
		Dimension d = new Dimension(400, 200);
		Dimension n = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds(new Rectangle(n.width / 2 - d.width / 2,
								n.height / 2 - d.height / 2,
								d.width,
								d.height));
		// Registering last means dispatcherChanged cannot run before the users and plugins models
		// exist.
		this.dispatcher.addDispatcherListener(this);
	}


	/**
	 * Catching Throwable also covers errors such as a missing library class, not only exceptions;
	 * after one failure the Add Port button stays disabled.
	 */
	public void addPort() {
		String[] names;
		try {
			// Can be replaced by any other scheme that produces a String[] 
			names = SerialUserFactory.getAllPorts();
		} catch (Throwable t) {
			JOptionPane.showMessageDialog(this, "No serial ports found:\n" + t,
					"Error", JOptionPane.ERROR_MESSAGE);
			addPortButton.setEnabled(false);
			return;
		}

		// Multiple selection lets one dialog open several ports, and each selected name goes to
		// makeUser on its own.
		JList portList = new JList(names);
		portList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		Object[] displayObjs = { "Select port(s) to open:", new JScrollPane(portList) };
		Object[] options = { "OK", "Cancel" };
		int answer = JOptionPane.showOptionDialog(this, displayObjs,
				"Add Port",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.PLAIN_MESSAGE,
				null,
				options,
				options[0]);

		// Only OK, options[0], goes on: Cancel gives NO_OPTION and closing the dialog CLOSED_OPTION.
		if (answer != JOptionPane.YES_OPTION) return;

		// If OK is pressed with nothing selected, the array is empty and the loop does nothing.
		Object[] values = portList.getSelectedValues();

		for (int i = 0; i < values.length; i++) {	
			// A null result shows an error for that port only, and the loop still goes on to the
			// remaining ports.
			User user = dispatcher.makeUser((String)values[i]);
			if (user != null)
				dispatcher.addUser(user);
			else
				JOptionPane.showMessageDialog(this, "Can't open serial port " + values[i],
						"Error", JOptionPane.ERROR_MESSAGE);
		}
	}


	/** Update the UI as needed. */
	public synchronized void dispatcherChanged(Dispatcher dispatcher) {
		// Each call makes its table read the row count and every cell again from the dispatcher.
		users.fireTableDataChanged();
		plugins.fireTableDataChanged();
	}


	public void loadPlugin() {
		String plugin = JOptionPane.showInputDialog(this,
				"Plugin name:",
				"Load Plugin",
				JOptionPane.PLAIN_MESSAGE);
		// An empty name is not null, so it still goes to makePlugin.
		if (plugin == null) return; // cancel

		Plugin p = dispatcher.makePlugin(plugin);
		if (p != null) dispatcher.addPlugin(p);
		else {
			JOptionPane.showMessageDialog(this, "Can't find plugin " + plugin,
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}


	/** Part of the constructor.  Creates the plugin button panel. */
	JComponent makePluginButtons() {
		ButtonPanel p = new ButtonPanel();
		loadPluginButton = p.add(new AbstractAction("Load Plugin...") {
									 public void actionPerformed(ActionEvent e) {
										 loadPlugin();
									 }
								 });
		unloadPluginButton = p.add(new AbstractAction("Unload Plugin") {
									   public void actionPerformed(ActionEvent e) {
										   unloadPlugin();
									   }
								   });
		// Stays disabled until a valid plugin row is selected.
		unloadPluginButton.setEnabled(false);
		pluginTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
																	 public void valueChanged(ListSelectionEvent ev) {
																		 // getSelectedRow returns -1 when nothing is
																		 // selected, so the range check disables the button
																		 // then, and also when the row is not below the
																		 // dispatcher's current count.
																		 int sel = pluginTable.getSelectedRow();
																		 int n = dispatcher.getPlugins().length;
																		 unloadPluginButton.setEnabled(sel < n && sel >= 0);
																	 }
																 });
		return p;
	}


	/** Part of the constructor.  Construct the plugin table panel. */
	JComponent makePluginTable() {
		// The model gets the window rather than the dispatcher and reads its dispatcher field on
		// each call.
		plugins = new PluginTableModel(this);
		pluginTable = new JTable(plugins);
		pluginTable.setShowGrid(false);
		// Multiple selection matches unloadPlugin, which handles every selected row.
		pluginTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// With reordering off, the view's column index always equals the model's column index.
		pluginTable.getTableHeader().setReorderingAllowed(false);
		return new JScrollPane(pluginTable);
	}


	/** Part of the constructor.  Create the panel that contains the
     *  buttons next to the user table. */
	JComponent makeUserButtons() {
		ButtonPanel p = new ButtonPanel();
		addPortButton = p.add(new AbstractAction("Add Port...") {
								  public void actionPerformed(ActionEvent e) {
									  addPort();
								  }
							  });
		removePortButton = p.add(new AbstractAction("Delete Port") {
									 public void actionPerformed(ActionEvent e) {
										 removePort();
									 }
								 });
		removePortButton.setEnabled(false);
		userTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
																   public void valueChanged(ListSelectionEvent ev) {
																	   int sel = userTable.getSelectedRow();
																	   int n = dispatcher.getUsers().length;
																	   removePortButton.setEnabled(sel < n && sel >= 0);
																   }
															   });
		return p;
	}


	/**
     * Part of the constructor.
     * Initializes <code>userTable</code> and returns a scroll pane that
     * contains this table.  Constructs <code>users</code>, which
     * provides a TableModel adapter to <code>dispatcher</code>.
     */
	JComponent makeUserTable() {
		users = new UserTableModel(this);
		userTable = new JTable(users);
		userTable.setShowGrid(false);
		userTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		userTable.getTableHeader().setReorderingAllowed(false);
		return new JScrollPane(userTable);
	}


	public void removePort() {
		// The user array is taken once, before any removal, so each selected index refers to this
		// snapshot even while removeUser changes the dispatcher; indices outside it are skipped.
		User[] u = dispatcher.getUsers();
		int[] selr = userTable.getSelectedRows();
		for (int i = 0; i < selr.length; i++) {
			if (selr[i] < u.length && selr[i] >= 0) {
				User user = u[selr[i]];
				dispatcher.removeUser(user, true);
			}
		}
		// The button state is checked against the snapshot length n, not the dispatcher's count
		// after removal.
		int sel = userTable.getSelectedRow();
		int n = u.length;
		removePortButton.setEnabled(sel < n && sel >= 0);
	}


	/** Display a simple version info box. */
	public void showAbout() {
		// Only fixed text is shown; nothing is read from the dispatcher.
		JOptionPane.showMessageDialog(this, "Pebbles/Java v1.0\n" +
				"Example Research Group\n" +
				"http://research-group.example/\n" +
				"Copyright (c) 1998, 1999 Example Research Group",
				"About Pebbles/Java",
				JOptionPane.INFORMATION_MESSAGE);
	}


	public void unloadPlugin() {
		// Follows the same pattern as removePort: one snapshot, only in-range selected rows
		// removed, then the button state is checked against the snapshot length.
		Plugin[] p = dispatcher.getPlugins();
		int[] selr = pluginTable.getSelectedRows();
		for (int i = 0; i < selr.length; i++) {
			if (selr[i] < p.length && selr[i] >= 0) {
				Plugin plugin = p[selr[i]];
				dispatcher.removePlugin(plugin, true);
			}
		}
		int sel = pluginTable.getSelectedRow();
		int n = p.length;
		unloadPluginButton.setEnabled(sel < n && sel >= 0);
	}


	/** Just a simple convenience class for saving lines of code. */
	static class ButtonPanel extends JPanel {
		public ButtonPanel() {
			// GridLayout(0, 1) gives one column with any number of rows, so the buttons stack
			// vertically at equal size.
			setLayout(new GridLayout(0, 1));
		}

		/** Creates a JButton given an Action you wish it to perform. */
		public JButton add(Action a) {
			// Only the action's NAME becomes the label and the action only serves as the listener;
			// the button does not follow the action's enabled state, so callers enable or disable
			// the returned button.
			JButton b = new JButton((String)a.getValue(Action.NAME));
			b.addActionListener(a);
			add(b);
			return b;
		}
	}


	/** A TableModel that tells us about our users. */
	static class UserTableModel extends AbstractTableModel {
		private final DispatcherWindow dispatcherWindow;

		UserTableModel(DispatcherWindow dispatcherWindow) {
			this.dispatcherWindow = dispatcherWindow;
		}

		public int getColumnCount() {
			// Column 0 is the user name and column 1 is the port name.
			return 2;
		}

		public String getColumnName(int col) {
			switch (col) {
				case 0:
					return "User";
				case 1:
					return "Connection";
			}
			// Any column index other than 0 or 1 gets an empty header.
			return "";
		}

		public int getRowCount() {
			// The row count is read again from the dispatcher on every call.
			return dispatcherWindow.dispatcher.getUsers().length;
		}

		public Object getValueAt(int row, int col) {
			// The row is an index into the dispatcher's current user array, so table order is
			// dispatcher order.
			User user = dispatcherWindow.dispatcher.getUsers()[row];
			switch (col) {
				case 0:
					String name = user.getUserName();
					// A null user name shows as an empty cell.
					return name != null ? name : "";
				case 1:
					// Only Proxied users have a port name to show; any other user gets an empty
					// cell.
					if (user instanceof Proxied)
						return ((Proxied)user).getPortName();
					else
						return "";
			}
			return "";
		}
	}

	/** A TableModel that tells us about our plugins. */
	static class PluginTableModel extends AbstractTableModel {
		private final DispatcherWindow dispatcherWindow;

		PluginTableModel(DispatcherWindow dispatcherWindow) {
			this.dispatcherWindow = dispatcherWindow;
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int col) {
			switch (col) {
				case 0:
					return "Plugin";
				case 1:
					return "Connection";
			}
			return "";
		}

		public int getRowCount() {
			// Like the user model, the count comes from the dispatcher on each call.
			return dispatcherWindow.dispatcher.getPlugins().length;
		}

		public Object getValueAt(int row, int col) {
			Plugin plugin = dispatcherWindow.dispatcher.getPlugins()[row];
			switch (col) {
				case 0:
					String name = plugin.getPluginName();
					// A null plugin name shows as an empty cell.
					return name != null ? name : "";
				case 1:
					// Plugins that are not Proxied show an empty connection cell.
					if (plugin instanceof Proxied)
						return ((Proxied)plugin).getPortName();
					else
						return "";
			}
			return "";
		}
	}
}
