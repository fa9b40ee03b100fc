// Stand-in for the CometChat chat SDK's error (com.cometchat.chat.exceptions.CometChatException), which
// is not served: a code such as "ERR_NOT_A_MEMBER" and a message that the callers read.
package com.cometchat.chat.exceptions;

public class CometChatException extends Exception {

    private final String code;

    public CometChatException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
