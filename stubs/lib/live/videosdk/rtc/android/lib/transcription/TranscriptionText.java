// Stand-in for the video-call SDK's transcription line (the SDK is not served here): what one
// participant said, as the server transcribed it.
package live.videosdk.rtc.android.lib.transcription;

public class TranscriptionText {
    private final String participantId;
    private final String participantName;
    private final String text;
    private final int timestamp;
    private final String type;

    public TranscriptionText(String participantId, String participantName, String text, int timestamp, String type) {
        this.participantId = participantId;
        this.participantName = participantName;
        this.text = text;
        this.timestamp = timestamp;
        this.type = type;
    }
}
