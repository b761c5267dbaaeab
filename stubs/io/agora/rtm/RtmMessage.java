// Stand-in for the Agora RTM SDK's io.agora.rtm.RtmMessage: a text message, made by
// RtmClient.createMessage and sent with RtmChannel.sendMessage.
package io.agora.rtm;

public class RtmMessage {
    private String text = "";

    RtmMessage() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "RtmMessage{" + text + "}";
    }
}
