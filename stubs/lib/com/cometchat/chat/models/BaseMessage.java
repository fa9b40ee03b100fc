// Stand-in for the CometChat chat SDK's message (com.cometchat.chat.models.BaseMessage), which is not
// served. CometChat sets the id, sender, time and conversation when the message is sent.
package com.cometchat.chat.models;

import org.json.JSONObject;

public class BaseMessage {

    private final String receiverUid;
    private final String receiverType;
    private int id;
    private User sender;
    private long sentAt;
    private String conversationId;
    private JSONObject metadata;

    protected BaseMessage(String receiverUid, String receiverType) {
        this.receiverUid = receiverUid;
        this.receiverType = receiverType;
    }

    /** The receiving user's uid or the group's guid, as receiverType says. */
    public String getReceiverUid() {
        return receiverUid;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    /** Seconds since the epoch. */
    public long getSentAt() {
        return sentAt;
    }

    public void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }

    /** "group_" and the guid for a group; the two uids in order around "_user_" for two users. */
    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public void setMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }
}
