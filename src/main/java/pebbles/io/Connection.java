package pebbles.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pebbles.Message;
import pebbles.util.LogStream;

/**
 * A connection that exchanges messages over a pair of streams.
 *
 * <p>Each message is one frame: the command byte, the data length as an unsigned 16-bit
 * little-endian number, then the data.</p>
 */
public abstract class Connection implements Runnable {
	protected InputStream in;
	protected OutputStream out;
	/** Every message read or written is logged here, unless it is null. */
	protected LogStream log;

	public void close() {
		// Closing a stream twice does no harm, so the reader's close may follow a subclass's.
		try {
			in.close();
		} catch (IOException e) {
		}
		try {
			out.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Reads one whole message.
	 */
	public Message read() throws IOException {
		Message msg = readHeader();
		readData(msg);
		if (log != null)
			log.write(msg);
		return msg;
	}

	/**
	 * Fills the data of a message whose header has been read.
	 */
	protected void readData(Message msg) throws IOException {
		new DataInputStream(in).readFully(msg.getData());
	}

	/**
	 * Reads the command and the length of a message, and returns a message with an empty buffer
	 * of that length.
	 */
	protected Message readHeader() throws IOException {
		byte[] header = new byte[3];
		new DataInputStream(in).readFully(header);
		return new Message(header[0], Message.getUShort(header, 1));
	}

	public abstract void received(Message msg);

	/**
	 * Hands each message read to received until the stream fails, then closes.
	 */
	public void run() {
		try {
			while (true)
				received(read());
		} catch (IOException e) {
		}
		close();
	}

	public void setInputStream(InputStream in) {
		this.in = in;
	}

	public void setLogStream(LogStream log) {
		this.log = log;
	}

	public void setOutputStream(OutputStream out) {
		this.out = out;
	}

	/**
	 * Starts the thread that reads the messages.
	 */
	public void start() {
		(new Thread(this)).start();
	}

	/**
	 * Writes one whole message as a single frame.
	 */
	public synchronized void write(Message msg) throws IOException {
		byte[] frame = new byte[3 + msg.getLength()];
		frame[0] = msg.getCommand();
		Message.putUShort(frame, 1, msg.getLength());
		System.arraycopy(msg.getData(), 0, frame, 3, msg.getLength());
		out.write(frame);
		out.flush();
		if (log != null)
			log.write(msg);
	}
}
