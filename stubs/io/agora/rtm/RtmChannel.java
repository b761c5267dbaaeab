// Stand-in for the Agora RTM SDK's io.agora.rtm.RtmChannel: one client's handle on a named
// in-process channel. Joined handles of the same channel ID, from any RtmClient, are kept in a
// static registry in join order; joins, leaves and messages reach the other members'
// RtmChannelListener on the main looper.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class RtmChannel {
    /** Joined handles by channel ID, in join order. Guarded by RtmClient.LOCK. */
    private static final Map<String, List<RtmChannel>> JOINED = new HashMap<>();

    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    /** This client's member entry while joined, else null. */
    private RtmChannelMember self;
    private boolean released;
    /** Bumped on every join and leave; listener callbacks posted for an earlier one are dropped. */
    private int session;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    /**
     * Joins as the client's user ID. Fails when released, not logged in, the channel ID is empty
     * or already joined. On success: callback.onSuccess and onMemberCountUpdated here; on every
     * other member, onMemberJoined then onMemberCountUpdated.
     */
    public void join(ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (released) {
                RtmClient.fail(callback, ErrorInfo.CHANNEL_RELEASED, "channel released");
                return;
            }
            if (client.userId() == null) {
                RtmClient.fail(callback, ErrorInfo.NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (channelId == null || channelId.isEmpty()) {
                RtmClient.fail(callback, ErrorInfo.INVALID_ARGUMENT, "empty channel ID");
                return;
            }
            if (self != null) {
                RtmClient.fail(callback, ErrorInfo.ALREADY_JOINED, "already joined");
                return;
            }
            List<RtmChannel> members = JOINED.computeIfAbsent(channelId, id -> new ArrayList<>());
            self = new RtmChannelMember(client.userId(), channelId);
            session++;
            members.add(this);
            final int count = members.size();
            final RtmChannelMember joined = self;
            RtmClient.succeed(callback, null);
            notifyListener(l -> l.onMemberCountUpdated(count));
            for (RtmChannel other : members) {
                if (other != this) {
                    other.notifyListener(l -> l.onMemberJoined(joined));
                    other.notifyListener(l -> l.onMemberCountUpdated(count));
                }
            }
        }
    }

    /**
     * Leaves; every other member gets onMemberLeft then onMemberCountUpdated. callback may be
     * null. Fails when not joined.
     */
    public void leave(ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (self == null) {
                RtmClient.fail(callback, ErrorInfo.NOT_JOINED, "not joined");
                return;
            }
            leaveIfJoined();
            RtmClient.succeed(callback, null);
        }
    }

    /** A new mutable list of all members, this client included, in join order. */
    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        synchronized (RtmClient.LOCK) {
            if (self == null) {
                RtmClient.fail(callback, ErrorInfo.NOT_JOINED, "not joined");
                return;
            }
            List<RtmChannelMember> result = new ArrayList<>();
            for (RtmChannel member : JOINED.get(channelId)) {
                result.add(member.self);
            }
            RtmClient.succeed(callback, result);
        }
    }

    /**
     * Delivers a copy of the message's text to every other member's onMessageReceived, with this
     * client as the sender. Fails when not joined or message is null.
     */
    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (self == null) {
                RtmClient.fail(callback, ErrorInfo.NOT_JOINED, "not joined");
                return;
            }
            if (message == null) {
                RtmClient.fail(callback, ErrorInfo.INVALID_ARGUMENT, "null message");
                return;
            }
            final RtmChannelMember sender = self;
            for (RtmChannel other : JOINED.get(channelId)) {
                if (other != this) {
                    RtmMessage copy = new RtmMessage();
                    copy.setText(message.getText());
                    other.notifyListener(l -> l.onMessageReceived(copy, sender));
                }
            }
            RtmClient.succeed(callback, null);
        }
    }

    /** Leaves if still joined (others are told), and stops every later call and callback. */
    public void release() {
        synchronized (RtmClient.LOCK) {
            leaveIfJoined();
            released = true;
            session++;
            client.forget(this);
        }
    }

    /** Caller holds RtmClient.LOCK. */
    void leaveIfJoined() {
        if (self == null) {
            return;
        }
        List<RtmChannel> members = JOINED.get(channelId);
        members.remove(this);
        final int count = members.size();
        final RtmChannelMember left = self;
        for (RtmChannel other : members) {
            other.notifyListener(l -> l.onMemberLeft(left));
            other.notifyListener(l -> l.onMemberCountUpdated(count));
        }
        if (members.isEmpty()) {
            JOINED.remove(channelId);
        }
        self = null;
        session++;
    }

    /** Posts a listener callback, dropped if this handle joins or leaves before it runs. */
    private void notifyListener(Consumer<RtmChannelListener> call) {
        if (listener == null) {
            return;
        }
        final int postedSession = session;
        RtmClient.post(() -> {
            synchronized (RtmClient.LOCK) {
                if (session != postedSession) {
                    return;
                }
            }
            call.accept(listener);
        });
    }

    @Override
    public String toString() {
        return "RtmChannel{" + channelId + (self != null ? ", joined as " + self.getUserId() : "") + "}";
    }
}
