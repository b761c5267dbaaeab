// Stand-in for the Agora RTC SDK's io.agora.rtc.IRtcEngineEventHandler: the engine callbacks the
// app overrides, each with an empty default body. The in-process RtcEngine stand-in calls them on
// the main looper.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Client roles for RtcEngine.setClientRole (the broadcaster role is in Constants). */
    public static class ClientRole {
        /** Receives only; other members in a live-broadcasting channel are not told about it. */
        public static final int CLIENT_ROLE_AUDIENCE = 2;
    }

    /** This engine joined the channel with the given uid. */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** Video from a remote publisher is shown for the first time since this engine joined. */
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    /** A remote publisher left the channel; reason 0 means it left on its own. */
    public void onUserOffline(int uid, int reason) {
    }

    /**
     * A remote publisher's video changed. state: 0 stopped, 2 decoding. reason: 0 the stream
     * started when one of the two joined, 5 the remote muted its video, 6 it unmuted it.
     */
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    /** Same as onRemoteVideoStateChanged, for the remote publisher's audio. */
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    /** The remote uid that is now the channel's active speaker (needs enableAudioVolumeIndication). */
    public void onActiveSpeaker(int uid) {
    }
}
