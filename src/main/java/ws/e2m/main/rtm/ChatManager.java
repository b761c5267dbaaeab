package ws.e2m.main.rtm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

/**
 * Holds a screen's RTM client (session chat and the broadcast screens' channel members): init
 * creates the client for the app id, and the client's events go to every listener registered.
 */
public class ChatManager {

	private final Context context;
	private RtmClient rtmClient;
	private final List<RtmClientListener> listeners = new ArrayList<RtmClientListener>();

	public ChatManager(Context context) {
		this.context = context;
	}

	/** Creates the RTM client for appId, its events passed on to the registered listeners. */
	public void init(String appId) {
		rtmClient = RtmClient.createInstance(context, appId, new RtmClientListener() {
			@Override
			public void onConnectionStateChanged(int state, int reason) {
				for (RtmClientListener listener : snapshot()) {
					listener.onConnectionStateChanged(state, reason);
				}
			}

			@Override
			public void onMessageReceived(RtmMessage message, String peerId) {
				for (RtmClientListener listener : snapshot()) {
					listener.onMessageReceived(message, peerId);
				}
			}

			@Override
			public void onTokenExpired() {
				for (RtmClientListener listener : snapshot()) {
					listener.onTokenExpired();
				}
			}
		});
	}

	public RtmClient getRtmClient() {
		return rtmClient;
	}

	public synchronized void registerListener(RtmClientListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregisterListener(RtmClientListener listener) {
		listeners.remove(listener);
	}

	private synchronized List<RtmClientListener> snapshot() {
		return new ArrayList<RtmClientListener>(listeners);
	}
}
