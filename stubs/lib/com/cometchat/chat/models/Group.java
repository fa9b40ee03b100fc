// Stand-in for the CometChat chat SDK's group (com.cometchat.chat.models.Group), which is not served.
// A room is a group whose id (GUID) is the room id; CometChat.createGroup makes it.
package com.cometchat.chat.models;

public class Group {

    private final String guid;

    public Group(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }
}
