// Stand-in for the CometChat chat SDK's text message (com.cometchat.chat.models.TextMessage), which is
// not served.
package com.cometchat.chat.models;

public class TextMessage extends BaseMessage {

    private final String text;

    public TextMessage(String receiverUid, String text, String receiverType) {
        super(receiverUid, receiverType);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
