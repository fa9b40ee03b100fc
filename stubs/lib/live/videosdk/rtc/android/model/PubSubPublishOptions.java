// Stand-in for the video-call SDK's publish options (the SDK is not served here). Nothing sets an
// option, so none goes to the server.
package live.videosdk.rtc.android.model;

import org.json.JSONObject;

public class PubSubPublishOptions {

    public JSONObject toJSONObject() {
        return new JSONObject();
    }
}
