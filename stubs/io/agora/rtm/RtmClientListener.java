// Stand-in for the Agora RTM SDK's io.agora.rtm.RtmClientListener: client-level events, called on
// the main looper by the in-process RtmClient stand-in.
package io.agora.rtm;

public interface RtmClientListener {
    /** Called on login (state 2, reason 1) and logout (state 1, reason 2). */
    void onConnectionStateChanged(int state, int reason);

    /** A peer-to-peer message; the stand-ins never send one (the app has no peer sends). */
    void onMessageReceived(RtmMessage message, String peerId);

    /** Never called by the stand-ins: tokens do not expire. */
    void onTokenExpired();
}
