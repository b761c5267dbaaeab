// Stand-in for the Agora RTM SDK's io.agora.rtm.RtmChannelAttribute: only the element type of
// RtmChannelListener.onAttributesUpdated, which the stand-ins never call.
package io.agora.rtm;

public class RtmChannelAttribute {
}
