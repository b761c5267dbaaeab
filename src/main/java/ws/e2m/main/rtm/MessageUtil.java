package ws.e2m.main.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the peer-to-peer chat messages that arrive while no chat with that peer is open, by the
 * peer's account, so that they are not lost.
 */
public class MessageUtil {

	private static final Map<String, List<MessageBean>> messagesByPeer = new HashMap<String, List<MessageBean>>();

	/** Keeps a message received from peerId. */
	public static synchronized void addMessageBean(String peerId, String content) {
		List<MessageBean> list = messagesByPeer.get(peerId);
		if (list == null) {
			list = new ArrayList<MessageBean>();
			messagesByPeer.put(peerId, list);
		}
		list.add(new MessageBean(peerId, content, false));
	}
}
