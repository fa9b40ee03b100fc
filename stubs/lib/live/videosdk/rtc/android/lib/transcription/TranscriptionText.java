// Stand-in for the video-call SDK's transcription line (the SDK is not served here): what one
// participant said, as the server transcribed it. The app reads none of it, so it keeps nothing.
package live.videosdk.rtc.android.lib.transcription;

public class TranscriptionText {

    public TranscriptionText(String participantId, String participantName, String text, int timestamp, String type) {
    }
}
