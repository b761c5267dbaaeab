// Stand-in for the Agora RTM SDK's io.agora.rtm.RtmChannelListener: events of one joined RTM
// channel, called on the main looper by the in-process RtmChannel stand-in.
package io.agora.rtm;

import java.util.List;

public interface RtmChannelListener {
    /** The channel's member count after someone (this client included) joined or left. */
    void onMemberCountUpdated(int memberCount);

    /** Never called by the stand-ins. */
    void onAttributesUpdated(List<RtmChannelAttribute> attributes);

    /** A message another member sent to the channel. */
    void onMessageReceived(RtmMessage message, RtmChannelMember fromMember);

    void onMemberJoined(RtmChannelMember member);

    void onMemberLeft(RtmChannelMember member);
}
