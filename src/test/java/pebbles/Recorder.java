/*
 * A test user that keeps, in order, every message handed to it and notes whether close was called,
 * so tests can check replies and removals.
 */
package pebbles;

import java.util.Vector;

import pebbles.util.BasicUser;

/**
 * A user that keeps the messages it receives.
 */
public class Recorder extends BasicUser {
	public String userName;
	public Vector<Message> messages = new Vector<Message>();
	public boolean closed;

	public Recorder(String userName) {
		this.userName = userName;
	}

	public void close() {
		closed = true;
	}

	public String getUserName() {
		return userName;
	}

	public void handle(Message msg) {
		messages.addElement(msg);
	}
}
