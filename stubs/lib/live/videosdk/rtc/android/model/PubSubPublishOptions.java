// Stand-in for the video-call SDK's publish options (the SDK is not served here): whether the
// server keeps the message for later subscribers.
package live.videosdk.rtc.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PubSubPublishOptions {
    private boolean persist;

    public void setPersist(boolean persist) {
        this.persist = persist;
    }

    public JSONObject toJSONObject() {
        try {
            return new JSONObject().put("persist", persist);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
