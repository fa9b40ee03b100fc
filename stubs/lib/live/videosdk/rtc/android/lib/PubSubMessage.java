// Stand-in for the video-call SDK's pub-sub message (the SDK is not served here): a message
// published on a topic, as the server hands it on.
package live.videosdk.rtc.android.lib;

import org.json.JSONObject;

public class PubSubMessage {
    private final String topic;

    private PubSubMessage(String topic) {
        this.topic = topic;
    }

    public static PubSubMessage fromJSONObject(JSONObject data) {
        return new PubSubMessage(data.optString("topic"));
    }

    public String getTopic() {
        return topic;
    }
}
