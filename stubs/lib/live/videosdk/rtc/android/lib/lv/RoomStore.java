// Stand-in for the video-call SDK's meeting store (the SDK is not served here): me, the other
// peers, the received streams' states, the active speaker and the notices, as the server's
// notifications change them.
package live.videosdk.rtc.android.lib.lv;

import java.util.ArrayList;
import java.util.List;

import live.videosdk.rtc.android.lib.model.Consumers;
import live.videosdk.rtc.android.lib.model.Me;
import live.videosdk.rtc.android.lib.model.Peers;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomStore {
    private final SupplierMutableLiveData<Me> me = new SupplierMutableLiveData<>(() -> null);
    private final SupplierMutableLiveData<Peers> peers = new SupplierMutableLiveData<>(Peers::new);
    private final SupplierMutableLiveData<Consumers> consumers = new SupplierMutableLiveData<>(Consumers::new);
    private final List<String> notifies = new ArrayList<>();
    private String activeSpeakerId;

    public SupplierMutableLiveData<Me> getMe() {
        return me;
    }

    public SupplierMutableLiveData<Peers> getPeers() {
        return peers;
    }

    public SupplierMutableLiveData<Consumers> getConsumers() {
        return consumers;
    }

    public void setMe(String id, String displayName) {
        me.setValue(new Me(id, displayName));
    }

    public void addPeer(String peerId, JSONObject peerInfo) {
        peers.getValue().addPeer(peerId, peerInfo);
    }

    public void removePeer(String peerId) {
        peers.getValue().removePeer(peerId);
    }

    public void setPeerDisplayName(String peerId, String displayName) {
        peers.getValue().setPeerDisplayName(peerId, displayName);
    }

    public void addNotify(String text) {
        notifies.add(text);
    }

    public void removeConsumer(String peerId, String consumerId) {
        consumers.getValue().remove(consumerId);
    }

    public void setConsumerPaused(String consumerId, String originator) {
        consumers.getValue().set(consumerId, originator + "Paused", true);
    }

    public void setConsumerResumed(String consumerId, String originator) {
        consumers.getValue().set(consumerId, originator + "Paused", false);
    }

    public void setConsumerCurrentLayers(String consumerId, int spatialLayer, int temporalLayer) {
        consumers.getValue().set(consumerId, "spatialLayer", spatialLayer);
        consumers.getValue().set(consumerId, "temporalLayer", temporalLayer);
    }

    public void setConsumerScore(String consumerId, JSONArray score) {
        consumers.getValue().set(consumerId, "score", score);
    }

    public void setProducerScore(String producerId, JSONArray score) {
        me.getValue().setProducerScore(producerId, score);
    }

    public void setRoomActiveSpeaker(String peerId) {
        activeSpeakerId = peerId;
    }
}
