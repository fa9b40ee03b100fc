// Stand-in for the video-call SDK's room client (the SDK is not served here). The real one talks to
// the SDK's media server, which can't be had, and sends and receives media through WebRTC's native
// part, which can't load on the JVM. This one keeps the meeting's state on this side (me, mic and
// camera on or off, screen share, mode, pub-sub topics, the chosen audio device) and tells the
// room listeners what the server would have: joined, left, own streams added and removed. Server
// notifications reach it through onNotification and go to RoomMessageHandler. It creates and
// touches no native track or factory.
package live.videosdk.rtc.android.lib;

import android.content.Context;
import android.content.Intent;

import io.github.garvitia.mediasoup.Producer;
import io.opentelemetry.api.trace.Span;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import live.videosdk.rtc.android.CustomStreamTrack;
import live.videosdk.rtc.android.Singleton;
import live.videosdk.rtc.android.VideoSDK;
import live.videosdk.rtc.android.lib.lv.RoomStore;
import live.videosdk.rtc.android.lib.model.Me;
import live.videosdk.rtc.android.lib.transcription.PostTranscriptionConfig;
import live.videosdk.rtc.android.lib.transcription.TranscriptionConfig;
import live.videosdk.rtc.android.listeners.TaskCompletionListener;
import live.videosdk.rtc.android.model.LivestreamOutput;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.protoojs.droid.Message;

import timber.log.Timber;

public class RoomClient extends RoomMessageHandler {
    Span joinSpan;
    private final RoomOptions options;
    private final Set<String> subscribedTopics = new HashSet<>();
    private boolean joined;
    private boolean closed;
    private Producer micProducer;
    private Producer camProducer;
    private Producer shareProducer;

    public RoomClient(Context context, RoomStore roomStore, String meetingId, String peerId, String displayName,
                      boolean flag1, boolean flag2, RoomOptions options, String token, String mode,
                      Map<String, CustomStreamTrack> customTracks, JSONObject metaData, String customCameraVideoTrackId,
                      boolean debugMode) {
        super(roomStore);
        this.options = options;
        roomStore.setMe(peerId, displayName);
    }

    /**
     * Where the signalling channel hands each server notification; a malformed one is logged and
     * dropped.
     */
    public void onNotification(Message.Notification notification) {
        try {
            handleNotification(notification);
        } catch (JSONException e) {
            Timber.e("onNotification %s: %s", notification.getMethod(), e.getMessage());
        }
    }

    /** Enters the meeting, then turns on the mic and camera if the options ask for them. */
    public void join() {
        if (joined || closed) {
            return;
        }
        joined = true;
        Singleton.isUserInMeeting = true;
        for (RoomEventListener listener : Singleton.getListeners()) {
            listener.onMeetingJoined();
        }
        if (options.micEnabled) {
            enableMic(null, null);
        }
        if (options.webcamEnabled) {
            enableCam(null, null);
        }
    }

