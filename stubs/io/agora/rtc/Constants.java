// Stand-in for the Agora RTC SDK's io.agora.rtc.Constants: only the constants the app passes to
// RtcEngine.setChannelProfile and RtcEngine.setClientRole.
package io.agora.rtc;

public class Constants {
    /** Live broadcasting: broadcasters publish, audience members only receive. */
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    /** Publishes audio and video; the default role. */
    public static final int CLIENT_ROLE_BROADCASTER = 1;

    private Constants() {
    }
}
