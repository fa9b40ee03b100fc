// Stand-in for the CometChat chat SDK's constants (com.cometchat.chat.constants.CometChatConstants),
// which are not served: the two receiver types of a message.
package com.cometchat.chat.constants;

public class CometChatConstants {

    public static final String RECEIVER_TYPE_USER = "user";
    public static final String RECEIVER_TYPE_GROUP = "group";
}