    /**
     * Leaves once. The meeting's listeners hear it and are then dropped, so that a later meeting's
     * events don't reach this one's.
     */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        joined = false;
        micProducer = camProducer = shareProducer = null;
        Singleton.isUserInMeeting = false;
        for (RoomEventListener listener : Singleton.getListeners()) {
            listener.onMeetingLeft();
        }
        Singleton.getListeners().clear();
        Singleton.getCharacterEventHandlers().clear();
    }

    /** Ends the meeting for everyone: here, only this side is in it. */
    public void closeRoom() {
        close();
    }

    public void enableMic(CustomStreamTrack track, Span span) {
        options.micEnabled = true;
        if (joined && micProducer == null) {
            micProducer = produce("audio");
        }
    }

    public void disableMic(Span span) {
        options.micEnabled = false;
        micProducer = unproduce(micProducer);
    }

    public void enableCam(CustomStreamTrack track, Span span) {
        options.webcamEnabled = true;
        if (joined && camProducer == null) {
            camProducer = produce("video");
        }
    }

    public void disableCam(Span span) {
        options.webcamEnabled = false;
        camProducer = unproduce(camProducer);
    }

    public boolean isWebcamEnabled() {
        return camProducer != null;
    }

    /** No camera is captured here, so there is none to stop or switch. */
    public void stopCapture() {
    }

    public void changeCam() {
    }

    public void changeCam(String deviceId) {
    }

    public void enableShare(Intent mediaProjectionIntent) {
        if (joined && shareProducer == null) {
            shareProducer = produce("share");
        }
    }

    public void enableShare(CustomStreamTrack track) {
        enableShare((Intent) null);
    }

    public void disableShare() {
        shareProducer = unproduce(shareProducer);
    }

    /** My new mode, as the server tells every peer. */
    public void changeMode(String mode) {
        try {
            JSONObject data = new JSONObject().put("peerId", me().getId()).put("mode", mode);
            onNotification(new Message.Notification("peerModeChanged", data));
        } catch (JSONException e) {
            Timber.e("changeMode: %s", e.getMessage());
        }
    }

    public Set<AppRTCAudioManager.AudioDevice> getMics() {
        return VideoSDK.audioManager.getAudioDevices();
    }

    public void changeMic(AppRTCAudioManager.AudioDevice device, CustomStreamTrack track) {
        VideoSDK.audioManager.selectAudioDevice(device);
    }

    /** VideoSDK's own routing listener hands each change on to these events. */
    public void setAudioManagerEvents(AppRTCAudioManager.AudioManagerEvents audioManagerEvents) {
        VideoSDK.audioManagerEvents = audioManagerEvents;
    }

    /**
     * The server hands a published message to the peers subscribed to its topic, me included. No
     * option asks it to keep the message for later subscribers (PubSubPublishOptions).
     */
    public void pubsubPublish(String topic, String message, JSONObject payload, JSONObject options) {
        try {
            JSONObject data = new JSONObject().put("topic", topic).put("message", message).put("payload", payload)
                    .put("senderId", me().getId()).put("senderName", me().getDisplayName())
                    .put("timestamp", System.currentTimeMillis());
            if (subscribedTopics.contains(topic)) {
                onNotification(new Message.Notification("pubsubMessage", data));
            }
        } catch (JSONException e) {
            Timber.e("pubsubPublish: %s", e.getMessage());
        }
    }

    /** The topic's kept messages: null, as none is kept. */
    public JSONArray pubsubSubscribe(String topic) {
        subscribedTopics.add(topic);
        return null;
    }

    public void pubsubUnsubscribe(String topic) {
        subscribedTopics.remove(topic);
    }

    /** No transport is open without a media server; RoomMessageHandler logs the failure. */
    public void handleRemoteRestartIce(String iceParameters, String transportId, Span span) {
        throw new IllegalStateException("no transport " + transportId);
    }

    public void uploadBase64File(String base64Data, String token, String fileName, TaskCompletionListener<String, String> listener) {
        listener.onError("no file server in this build");
    }

    public void fetchBase64File(String url, String token, TaskCompletionListener<String, String> listener) {
        listener.onError("no file server in this build");
    }

    // Recording, live streams and transcription run on the media server, which isn't here.
    public void startRecording(String webhookUrl, String awsDirPath, JSONObject config, PostTranscriptionConfig postTranscriptionConfig) {
        Timber.w("startRecording: no media server");
    }

    public void stopRecording() {
        Timber.w("stopRecording: no media server");
    }

    public void startLivestream(List<LivestreamOutput> outputs, JSONObject config) {
        Timber.w("startLivestream: no media server");
    }

    public void stopLivestream() {
        Timber.w("stopLivestream: no media server");
    }

    public void startHls(JSONObject config, PostTranscriptionConfig postTranscriptionConfig) {
        Timber.w("startHls: no media server");
    }

    public void stopHls() {
        Timber.w("stopHls: no media server");
    }

    public void startTranscription(TranscriptionConfig transcriptionConfig) {
        Timber.w("startTranscription: no media server");
    }

    public void stopTranscription() {
        Timber.w("stopTranscription: no media server");
    }

    private Me me() {
        return mStore.getMe().getValue();
    }

    private Producer produce(String kind) {
        Producer producer = new Producer(Utils.getRandomString(12), kind);
        for (RoomEventListener listener : Singleton.getListeners()) {
            listener.onProducerAdd(producer);
        }
        return producer;
    }

    /** Always null, for the field that held the producer. */
    private Producer unproduce(Producer producer) {
        if (producer != null) {
            for (RoomEventListener listener : Singleton.getListeners()) {
                listener.onProducerRemove(producer.getId());
            }
        }
        return null;
    }
}
