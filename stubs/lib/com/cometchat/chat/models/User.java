// Stand-in for the CometChat chat SDK's user (com.cometchat.chat.models.User), which is not served.
// A user is made with CometChat.createUser before it can log in or be written to; the app reads the
// sender's uid, name, avatar, link (the badge) and status message.
package com.cometchat.chat.models;

public class User {

    private final String uid;
    private final String name;
    private String avatar;
    private String link;
    private String statusMessage;

    public User(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
