// Stand-in for the video-call SDK's after-recording transcription settings (the SDK is not served
// here).
package live.videosdk.rtc.android.lib.transcription;

public class PostTranscriptionConfig {
}
