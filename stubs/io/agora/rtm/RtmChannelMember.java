// Stand-in for the Agora RTM SDK's io.agora.rtm.RtmChannelMember: one user in an RTM channel.
// Two members are equal when they have the same user ID in the same channel, so a list of members
// can be searched with contains/remove using the objects that later callbacks hand out.
package io.agora.rtm;

import java.util.Objects;

public class RtmChannelMember {
    private final String userId;
    private final String channelId;

    RtmChannelMember(String userId, String channelId) {
        this.userId = userId;
        this.channelId = channelId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RtmChannelMember)) {
            return false;
        }
        RtmChannelMember other = (RtmChannelMember) o;
        return Objects.equals(userId, other.userId) && Objects.equals(channelId, other.channelId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, channelId);
    }

    @Override
    public String toString() {
        return "RtmChannelMember{" + userId + "@" + channelId + "}";
    }
}
