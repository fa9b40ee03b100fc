// Stand-in for the video-call SDK's participant (the SDK is not served here): one person in the
// meeting, by id, and the streams that they send. Nothing reads a participant's name or mode here.
package live.videosdk.rtc.android;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Participant {
    private final String id;
    private final Map<String, Stream> streams = new HashMap<>();

    public Participant(String id, String displayName, boolean isLocal, String mode, JSONObject metaData) {
        this.id = id;
    }

    /** From a peer's data as the server announces it ("newPeer"). */
    public Participant(JSONObject peerData) {
        this(peerData.optString("id"), peerData.optString("displayName"), false, peerData.optString("mode"), null);
    }

    public String getId() {
        return id;
    }

    public void addStream(Stream stream) {
        streams.put(stream.getId(), stream);
    }

    /** Returns null for an id that is not one of this participant's streams. */
    public Stream deleteStream(String id) {
        return streams.remove(id);
    }

    public void setMode(String mode) {
    }
}
