// Stand-in for the video-call SDK's camera frame filter (the SDK is not served here). No frame is
// captured on the JVM, so none is handed to it.
package live.videosdk.rtc.android.listeners;

public interface VideoFrameProcessor {
}
