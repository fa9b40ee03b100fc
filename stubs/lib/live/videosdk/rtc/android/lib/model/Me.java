// Stand-in for the video-call SDK's own peer (the SDK is not served here): who I am in the
// meeting, and how the server scores the streams that I send.
package live.videosdk.rtc.android.lib.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class Me {
    private final String id;
    private final String displayName;
    private final Map<String, JSONArray> producerScores = new HashMap<>();

    public Me(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setProducerScore(String producerId, JSONArray score) {
        producerScores.put(producerId, score);
    }
}
