/*
 * Defines callbacks for room-level events, each with an empty default body: meeting lifecycle,
 * peers, media producers and consumers, recording, HLS, livestream, pin state, characters,
 * transcription, errors, pub-sub messages and entry requests.
 */
package live.videosdk.rtc.android.lib;

import io.github.garvitia.mediasoup.Consumer;
import io.github.garvitia.mediasoup.Producer;
import io.opentelemetry.api.trace.Span;

import live.videosdk.rtc.android.lib.transcription.TranscriptionText;

import org.json.JSONObject;

/**
 * Declared abstract though it has no abstract methods, so it cannot be instantiated directly; a
 * subclass overrides only the callbacks it handles and the rest do nothing.
 */
public abstract class RoomEventListener {

    public void onMeetingJoined(){}

    public void onMeetingLeft(){}

    public void onMeetingStateChanged(String state) {}

    /**
     * The Span argument is an OpenTelemetry trace span passed in with the event; the default body
     * ignores it, as do the other callbacks that take a span.
     */
    public void onPeerAdd(String peerId, JSONObject data, final Span span) {}

    public void onPeerRemove(String peerId, final Span span) {}

    public void onPeerModeChanged(JSONObject data) {}

    public void onConsumerAdd(String producerPeerId, String consumerId, Consumer consumer) {}

    public void onConsumerRemove(String peerId, String consumerId) {}

    public void onProducerAdd(Producer producer) {}

    public void onProducerRemove(String consumerId) {}

    public void onSpeakerChanged(String activeSpeakerPeerId) {}

    public void onHlsStateChanged(JSONObject data) {}

    public void onHlsStarted() {}

    public void onHlsStopped() {}

    public void onRecordingStarted() {}

    public void onRecordingStopped() {}

    public void onRecordingStateChanged(String status) {}

    public void onLivestreamStarted() {}

    public void onLivestreamStopped() {}

    public void onLivestreamStateChanged(String status) {}

    public void onPinStateChanged(JSONObject pinState) {}

    public void onCharacterAdd(String characterId, JSONObject characterData) {}

    public void onCharacterRemove(String characterId) {}

    public void onCharacterStateChanged(String status) {}

    public void onTranscriptionStateChanged(JSONObject transcriptionState) {}

    public void onTranscriptionText(TranscriptionText transcriptionText) {}

    public void onError(JSONObject error) {}

    public void onMicRequested(String peerId, final Span span) {}

    public void onWebcamRequested(String peerId, final Span span) {}

    public void onPubSubMessage(PubSubMessage pubSubMessage) {}

    public void onExternalCallStarted() {}

    /**
     * The entry callbacks pass the name and the decision as plain strings.
     */
    public void onEntryRequested(String peerId, String name) {}

    public void onEntryResponded(String peerId, String decision) {}
}
