package ws.e2m.main.rtm;

/**
 * One chat message of a session's chat: the sender's account (their user id), the text, whether
 * the user sent it, and the bubble colour of a received one.
 */
public class MessageBean {
	private final String account;
	private final String message;
	private final boolean beSelf;
	private int background;

	public MessageBean(String account, String message, boolean beSelf) {
		this.account = account;
		this.message = message;
		this.beSelf = beSelf;
	}

	public String getAccount() {
		return account;
	}

	public String getMessage() {
		return message;
	}

	public boolean isBeSelf() {
		return beSelf;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}
}
