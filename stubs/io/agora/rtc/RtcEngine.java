// Stand-in for the Agora RTC SDK's io.agora.rtc.RtcEngine. Channels live in a static in-process
// registry keyed by name; engines that join the same name see each other through their
// IRtcEngineEventHandler, called asynchronously on the main looper. No audio or video is captured,
// sent or rendered.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    private static final String TAG = "RtcEngine(stub)";

    private static final int CHANNEL_PROFILE_COMMUNICATION = 0;

    private static final int STATE_STOPPED = 0;
    private static final int STATE_DECODING = 2;
    private static final int REASON_STARTED = 0;
    private static final int REASON_REMOTE_MUTED = 5;
    private static final int REASON_REMOTE_UNMUTED = 6;
    private static final int USER_OFFLINE_QUIT = 0;
    private static final int VIDEO_WIDTH = 320;
    private static final int VIDEO_HEIGHT = 240;

    private static final int OK = 0;
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    /** Guards the registry and every engine's fields. */
    private static final Object LOCK = new Object();
    private static final Map<String, Channel> CHANNELS = new HashMap<>();
    private static int nextAssignedUid = 100001;

    private static final class Channel {
        final String name;
        /** Engines in join order. */
        final List<RtcEngine> members = new ArrayList<>();
        /** Unmuted publishers, the one that joined or unmuted most recently last. */
        final List<Integer> speakOrder = new ArrayList<>();

        Channel(String name) {
            this.name = name;
        }

        Integer activeSpeaker() {
            return speakOrder.isEmpty() ? null : speakOrder.get(speakOrder.size() - 1);
        }
    }

    private final IRtcEngineEventHandler handler;
    private int channelProfile = CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_BROADCASTER;
    private boolean audioMuted;
    private boolean videoMuted;
    private int volumeIndicationInterval;

    private Channel channel;
    private int uid;
    /** Whether the others in the channel are told about this engine (false for live audience). */
    private boolean publishing;
    /** Bumped on every join and leave; callbacks posted for an earlier session are dropped. */
    private int session;
    /** Remote uids whose onFirstRemoteVideoDecoded this engine has had since it joined. */
    private final Set<Integer> decodedUids = new HashSet<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** The engine made for each handler (a screen's), while that handler lives. */
    private static final Map<IRtcEngineEventHandler, RtcEngine> ENGINES = new java.util.WeakHashMap<>();

    /**
     * The engine of this handler: like the SDK, which keeps one engine and re-initialises it on a
     * second create, a screen that asks again (its view made anew) gets the engine it already has,
     * still in its channel; another handler (another user's screen in this process) gets a new,
     * independent engine. appId is not checked.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        synchronized (LOCK) {
            if (handler == null) {
                return new RtcEngine(null);
            }
            RtcEngine engine = ENGINES.get(handler);
            if (engine == null) {
                engine = new RtcEngine(handler);
                ENGINES.put(handler, engine);
            }
            return engine;
        }
    }

    /**
     * Nothing process-wide to release: an engine's only shared state is its channel membership,
     * which leaveChannel ends. Engines still in a channel stay there, so one screen's destroy does
     * not drop another screen's engine.
     */
    public static void destroy() {
    }

    /** A plain SurfaceView; nothing is drawn into it. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** Stored; takes effect at the next joinChannel. */
    public int setChannelProfile(int profile) {
        synchronized (LOCK) {
            channelProfile = profile;
        }
        return OK;
    }

    /**
     * Constants.CLIENT_ROLE_BROADCASTER or IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE.
     * Stored; takes effect at the next joinChannel.
     */
    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER
                && role != IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            clientRole = role;
        }
        return OK;
    }

    public int enableVideo() {
        return OK;
    }

    public int enableInEarMonitoring(boolean enabled) {
        return OK;
    }

    public int setInEarMonitoringVolume(int volume) {
        return OK;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return OK;
    }

    /** Accepted and ignored; canvas may be null. */
    public int setupLocalVideo(VideoCanvas canvas) {
        return OK;
    }

    /** Accepted and ignored; a canvas with a null view unbinds in the real SDK. */
    public int setupRemoteVideo(VideoCanvas canvas) {
        return OK;
    }

    public int switchCamera() {
        return OK;
    }

    public int setLocalVoiceChanger(int voiceChanger) {
        return OK;
    }

    public int setLocalVoiceReverbPreset(int preset) {
        return OK;
    }

    public int setRemoteUserPriority(int uid, int userPriority) {
        return OK;
    }

    /**
     * interval > 0 turns on onActiveSpeaker for this engine; interval <= 0 turns it off. When
     * turned on inside a channel whose active speaker is someone else, that uid is reported.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        synchronized (LOCK) {
            volumeIndicationInterval = interval;
            if (interval > 0 && channel != null) {
                Integer active = channel.activeSpeaker();
                if (active != null && active != uid) {
                    post(h -> h.onActiveSpeaker(active));
                }
            }
        }
        return OK;
    }

    /**
     * Joins channelName as optionalUid, or as a fresh unique uid when it is 0. Returns 0, or a
     * negative error when channelName is empty, this engine is already in a channel, or the uid
     * is taken in that channel. Callbacks: onJoinChannelSuccess here; here, one round of remote
     * callbacks per publisher already in the channel; on each engine already there, one round for
     * this engine if it publishes; then onActiveSpeaker where it applies.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            if (channel != null) {
                Log.w(TAG, "joinChannel: already in channel " + channel.name);
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            Channel ch = CHANNELS.get(channelName);
            if (ch == null) {
                ch = new Channel(channelName);
            }
            int newUid = optionalUid;
            if (newUid == 0) {
                newUid = assignUid();
            } else {
                for (RtcEngine member : ch.members) {
                    if (member.uid == newUid) {
                        Log.w(TAG, "joinChannel: uid " + newUid + " is already in " + channelName);
                        return ERR_JOIN_CHANNEL_REJECTED;
                    }
                }
            }
            CHANNELS.put(channelName, ch);
            channel = ch;
            uid = newUid;
            session++;
            decodedUids.clear();
            publishing = channelProfile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING
                    || clientRole != IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE;

            final int joinedUid = newUid;
            post(h -> h.onJoinChannelSuccess(channelName, joinedUid, 0));
            for (RtcEngine other : ch.members) {
                if (other.publishing) {
                    announce(other, this);
                }
            }
            if (publishing) {
                for (RtcEngine other : ch.members) {
                    announce(this, other);
                }
            }
            ch.members.add(this);

            Integer before = ch.activeSpeaker();
            if (publishing && !audioMuted) {
                ch.speakOrder.add(newUid);
            }
            speakerChanged(ch, before);
            Integer now = ch.activeSpeaker();
            if (now != null && now.equals(before) && now != newUid && volumeIndicationInterval > 0) {
                post(h -> h.onActiveSpeaker(now));
            }
        }
        return OK;
    }

    /**
     * Leaves the channel; each engine left there gets onUserOffline(uid, 0) if this one
     * published. Callbacks not yet delivered to this engine are dropped. No-op when not joined.
     */
    public int leaveChannel() {
        synchronized (LOCK) {
            Channel ch = channel;
            if (ch == null) {
                return OK;
            }
            ch.members.remove(this);
            Integer before = ch.activeSpeaker();
            ch.speakOrder.remove(Integer.valueOf(uid));
            if (publishing) {
                final int leftUid = uid;
                for (RtcEngine other : ch.members) {
                    other.decodedUids.remove(leftUid);
                    other.post(h -> h.onUserOffline(leftUid, USER_OFFLINE_QUIT));
                }
            }
            speakerChanged(ch, before);
            if (ch.members.isEmpty()) {
                CHANNELS.remove(ch.name);
            }
            channel = null;
            publishing = false;
            session++;
            decodedUids.clear();
        }
        return OK;
    }

    /**
     * Others get onRemoteAudioStateChanged(uid, 0, 5) on mute and (uid, 2, 6) on unmute; an
     * unmute makes this uid the active speaker, a mute hands that to the previous unmuted one.
     * Repeating the current state does nothing.
     */
    public int muteLocalAudioStream(boolean muted) {
        synchronized (LOCK) {
            if (audioMuted == muted) {
                return OK;
            }
            audioMuted = muted;
            if (channel == null || !publishing) {
                return OK;
            }
            final int myUid = uid;
            final int state = muted ? STATE_STOPPED : STATE_DECODING;
            final int reason = muted ? REASON_REMOTE_MUTED : REASON_REMOTE_UNMUTED;
            for (RtcEngine other : channel.members) {
                if (other != this) {
                    other.post(h -> h.onRemoteAudioStateChanged(myUid, state, reason, 0));
                }
            }
            Integer before = channel.activeSpeaker();
            channel.speakOrder.remove(Integer.valueOf(myUid));
            if (!muted) {
                channel.speakOrder.add(myUid);
            }
            speakerChanged(channel, before);
        }
        return OK;
    }

    /**
     * Others get onRemoteVideoStateChanged(uid, 0, 5) on mute and (uid, 2, 6) on unmute, the
     * latter preceded by onFirstRemoteVideoDecoded for an engine that has not had it for this uid.
     * Repeating the current state does nothing.
     */
    public int muteLocalVideoStream(boolean muted) {
        synchronized (LOCK) {
            if (videoMuted == muted) {
                return OK;
            }
            videoMuted = muted;
            if (channel == null || !publishing) {
                return OK;
            }
            final int myUid = uid;
            for (RtcEngine other : channel.members) {
                if (other == this) {
                    continue;
                }
                if (muted) {
                    other.post(h -> h.onRemoteVideoStateChanged(myUid, STATE_STOPPED, REASON_REMOTE_MUTED, 0));
                } else {
                    if (other.decodedUids.add(myUid)) {
                        other.post(h -> h.onFirstRemoteVideoDecoded(myUid, VIDEO_WIDTH, VIDEO_HEIGHT, 0));
                    }
                    other.post(h -> h.onRemoteVideoStateChanged(myUid, STATE_DECODING, REASON_REMOTE_UNMUTED, 0));
                }
            }
        }
        return OK;
    }

    /** Tells observer about publisher's streams as they are now. Caller holds LOCK. */
    private static void announce(RtcEngine publisher, RtcEngine observer) {
        final int puid = publisher.uid;
        if (publisher.videoMuted) {
            observer.post(h -> h.onRemoteVideoStateChanged(puid, STATE_STOPPED, REASON_REMOTE_MUTED, 0));
        } else {
            observer.decodedUids.add(puid);
            observer.post(h -> h.onFirstRemoteVideoDecoded(puid, VIDEO_WIDTH, VIDEO_HEIGHT, 0));
            observer.post(h -> h.onRemoteVideoStateChanged(puid, STATE_DECODING, REASON_STARTED, 0));
        }
        if (publisher.audioMuted) {
            observer.post(h -> h.onRemoteAudioStateChanged(puid, STATE_STOPPED, REASON_REMOTE_MUTED, 0));
        } else {
            observer.post(h -> h.onRemoteAudioStateChanged(puid, STATE_DECODING, REASON_STARTED, 0));
        }
    }

    /**
     * When the channel's active speaker is now a different, non-null uid, reports it to every
     * member with volume indication on, except the speaker itself. Caller holds LOCK.
     */
    private static void speakerChanged(Channel ch, Integer before) {
        Integer now = ch.activeSpeaker();
        if (now == null || now.equals(before)) {
            return;
        }
        for (RtcEngine member : ch.members) {
            if (member.uid != now && member.volumeIndicationInterval > 0) {
                member.post(h -> h.onActiveSpeaker(now));
            }
        }
    }

    /** The next counter value not used by any engine in any channel. Caller holds LOCK. */
    private static int assignUid() {
        while (true) {
            int candidate = nextAssignedUid++;
            boolean used = false;
            for (Channel ch : CHANNELS.values()) {
                for (RtcEngine member : ch.members) {
                    if (member.uid == candidate) {
                        used = true;
                    }
                }
            }
            if (!used && candidate != 0) {
                return candidate;
            }
        }
    }

    /**
     * Posts a callback for this engine's handler to the main looper. It is dropped if this
     * engine has joined or left since it was posted. Caller holds LOCK.
     */
    private void post(Consumer<IRtcEngineEventHandler> call) {
        if (handler == null) {
            return;
        }
        final int postedSession = session;
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (LOCK) {
                if (session != postedSession) {
                    return;
                }
            }
            call.accept(handler);
        });
    }
}
