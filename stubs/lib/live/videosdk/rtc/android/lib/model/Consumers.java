// Stand-in for the video-call SDK's received-stream list (the SDK is not served here): the state
// of each stream received from another peer, by consumer id. Without a media server no stream is
// received, so it stays empty here.
package live.videosdk.rtc.android.lib.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Consumers {
    private final Map<String, JSONObject> consumers = new ConcurrentHashMap<>();

    public void remove(String consumerId) {
        consumers.remove(consumerId);
    }

    /** Sets one field of a known consumer; an unknown one is ignored. */
    public void set(String consumerId, String key, Object value) {
        JSONObject consumer = consumers.get(consumerId);
        if (consumer != null) {
            try {
                consumer.put(key, value);
            } catch (JSONException ignored) {
                // only finite numbers, booleans and arrays are put here
            }
        }
    }
}
