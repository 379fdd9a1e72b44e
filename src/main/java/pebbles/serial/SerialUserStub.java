package pebbles.serial;

import java.io.IOException;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

import pebbles.Dispatcher;
import pebbles.Message;
import pebbles.Pebbles;
import pebbles.io.Proxied;
import pebbles.io.UserStub;
import pebbles.util.Logged;

/**
 * The part of the Dispatcher that runs on the Dispatcher's side of
 * the multiuser wire.
 */
class SerialUserStub extends UserStub implements Proxied, SerialPortEventListener {

	/** The maximum number of milliseconds to wait for a data
	 *  read to complete. */
	public static final int READ_TIMEOUT_MSECS = 1000;
	/** Currently unused. */
	public static final int WRITE_TIMEOUT_MSECS = 1000; 

	String portName;
	SerialPort port;
	boolean useTimeouts;

	public SerialUserStub(Dispatcher dispatcher, String portName) throws Exception {
		super(dispatcher);
		this.portName = portName;

		CommPortIdentifier id = CommPortIdentifier.getPortIdentifier(portName);
		// Waits up to 500 ms for another owner to give the port up before failing.
		port = (SerialPort)id.open("Pebbles", 500);
		// A failure from here on gives the port up again, so that it can be opened later.
		try {
			port.setSerialPortParams(Pebbles.BAUDRATE, 8, 1, 0);

			// Probe whether this port supports receive timeouts
			try {
				port.enableReceiveTimeout(READ_TIMEOUT_MSECS);
				port.disableReceiveTimeout();
				// The flag is checked before every later timeout call, so ports without timeouts never
				// see one again.
				useTimeouts = true;
			} catch (UnsupportedCommOperationException e) {
				useTimeouts = false;
			} 

			setInputStream(port.getInputStream());
			setOutputStream(port.getOutputStream());

			if (dispatcher instanceof Logged)
				setLogStream(((Logged)dispatcher).getLogStream());

			new Message(Pebbles.STARTUP).send(this, plugin);
		} catch (Exception e) {
			port.close();
			throw e;
		}
	}


	public void close() {
		super.close();
		port.close();
	}


	/** Return the portName of the port to
     *  which this stub object is connected. */
	public String getPortName() {
		return portName;
	}

	/** Enables the read timeout before reading the message data. */
	protected void readData(Message pebbleMsg) throws IOException {
		// Message bodies are read with a timeout so a stalled sender cannot block this reader
		// forever; if enabling fails, the read simply blocks.
		if (useTimeouts) {
			try {
				port.enableReceiveTimeout(READ_TIMEOUT_MSECS);
			} catch (UnsupportedCommOperationException e) {}
		}
		super.readData(pebbleMsg);
	}


	protected Message readHeader() throws IOException {
		// Headers are awaited with no timeout, since the next message may be arbitrarily far off.
		if (useTimeouts)
			port.disableReceiveTimeout();
		return super.readHeader();
	}


	public void serialEvent(SerialPortEvent ev) {
		// Only data-available notification is requested in start; other events are ignored.
		if (ev.getEventType() != SerialPortEvent.DATA_AVAILABLE)
			return;
		try {
			// Drains everything already buffered in one event; an I/O error closes the stub and
			// its port.
			while (in.available() > 0)
				received(read());
		} catch (IOException e) {
			e.printStackTrace();
			close();
		}
	}


	/** Set the state of flow control for this port. */
	public void setFlowControl(boolean use) {
		try {
			port.setFlowControlMode(use ? SerialPort.FLOWCONTROL_RTSCTS_OUT : 0);
		} catch (UnsupportedCommOperationException e) {
			e.printStackTrace();
		}
	}


	/** Start listening for incoming data on the serial port. */
	public void start() {
		try {
			// A port takes one listener, so a repeated start keeps the existing registration.
			port.addEventListener(this);
		} catch (TooManyListenersException e) {}
		port.notifyOnDataAvailable(true);
	}
}
