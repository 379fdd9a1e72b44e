/*
 * Stand-in for the Java Communications API (javax.comm), over jSerialComm.
 */
package javax.comm;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import com.fazecast.jSerialComm.SerialPortDataListener;

/**
 * An open serial port.
 */
public class SerialPort {
	/** Output waits while the other end holds CTS low. */
	public static final int FLOWCONTROL_RTSCTS_OUT = 2;

	com.fazecast.jSerialComm.SerialPort port;
	SerialPortEventListener listener;

	SerialPort(com.fazecast.jSerialComm.SerialPort port) {
		this.port = port;
	}

	/**
	 * Takes one listener; a second one throws.
	 */
	public void addEventListener(SerialPortEventListener listener) throws TooManyListenersException {
		if (this.listener != null)
			throw new TooManyListenersException();
		this.listener = listener;
	}

	public void close() {
		port.closePort();
	}

	/**
	 * Reads block until data arrives.
	 */
	public void disableReceiveTimeout() {
		port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_BLOCKING, 0, 0);
	}

	/**
	 * A read that gets no data within the time ends in an IOException.
	 */
	public void enableReceiveTimeout(int rcvTimeout) throws UnsupportedCommOperationException {
		if (!port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING, rcvTimeout, 0))
			throw new UnsupportedCommOperationException("receive timeout");
	}

	public InputStream getInputStream() {
		return port.getInputStream();
	}

	public OutputStream getOutputStream() {
		return port.getOutputStream();
	}

	/**
	 * Delivers DATA_AVAILABLE events to the listener while enabled.
	 */
	public void notifyOnDataAvailable(boolean enable) {
		if (!enable) {
			port.removeDataListener();
			return;
		}
		port.addDataListener(new SerialPortDataListener() {
			public int getListeningEvents() {
				return com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
			}

			public void serialEvent(com.fazecast.jSerialComm.SerialPortEvent event) {
				listener.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DATA_AVAILABLE));
			}
		});
	}

	/**
	 * FLOWCONTROL_RTSCTS_OUT or 0 for none.
	 */
	public void setFlowControlMode(int mode) throws UnsupportedCommOperationException {
		if (!port.setFlowControl(mode == FLOWCONTROL_RTSCTS_OUT ? com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_CTS_ENABLED
				: com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_DISABLED))
			throw new UnsupportedCommOperationException("flow control " + mode);
	}

	/**
	 * The data bits, stop bits and parity are numbered as in jSerialComm for 1 stop bit and no
	 * parity.
	 */
	public void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity)
			throws UnsupportedCommOperationException {
		if (!port.setComPortParameters(baudrate, dataBits, stopBits, parity))
			throw new UnsupportedCommOperationException("port parameters");
	}
}
