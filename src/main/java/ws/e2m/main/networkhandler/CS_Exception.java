package ws.e2m.main.networkhandler;

/**
 * A failed call to the app server: no connection, an HTTP error status or an unreadable reply.
 * The message is the one shown to the user.
 */
public class CS_Exception extends Exception {

	public CS_Exception(String message) {
		super(message);
	}

	public CS_Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
