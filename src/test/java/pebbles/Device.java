package pebbles;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A device's end of a connection, with frames written and read by hand.
 */
public class Device {
	InputStream in;
	OutputStream out;

	public Device(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	/** A device on the dispatcher's user port. */
	public static Device connect() throws IOException {
		Socket socket = new Socket("127.0.0.1", Pebbles.USER_PORT);
		socket.setSoTimeout(5000);
		return new Device(socket.getInputStream(), socket.getOutputStream());
	}

	/** Reads one frame, as "command:data". */
	public String receive() throws IOException {
		DataInputStream data = new DataInputStream(in);
		int command = data.readUnsignedByte();
		byte[] bytes = new byte[data.readUnsignedByte() | data.readUnsignedByte() << 8];
		data.readFully(bytes);
		return command + ":" + new String(bytes);
	}

	public void send(int command, String data) throws IOException {
		byte[] bytes = data.getBytes();
		byte[] frame = new byte[3 + bytes.length];
		frame[0] = (byte) command;
		frame[1] = (byte) bytes.length;
		frame[2] = (byte) (bytes.length >> 8);
		System.arraycopy(bytes, 0, frame, 3, bytes.length);
		out.write(frame);
		out.flush();
	}
}
