// Stand-in for the video-call SDK's meeting store (the SDK is not served here): me, and the cells of
// the other peers and of the received streams. The server's notifications would change the peers,
// the streams' states, the active speaker and the notices, but nothing reads those here (Meeting
// keeps its own participants), so they are not kept.
package live.videosdk.rtc.android.lib.lv;

import live.videosdk.rtc.android.lib.model.Consumers;
import live.videosdk.rtc.android.lib.model.Me;
import live.videosdk.rtc.android.lib.model.Peers;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomStore {
    private final SupplierMutableLiveData<Me> me = new SupplierMutableLiveData<>(() -> null);
    private final SupplierMutableLiveData<Peers> peers = new SupplierMutableLiveData<>(Peers::new);
    private final SupplierMutableLiveData<Consumers> consumers = new SupplierMutableLiveData<>(Consumers::new);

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
    }

    public void removePeer(String peerId) {
    }

    public void setPeerDisplayName(String peerId, String displayName) {
    }

    public void addNotify(String text) {
    }

    public void removeConsumer(String peerId, String consumerId) {
    }

    public void setConsumerPaused(String consumerId, String originator) {
    }

    public void setConsumerResumed(String consumerId, String originator) {
    }

    public void setConsumerCurrentLayers(String consumerId, int spatialLayer, int temporalLayer) {
    }

    public void setConsumerScore(String consumerId, JSONArray score) {
    }

    public void setProducerScore(String producerId, JSONArray score) {
    }

    public void setRoomActiveSpeaker(String peerId) {
    }
}
