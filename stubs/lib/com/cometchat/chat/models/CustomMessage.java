// Stand-in for the CometChat chat SDK's custom message (com.cometchat.chat.models.CustomMessage), which
// is not served: a JSON payload, such as the backend's game and room notices sent as "app_system".
package com.cometchat.chat.models;

import org.json.JSONObject;

public class CustomMessage extends BaseMessage {

    private final JSONObject customData;

    public CustomMessage(String receiverUid, String receiverType, JSONObject customData) {
        super(receiverUid, receiverType);
        this.customData = customData;
    }

    public JSONObject getCustomData() {
        return customData;
    }
}
