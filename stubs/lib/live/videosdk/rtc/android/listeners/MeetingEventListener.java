// Stand-in for the video-call SDK's meeting listener (the SDK is not served here): the events that
// Meeting hands to the app, each with an empty default so that a listener overrides only those it
// needs.
package live.videosdk.rtc.android.listeners;

import live.videosdk.rtc.android.Participant;
import live.videosdk.rtc.android.character.Character;
import live.videosdk.rtc.android.lib.transcription.TranscriptionText;

import org.json.JSONObject;

public abstract class MeetingEventListener {

    public void onMeetingJoined() {}

    public void onMeetingLeft() {}

    public void onEntryRequested(String peerId, String name) {}

    public void onEntryResponded(String peerId, String decision) {}

    public void onParticipantJoined(Participant participant) {}

    public void onParticipantLeft(Participant participant) {}

    public void onPresenterChanged(String participantId) {}

    public void onSpeakerChanged(String participantId) {}

    public void onRecordingStateChanged(String status) {}

    public void onRecordingStarted() {}

    public void onRecordingStopped() {}

    public void onTranscriptionStateChanged(JSONObject data) {}

    public void onTranscriptionText(TranscriptionText data) {}

    public void onLivestreamStateChanged(String status) {}

    public void onLivestreamStarted() {}

    public void onLivestreamStopped() {}

    public void onHlsStarted() {}

    public void onHlsStopped() {}

    public void onHlsStateChanged(JSONObject data) {}

    public void onMicRequested(String participantId, MicRequestListener listener) {}

    public void onWebcamRequested(String participantId, WebcamRequestListener listener) {}

    public void onExternalCallStarted() {}

    public void onError(JSONObject error) {}

    public void onMeetingStateChanged(String state) {}

    public void onParticipantModeChanged(JSONObject data) {}

    public void onPinStateChanged(JSONObject data) {}

    public void onCharacterJoined(Character character) {}

    public void onCharacterLeft(Character character) {}
}
