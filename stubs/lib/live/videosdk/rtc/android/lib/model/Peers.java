// Stand-in for the video-call SDK's peer list (the SDK is not served here): the other people in
// the meeting, by id, with the data that the server gave for each.
package live.videosdk.rtc.android.lib.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Peers {
    private final Map<String, JSONObject> peers = new ConcurrentHashMap<>();

    public void addPeer(String peerId, JSONObject peerInfo) {
        peers.put(peerId, peerInfo);
    }

    public void removePeer(String peerId) {
        peers.remove(peerId);
    }

    public void setPeerDisplayName(String peerId, String displayName) {
        JSONObject peer = peers.get(peerId);
        if (peer != null) {
            try {
                peer.put("displayName", displayName);
            } catch (JSONException ignored) {
                // a String value under a String key is always accepted
            }
        }
    }
}
