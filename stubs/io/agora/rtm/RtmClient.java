// Stand-in for the Agora RTM SDK's io.agora.rtm.RtmClient: an in-process client. login/logout
// only mark the client signed in as a user ID; its RtmChannels meet other clients' channels of the
// same ID in a static registry. Every callback is posted to the main looper.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RtmClient {
    private static final int STATE_DISCONNECTED = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int REASON_LOGIN = 1;
    private static final int REASON_LOGOUT = 2;

    /** Guards every client's and channel's state and the channel registry. */
    static final Object LOCK = new Object();

    private final RtmClientListener listener;
    /** Null while logged out. */
    private String userId;
    /** Channels created by this client and not released, so logout can leave them. */
    private final List<RtmChannel> channels = new ArrayList<>();

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    /** Returns a new, logged-out client; appId is not checked. */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        return new RtmClient(listener);
    }

    /**
     * Signs in as userId (token ignored). Fails when userId is empty or this client is already
     * signed in. On success the listener gets onConnectionStateChanged, then callback.onSuccess.
     */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        synchronized (LOCK) {
            if (userId == null || userId.isEmpty()) {
                fail(callback, ErrorInfo.INVALID_ARGUMENT, "empty user ID");
                return;
            }
            if (this.userId != null) {
                fail(callback, ErrorInfo.ALREADY_LOGGED_IN, "already logged in as " + this.userId);
                return;
            }
            this.userId = userId;
        }
        notifyState(STATE_CONNECTED, REASON_LOGIN);
        succeed(callback, null);
    }

    /**
     * Leaves every channel this client joined (their other members get onMemberLeft), then signs
     * out. Fails when not signed in.
     */
    public void logout(ResultCallback<Void> callback) {
        synchronized (LOCK) {
            if (userId == null) {
                fail(callback, ErrorInfo.NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (RtmChannel channel : new ArrayList<>(channels)) {
                channel.leaveIfJoined();
            }
            userId = null;
        }
        notifyState(STATE_DISCONNECTED, REASON_LOGOUT);
        succeed(callback, null);
    }

    /** A channel handle for channelId; it is joined with RtmChannel.join. */
    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        synchronized (LOCK) {
            RtmChannel channel = new RtmChannel(this, channelId, channelListener);
            channels.add(channel);
            return channel;
        }
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    /** The signed-in user ID, or null. Caller holds LOCK. */
    String userId() {
        return userId;
    }

    /** Caller holds LOCK. */
    void forget(RtmChannel channel) {
        channels.remove(channel);
    }

    private void notifyState(int state, int reason) {
        if (listener != null) {
            post(() -> listener.onConnectionStateChanged(state, reason));
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static <T> void succeed(ResultCallback<T> callback, T result) {
        if (callback != null) {
            post(() -> callback.onSuccess(result));
        }
    }

    static void fail(ResultCallback<?> callback, int code, String description) {
        if (callback != null) {
            ErrorInfo error = new ErrorInfo(code, description);
            post(() -> callback.onFailure(error));
        }
    }
}
